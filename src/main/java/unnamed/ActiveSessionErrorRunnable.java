/*
 * Runnable that shows a string resource as an error on the login activity of the held
 * RequestCardLoginTask.
 */
package unnamed;

import com.norlevik.activity.LoginActivity;

public class ActiveSessionErrorRunnable implements Runnable {

    final LoginActivity.RequestCardLoginTask owner;

    public ActiveSessionErrorRunnable(LoginActivity.RequestCardLoginTask owner) {
        this.owner = owner;
    }

    public void run() {
        // The text is resolved only when run, through the context that getTaskContext returns for
        // the owner.
        owner.loginActivity.showError(
            LoginActivity.RequestCardLoginTask.getTaskContext(owner).getString(
                R.string.n_o_foi_poss_vel_completar_o_acesso_pois_existe_uma_sess_o_ativa_aguarde_alguns_minutos_e_tente_novamente_)
        );
    }
}
