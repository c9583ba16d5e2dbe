package unnamed;

import com.norlevik.activity.token.CancelarTokenConfirmacao;

public class CancelTokenRunnable implements Runnable  {

    final CancelarTokenConfirmacao confirmacao;

    public CancelTokenRunnable(CancelarTokenConfirmacao confirmacao){
        this.confirmacao = confirmacao;
    }

    @Override
    public void run() {
        // Each run starts a new UninstallTokenTask bound to this confirmation screen.
        confirmacao.new UninstallTokenTask().execute();
    }


}
