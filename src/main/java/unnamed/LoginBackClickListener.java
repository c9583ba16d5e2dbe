package unnamed;

import android.view.View;

import com.norlevik.activity.LoginActivity;

/**
 * Voltar na tela de login: depois de um instante, a tela volta a mostrar o ultimo cartao salvo.
 */
class LoginBackClickListener implements View.OnClickListener {

    private static final long ESPERA_MS = 300;

    final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new LoginRetryTimer(this, ESPERA_MS, ESPERA_MS).start();
    }
}
