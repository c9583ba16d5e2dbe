/*
 * Login-screen click handler for the PecaJa request flow. When online, it logs the tap to three
 * trackers and opens either the in-app PecaJaActivity or the url_peca_ja address in a viewer,
 * depending on a toggle in MobileAdm. When offline, it shows a connection error.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlevik.activity.LoginActivity;
import com.norlevik.model.MobileAdm;
import com.norlevik.pecaja.PecaJaActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

public class PecaJaClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public PecaJaClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isConnected(activity.getApplicationContext())) {
            TrackerUtil.registerAction(activity, "Login > QueroCartao");

            Utils.addAnalytics(activity.getApplicationContext(), "ui_action", "button_press", "HomePage_PeçaJaoSeu", null);

            AdobeMobileUtils.trackActionAdobe("Home > Peça ja", null);

            Intent intent;
            // The toggle counts as on only when it equals "1". If MobileAdm or its rules are
            // missing, the external URL is used. Each getMobileAdm call repeats the reflective
            // lookup, so this condition can resolve it up to three times.
            if (getMobileAdm() != null && getMobileAdm().getRegrasFuncionalidades() != null && getMobileAdm().getRegrasFuncionalidades().getTogglePecaJa().equals("1")) {
                intent = new Intent(activity.getApplicationContext(), PecaJaActivity.class);
            } else {
                // ACTION_VIEW with the parsed URL lets the system choose an app to open the
                // address.
                String url = activity.getString(R.string.url_peca_ja);

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            activity.startActivity(intent);
        } else {
            // The brand checks are independent, so each brand flag that is true shows its own
            // error, and if none is true nothing is shown.
            if (ApplicationGeral.getInstance().isNorlevik()) {
                activity.showError(activity.getString(R.string.conexao_indisponivel_norlevik));
            }

            if (ApplicationGeral.getInstance().isCredicard()) {
                activity.showError(activity.getString(R.string.conexao_indisponivel_credicard));
            }

            if (ApplicationGeral.getInstance().isHipercard()) {
                activity.showError(activity.getString(R.string.conexao_indisponivel_hipercard));
            }
        }
    }

    // Obtém o MobileAdm por reflexão, a partir da classe resolvida em tempo de execução
    private static MobileAdm getMobileAdm() {
        try {
            // Resolves a class at runtime and invokes its static no-argument method with the given
            // name, casting the result to MobileAdm.
            return (MobileAdm) ((Class<?>) ClassResolver.resolve(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02bc", (Class[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
            // Reflection wraps failures thrown by the invoked method. Unwrapping the cause
            // surfaces the original exception to the caller.
            throw rethrow(e.getCause() != null ? e.getCause() : e);
        }
    }

    // Relança a exceção sem precisar declará-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause. The
        // declared RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
