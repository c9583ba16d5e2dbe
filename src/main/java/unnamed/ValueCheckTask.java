/*
 * Matcher that looks up the inherited key across several maps and reports whether the first map
 * containing it holds a non-null value.
 */
package unnamed;

import java.util.Map;

class ValueCheckTask extends ValueMatcher {
    ValueCheckTask() {
    }

    @Override
    protected boolean hasValueIn(Map<String, Object>... mapArr) {
        Object obj = null;
        // Null or empty input never matches.
        if (mapArr == null || mapArr.length <= 0) {
            return false;
        }
        int length = mapArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Map<String, Object> map = mapArr[i];
            // The search stops at the first map holding the key, so a null there hides later maps,
            // e.g. [{k:null},{k:1}] gives false.
            if (map != null && map.containsKey(this.key)) {
                obj = map.get(this.key);
                break;
            }
            i++;
        }
        if (obj != null) {
            return true;
        }
        return false;
    }
}
