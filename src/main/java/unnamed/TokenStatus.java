/*
 * Integer codes 1 to 9 that statusDispositivo is parsed into; any other value, including -1 for
 * unparsable input, matches no constant and takes TokenFlowRouter's default branch.
 */
package unnamed;

/**
 * Status do dispositivo para o token.
 */
public final class TokenStatus {

    public static final int INSTALLED = 1;
    public static final int ASSOCIATED = 2;
    public static final int OTHER_CLIENT = 3;
    public static final int OWN_OTHER_DEVICE = 4;
    public static final int PF_ONLY = 5;
    public static final int EMPRESAS_ONLY = 6;
    public static final int TOKPAG_ONLY = 7;
    public static final int ALL_APPS = 8;
    public static final int FIRST_INSTALL = 9;

    private TokenStatus() {
        super();
    }
}
