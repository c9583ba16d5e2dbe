/*
 * Timer task that sends a phone number, a code and a due date through ServerRequester off the UI
 * thread. It then posts SmsSendResultDialog, with the boolean result, back to the UI thread.
 */
package unnamed;

import android.view.View;

import java.util.TimerTask;

class PaymentCodeSmsTask extends TimerTask {
    final SendSmsCodeClickListener owner;
    final String telefone;
    final String codigo;
    final String vencimento;
    final View view;

    PaymentCodeSmsTask(SendSmsCodeClickListener ref, String telefone, String codigo, String vencimento, View view) {
        owner = ref;
        this.telefone = telefone;
        this.codigo = codigo;
        this.vencimento = vencimento;
        this.view = view;
    }

    @Override
    public void run() {
        boolean status = new ServerRequester(owner.activity.getApplicationContext()).send(telefone, codigo, vencimento);
        owner.activity.runOnUiThread(new SmsSendResultDialog(this, status));
    }
}
