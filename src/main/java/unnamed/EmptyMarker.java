/*
 * Class with no fields or behavior beyond a package-private constructor.
 */
package unnamed;

class EmptyMarker {
    EmptyMarker() { }
}
