/*
 * Holds the SDK version name as one compile-time string constant.
 */
package unnamed;

final class SdkVersion {
    public static final String VERSION_NAME = "4.15.0";
}
