/*
 * Integer constants CODE_0 through CODE_6, each equal to its own suffix, 0 to 6.
 */
package unnamed;

public class CodeConstants {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

}
