/*
 * Parses the additional card's limit from the service reply into the card screen's one limit
 * widget. Every failure ends in showMessageDialog instead.
 */
package unnamed;

import com.norlevik.activity.MeuCartaoAdicionalActivity;
import com.norlevik.model.Limite;
import com.norlevik.utils.RetornoAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the additional card's spending limit query on the card screen: fills the limit
 * widget, or shows the service's message (a generic one when it sent none).
 */
public class LimitLoadCallback implements BaseAsyncTask.CompleteListener<RetornoAsyncTask<String>> {

    final MeuCartaoAdicionalActivity activity;

    public LimitLoadCallback(MeuCartaoAdicionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> result) {
        // A null result and an unsuccessful one are handled alike. The message is the service's
        // text when present, otherwise erro_generico.
        if (result == null || !result.isSucesso()) {
            activity.showMessageDialog(result != null && result.getMensagem() != null
                    ? result.getMensagem() : activity.getString(R.string.erro_generico));
            return;
        }
        try {
            final Limite limite = new Limite();
            // A body that is not valid JSON throws before the widget is touched, so the widget
            // keeps whatever it showed before.
            limite.parseJson(new JSONObject(result.getRetorno()));
            MeuCartaoAdicionalActivity.getLimitWidget(activity).setLimite(limite);
        } catch (JSONException e) {
            // The log entry uses the name from getLimitActivityName, and the user sees only the
            // generic text.
            AppLogger.error(MeuCartaoAdicionalActivity.getLimitActivityName(activity), e.getMessage(), e);
            activity.showMessageDialog(activity.getString(R.string.erro_generico));
        }
    }

    @Override
    public void onBaseAsyncTaskFailed(Exception exception) {
        // A failed task always shows the generic message, whatever the exception was.
        activity.showMessageDialog(activity.getString(R.string.erro_generico));
    }
}
