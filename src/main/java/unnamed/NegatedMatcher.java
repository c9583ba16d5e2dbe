/*
 * Matches exactly the objects that the BaseMatcher implementation rejects.
 */
package unnamed;

final class NegatedMatcher extends BaseMatcher {
	@Override
	protected boolean matches(Object o) {
		return !super.matches(o);
	}
}
