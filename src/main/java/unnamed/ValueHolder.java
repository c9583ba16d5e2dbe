/*
 * Mutable pairing of a value of any type with the IndexedLabel that describes it; both fields
 * start null until set.
 */
package unnamed;

public class ValueHolder<T> {
    private IndexedLabel info;
    private T value;

    public IndexedLabel getInfo() {
      return info;
    }

    public void setInfo(IndexedLabel info) {
      this.info = info;
    }

    public T getValue() {
      return value;
    }

    public void setValue(T value) {
      this.value = value;
    }
  }
