/*
 * Matcher that accepts an element that converts to a double at least as large as some numeric
 * entry in values; for example, 5 against {7, "x", 3} matches through 3.
 */
package unnamed;

final class DoubleSetMatcher extends ValueMatcher {
    @Override
    protected boolean matches(Object element) {
        Double targetValue = toDouble(element);
        if (targetValue == null) {
            return false;
        }
        for (Object e : values) {
            if (e instanceof Number) {
                if (targetValue >= ((Number) e).doubleValue()) return true;
            } 
        }
        return false;
    }
}
