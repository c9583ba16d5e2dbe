package unnamed;

import com.norlevik.activity.ConfirmacaoCompraActivity;

/**
 * "Tentar novamente" of the purchase confirmation screen (the job of ErrorViewListener).
 */
public class ConfirmacaoCompraErrorListener extends ErrorViewListener {

    public ConfirmacaoCompraErrorListener(ConfirmacaoCompraActivity activity) {
        super(activity);
    }
}
