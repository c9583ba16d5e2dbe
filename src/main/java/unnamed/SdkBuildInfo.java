/*
 * Compile-time constants describing a release, non-debug build of the com.facebook library
 * package.
 */
package unnamed;

public final class SdkBuildInfo {

    public final static String BUILD_TYPE = "release";
    public final static String LIBRARY_PACKAGE_NAME = "com.facebook";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = -1;
    public final static String VERSION_NAME = "";
    /**
     * As static final constants, these values are inlined into any code that reads them.
     */
    public final static boolean DEBUG = false;
}
