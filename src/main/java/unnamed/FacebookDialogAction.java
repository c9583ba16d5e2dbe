/*
 * Single action type reporting one fixed platform dialog action name and the version number given
 * to its constant.
 */
package unnamed;

public enum FacebookDialogAction implements ActionTypeSpec {

    OG_MESSAGE_DIALOG(20140204);

    private int version;

    FacebookDialogAction(int version) {
        this.version = version;
    }

    @Override
    public String getActionName() {
        return "com.facebook.platform.action.request.OGMESSAGEPUBLISH_DIALOG";
    }

    @Override
    public int getVersion() {
        return version;
    }
}
