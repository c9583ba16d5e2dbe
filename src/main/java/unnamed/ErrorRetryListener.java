/*
 * Handles the retry button of the invoice screen's error view. It hides the error and, only while
 * data has not been loaded, shows progress, restores the screen title and reloads the invoice
 * list, or goes to login if the user is logged out or the session has expired.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

class ErrorRetryListener implements GenericErrorView.TryAgainListener {

    final ShowErrorViewRunnable outer;

    ErrorRetryListener(ShowErrorViewRunnable outer) {
        this.outer = outer;
    }

    // Tentar novamente
    @Override
    public void onTryAgain() {
        ConsultaFaturaNativaActivity.getErrorView(outer.activity).setVisibility(View.GONE);
        // When data is already loaded, retrying only hides the error.
        if(!outer.activity.isDataLoaded) {
            outer.activity.showProgress();
            outer.activity.getSupportActionBar().setTitle(outer.activity.getString(R.string.titulo_consulta_lancamentos));
            if (Utils.isLogado(SingletonLogin.getInstance()) && !ApplicationGeral.serviceSessionHasExpired()) {

                outer.activity.new LoadInvoiceListTask().execute(new String[]{""});
                ConsultaFaturaNativaActivity.trackScreen(outer.activity);
            } else {
                outer.activity.redirectToLogin();
            }

        }
    }
}
