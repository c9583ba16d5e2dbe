/*
 * Parses the additional card's limit from the service reply and gives the same Limite object to
 * both the limit widget and the withdrawal widget. Any failure ends in the activity's error
 * dialog.
 */
package unnamed;

import com.norlevik.activity.ConsultaLimiteAdicionalActivity;
import com.norlevik.model.Limite;
import com.norlevik.utils.RetornoAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the additional card's spending limit query on the limit screen: fills the limit and
 * withdrawal widgets, or shows the service's message (a generic one when it sent none).
 */
public class LimitCallback implements BaseAsyncTask.CompleteListener<RetornoAsyncTask<String>> {

    final ConsultaLimiteAdicionalActivity activity;

    public LimitCallback(ConsultaLimiteAdicionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> result) {
        // A null result and a result flagged as unsuccessful take the same path, with mensagem
        // choosing the text.
        if (result == null || !result.isSucesso()) {
            activity.showErrorDialog(mensagem(result));
            return;
        }
        try {
            final Limite limite = new Limite();
            // A reply body that is not valid JSON throws here, and neither widget is updated.
            limite.parseJson(new JSONObject(result.getRetorno()));
            ConsultaLimiteAdicionalActivity.getLimitWidget(activity).setLimite(limite);
            ConsultaLimiteAdicionalActivity.getWithdrawalWidget(activity).setLimite(limite);
        } catch (JSONException e) {
            // The exception is logged under the activity's tag, and the user gets the generic text
            // instead of the parser's message.
            AppLogger.error(ConsultaLimiteAdicionalActivity.getTag(activity), e.getMessage(), e);
            activity.showErrorDialog(activity.getString(R.string.erro_generico));
        }
    }

    @Override
    public void onBaseAsyncTaskFailed(Exception exception) {
        // The exception's own message is never shown to the user.
        activity.showErrorDialog(activity.getString(R.string.erro_generico));
    }

    /**
     * For example, a failed result with message "X" gives "X", while a null result or a null
     * message gives erro_generico.
     */
    private String mensagem(RetornoAsyncTask<String> result) {
        if (result != null && result.getMensagem() != null) {
            return result.getMensagem();
        }
        return activity.getString(R.string.erro_generico);
    }
}
