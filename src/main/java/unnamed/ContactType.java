package unnamed;

/**
 * The codes are the values read and written by getCode and fromCode.
 */
public enum ContactType{

    EMAIl(0),SMS(1),EMAIL_E_SMS(2),ENDERECO(3);

    private int code;

    ContactType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over the codes. Any code outside 0..3 returns null, so callers must check for
     * null.
     */
    public static ContactType fromCode(final int code) {
        for (ContactType contactType : ContactType.values()) {
            if (contactType.getCode() == code) {
                return contactType;
            }
        }
        return null;
    }

}
