/*
 * Runs the token check off the UI thread. It posts the current link's ACTION, ID and OP values
 * with the given tokens, then finishes the activity with the server's reply. On a null reply or
 * any exception, it reconfigures the screen on the UI thread instead.
 */
package unnamed;

import android.util.Log;

import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.helpers.Http;

import java.io.IOException;

public class TokenValidationThread extends Thread {

  final ValidaTokenActivity activity;
  final String[] tokens;

  public TokenValidationThread(ValidaTokenActivity activity, String[] tokens) {
    this.activity = activity;
    this.tokens = tokens;

  }

  @Override
  public void run() {
    try {
      final String result = Http.postIDOPNoCache(ValidaTokenActivity.getCurrentLink(activity).get("ACTION"),
          ValidaTokenActivity.getCurrentLink(activity).get("ID"),
          ValidaTokenActivity.getCurrentLink(activity)
              .get("OP"),
          tokens);
      if (result != null) {
        // A reply containing the invalid-code message shows a notice on the UI thread and is still
        // passed to finishWithResult. Any other reply stores tokens[0] as the last token, so
        // tokens must hold at least one entry.
        if (result.contains("Código de acesso do iToken inválido.")) {
          activity.runOnUiThread(new ValidaTokenShowRunnable(this));
        }else{
          ValidaTokenActivity.getLogin(activity).setLastToken(tokens[0]);
        }
        ValidaTokenActivity.finishWithResult(activity, result);
      } else {
        activity.runOnUiThread(() -> ValidaTokenActivity.configureScreen(activity));
      }
    } catch (IOException e) {
      // IOException is logged with the activity's tag and any other exception goes to ErrorLogger;
      // both then reset the screen like a null reply.
      Log.e(ValidaTokenActivity.getTag(), e.getMessage(), e);
      activity.runOnUiThread(() -> ValidaTokenActivity.configureScreen(activity));
    } catch (Exception e) {
      ErrorLogger.log("Erro ao validar iToken", e);
      activity.runOnUiThread(() -> ValidaTokenActivity.configureScreen(activity));
    }

  }

}
