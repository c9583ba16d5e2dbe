/*
 * Subclass of AccessError whose four constructors only forward the optional message and cause to
 * the matching superclass constructors.
 */
package unnamed;

public class WrappedException extends AccessError {

    static final long serialVersionUID = 1L;

    public WrappedException(){
        super();
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
