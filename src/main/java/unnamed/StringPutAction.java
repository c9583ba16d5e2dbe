/*
 * Dismiss action that, when applied, writes its stored key and value into the given ValueWriter
 * through putValue.
 */
package unnamed;

class StringPutAction implements DismissListener {

  final DialogHolder owner;
  final String key;
  final String value;

  StringPutAction(DialogHolder owner, String key, String value) {
    this.owner = owner;
    this.key = key;
    this.value = value;
  }

  @Override
  public void apply(ValueWriter writer) {
    writer.putValue(key, value);
  }
}
