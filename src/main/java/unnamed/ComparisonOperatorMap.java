/*
 * HashMap from two-letter comparison operator codes to the classes that handle them, filled with
 * twelve entries on construction.
 */
package unnamed;

import java.util.HashMap;

final class ComparisonOperatorMap extends HashMap<String, Class> {

  /**
   * A plain mutable HashMap, so entries can be added or overwritten later, and get on an unknown
   * code returns null.
   */
  ComparisonOperatorMap() {
    put("eq", EqualsOperator.class);
    put("ne", InvertedMatcher.class);
    put("gt", GreaterThanAnyCheck.class);
    put("ge", DoubleSetMatcher.class);
    put("lt", LessThanOperator.class);
    put("le", NumericListValidator.class);
    put("co", BaseMatcher.class);
    put("nc", NegatedMatcher.class);
    put("sw", StartsWithOperator.class);
    put("ew", EndsWithOperator.class);
    put("ex", ValueCheckTask.class);
    put("nx", NotExistsOperator.class);
  }

}
