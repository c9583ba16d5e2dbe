package com.norlevik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.norlevik.activity.R;

/**
 * Dialogos comuns do app: o progresso "Aguarde" (um por vez), alertas de uma mensagem com um botao,
 * confirmacoes com dois botoes que executam Runnables, e a lista de opcoes.
 */
public class DialogUtis {

	/** Chamado quando o botao positivo de {@link #mostrarDialogErro} e tocado. */
	public interface OnClickDialog {
		void onPositive();
	}

	private static Dialog progress;

	public static void showProgress(Context context) {
		showProgress(context, context.getString(R.string.aguarde));
	}

	public static void showProgress(Context context, int mensagem) {
		showProgress(context, context.getString(mensagem));
	}

	private static void showProgress(Context context, String mensagem) {
		hideProgress();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(mensagem);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		progress = dialog;
	}

	public static void hideProgress() {
		Dialog dialog = progress;
		progress = null;
		if (dialog != null) {
			hideVerifyingActivityState(dialog);
		}
	}

	/** Fecha o progresso aberto (a tela que o chama e a que o mostrou). */
	public static void hideProgress(Context context) {
		hideProgress();
	}

	/** Fecha o dialogo somente se a tela que o mostra ainda existe. */
	public static void hideVerifyingActivityState(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		Context owner = ownerOf(dialog);
		if (owner instanceof Activity && ((Activity) owner).isFinishing() && !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// A janela ja foi removida junto com a tela.
		}
	}

	private static Context ownerOf(Dialog dialog) {
		Context ctx = dialog.getContext();
		while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return ctx;
	}

	public static AlertDialog alertDialog(Context context, int mensagem, int botao) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(botao, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Confirmacao com dois botoes. Cada botao fecha o dialogo e executa o seu Runnable (quando dado);
	 * um texto de botao nulo omite o botao. icone &lt;= 0 e titulo nulo nao mostram icone/titulo.
	 */
	public static AlertDialog alertDialogConfirm(Context context, int icone, String titulo, String mensagem,
			String textoPositivo, final Runnable acaoPositiva, String textoNegativo, final Runnable acaoNegativa) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(mensagem).setCancelable(false);
		if (icone > 0) {
			builder.setIcon(icone);
		}
		if (titulo != null) {
			builder.setTitle(titulo);
		}
		if (textoPositivo != null) {
			builder.setPositiveButton(textoPositivo, runOnClick(acaoPositiva));
		}
		if (textoNegativo != null) {
			builder.setNegativeButton(textoNegativo, runOnClick(acaoNegativa));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener runOnClick(final Runnable acao) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if (acao != null) {
					acao.run();
				}
			}
		};
	}

	public static AlertDialog mostrarDialogErro(Context context, int mensagem) {
		return mostrarDialogErro(context, mensagem, R.string.ok, null);
	}

	/** Erro com um botao; o listener (quando dado) e avisado depois que o dialogo fecha. */
	public static AlertDialog mostrarDialogErro(Context context, int mensagem, int botao, final OnClickDialog listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(botao, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.onPositive();
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/** Lista de opcoes com titulo; o toque numa opcao vai para o listener com o indice. */
	public static AlertDialog dialogList(Context context, String[] itens, String titulo, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titulo).setItems(itens, listener).create();
		dialog.show();
		return dialog;
	}
}
