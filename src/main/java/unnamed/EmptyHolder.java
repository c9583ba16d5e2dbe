package unnamed;

/**
 * Has no fields or methods; only the type itself can be used.
 */
class EmptyHolder {

}
