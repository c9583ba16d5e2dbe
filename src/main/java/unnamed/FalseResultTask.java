/*
 * Matcher whose match returns false for any elements it gets.
 */
package unnamed;

import java.util.Map;

/**
 * Resultado false
 */
class FalseResultTask extends ValueMatcher {

	@Override
	protected boolean match(Map<String, Object>... elements) {
		return false;
	}
}
