package unnamed;

import android.content.DialogInterface;

import com.norlevik.component.SpinnerFloatHint;

/**
 * Escolha de uma opcao da lista: o campo mostra a chave escolhida e guarda o valor (codigo) dela,
 * o ouvinte de selecao e avisado e a linha do campo e redesenhada.
 */
public class DialogItemsListener implements DialogInterface.OnClickListener {

	private final SpinnerFloatHint hint;
	private final StringArrayHolder itens;

	public DialogItemsListener(SpinnerFloatHint hint, StringArrayHolder itens) {
		this.hint = hint;
		this.itens = itens;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String chave = itens.getKeys()[which];
		String[] valores = itens.getValues();
		hint.setText(chave);
		hint.setValueSelected(valores != null && which < valores.length ? valores[which] : chave);
		dialog.dismiss();
		hint.setSuccess();
		hint.refreshUnderline();
		SpinnerFloatHint.dispatchSelection(hint, chave);
	}
}
