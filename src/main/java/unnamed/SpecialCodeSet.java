/*
 * A HashSet of integers that holds one fixed value when constructed.
 */
package unnamed;

import java.util.HashSet;

final class SpecialCodeSet extends HashSet<Integer> {
  SpecialCodeSet() {
    add(Integer.valueOf(1363011));
  }
}
