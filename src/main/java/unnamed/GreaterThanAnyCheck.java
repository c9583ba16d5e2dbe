/*
 * Matcher that succeeds when the input, converted to a double, exceeds at least one numeric entry
 * in the inherited values.
 */
package unnamed;

final class GreaterThanAnyCheck extends ValueMatcher {
    GreaterThanAnyCheck() {
    }

    @Override
    protected boolean isGreaterThanAny(Object obj) {
        Double dbl = toDouble(obj);
        // Input that can't be converted never matches.
        if (dbl == null) {
            return false;
        }
        // Non-Number entries are skipped, e.g. input 5 against ["a", 7, 3] returns true at 3.
        for (Object next : this.values) {
            if ((next instanceof Number) && dbl.doubleValue() > ((Number) next).doubleValue()) {
                return true;
            }
        }
        return false;
    }
}
