/*
 * Generic accessor yielding a result of type P; E must itself be a ResultSupplier.
 */
package unnamed;

public interface ResultSupplier<P, E extends ResultSupplier> {
    P getResult();
}
