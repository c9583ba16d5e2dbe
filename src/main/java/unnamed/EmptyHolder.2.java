package unnamed;

/**
 * Declares no members, so instances carry no state.
 */
class EmptyHolder {
}
