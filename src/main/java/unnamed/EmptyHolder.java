package unnamed;

/**
 * Has no fields or methods; only the type itself can be used.
 * Declares no members, so instances carry no state.
 */
class EmptyHolder {

}
