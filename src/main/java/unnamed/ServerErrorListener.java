package unnamed;

import com.norlevik.activity.FaturaDigitalFormularioActivity;

/**
 * OK of the digital bill form's server error: closes the dialog so the form can be sent again (the
 * job of CancelDialogListener).
 */
public class ServerErrorListener extends CancelDialogListener {

    public ServerErrorListener(FaturaDigitalFormularioActivity activity) {
        super(activity);
    }
}
