/*
 * Matches exactly the items that EqualsOperator's match rejects.
 */
package unnamed;

final class InvertedMatcher extends EqualsOperator {
  @Override
  protected boolean matches(Object item) {
    return !super.matches(item);
  }
}
