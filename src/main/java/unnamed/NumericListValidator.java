/*
 * Matches a value that converts to a number no greater than at least one numeric entry in values;
 * a value that does not convert never matches.
 */
package unnamed;

final class NumericListValidator extends ValueMatcher {
    @Override
    protected boolean matches(Object value) {
        Double doubleValue = toDouble(value);
        if (doubleValue == null) {
            return false;
        }
        // Entries that are not Numbers are skipped, and an empty list never matches. Example:
        // value 5 against [3, "x", 7] fails on 3, skips "x" and matches on 7.
        for (Object v : values) {
            if (v instanceof Number && doubleValue.doubleValue() <= ((Number) v).doubleValue()) {
                return true;
            }
        }
        return false;
    }
}
