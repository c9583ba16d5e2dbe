/*
 * On click, stores the password field's text on the activity, then runs the activity's limit check
 * with false.
 */
package unnamed;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final CartaoSenhaFragment owner;

	ConfirmClickListener(final CartaoSenhaFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(final View v) {
		this.owner.activity.setPassword(owner.senhaCartao.getText().toString());
		this.owner.activity.checkLimitAndGenerate(false);

	}

}
