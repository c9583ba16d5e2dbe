package com.norlevik.facelift.erro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.views.TabbarMenu;
import unnamed.R;


/**
 * Classe responsavel por subir uma activity com o Error Lift. Exibe
 * diferentes componentes para diferentes erros.
 */
public class FaceliftErroActivity extends BaseMenuDrawerActivity {
	/** Extra com o tipo de erro */
	private static final String EXTRA_TYPE = "type";
	/** Tipo de erro de rede */
	private static final String TYPE_NETWORK = "network";
	/** Tipo de erro generico */
	private static final String TYPE_GENERIC = "generic";
	/** Extra do item da tabbar que deve ficar selecionado */
	private static final String EXTRA_TABBAR_ITEM = "tabbarItem";
	/** Extra da Intent a ser executada apos o clique no botao Tentar Novamente */
	private static final String EXTRA_RETRY_INTENT = "retryIntent";
	/** Extra para indicar se é preciso mandar o usuário para a tela principal ao fechar um erro */
	private static final String EXTRA_MAIN_SCREEN = "mainScreen";
	
	/**
	 * Constroi uma {@link Intent} para iniciar esta activity com o tipo de
	 * erro de rede.
	 * 
	 * @param context
	 *            Context
	 * @param selectedTabbarItem
	 *            Item da tabbar a ser selecionado
	 * @param retryIntent
	 *            Intent a ser executada apos o clique no botao Tentar
	 *            Novamente
	 * @param isMainScreen
	 * 			  Indica se é necessário mandar o usuário para a tela principal ao fechar um erro
	 * @return {@link Intent}
	 */
	public static Intent newNetworkErrorIntent(Context context,
			int selectedTabbarItem, Intent retryIntent, boolean isMainScreen) {
		// Both factories fill the same four extras and differ only in EXTRA_TYPE.
		Intent intent = new Intent(context, FaceliftErroActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_NETWORK);
		intent.putExtra(EXTRA_TABBAR_ITEM, selectedTabbarItem);
		intent.putExtra(EXTRA_RETRY_INTENT, retryIntent);
		intent.putExtra(EXTRA_MAIN_SCREEN, isMainScreen);
		return intent;
	}

	/**
	 * Constroi uma {@link Intent} para iniciar esta activity com o tipo de
	 * erro generico.
	 * 
	 * @param context
	 *            Context
	 * @param selectedTabbarItem
	 *            Item da tabbar a ser selecionado
	 * @param retryIntent
	 *            Intent a ser executada apos o clique no botao Tentar
	 *            Novamente
	 * @param isMainScreen
	 * 			  Indica se é necessário mandar o usuário para a tela principal ao fechar um erro
	 * @return {@link Intent}
	 */
	public static Intent newGenericErrorIntent(Context context,
			int selectedTabbarItem, Intent retryIntent, boolean isMainScreen) {
		Intent intent = new Intent(context, FaceliftErroActivity.class);
		// Any type other than TYPE_NETWORK, including a missing extra, shows the generic icon and
		// texts in onCreate.
		intent.putExtra(EXTRA_TYPE, TYPE_GENERIC);
		intent.putExtra(EXTRA_TABBAR_ITEM, selectedTabbarItem);
		intent.putExtra(EXTRA_RETRY_INTENT, retryIntent);
		intent.putExtra(EXTRA_MAIN_SCREEN, isMainScreen);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The menu drawer layout is the base. The error layout is inflated separately and added to
		// content_frame, so the drawer and tabbar stay around the error content.
		setContentView(R.layout.menulateral_activity);

		// Adiciona o layout de erro ao container de conteudo
		View view = LayoutInflater.from(this).inflate(R.layout.facelift_activity_error, null,
				false);
		((ViewGroup) findViewById(R.id.content_frame)).addView(view);

		// Tabbar
		TabbarMenu tabbar = (TabbarMenu) findViewById(R.id.tabbar_menu);

		// Seleciona item da tabbar
		int item = this.getIntent().getIntExtra(EXTRA_TABBAR_ITEM, 1);
		// Without EXTRA_TABBAR_ITEM, item 1 is selected.
		configureMenuTabbar(item, tabbar);

		findViewById(R.id.error_button_tentar_novamente).setOnClickListener(
				new TentarNovamenteClickListener());

		// Em caso de erro de rede
		if (TYPE_NETWORK.equals(this.getIntent().getStringExtra(EXTRA_TYPE))) {
			((TextView) findViewById(R.id.error_text_icon))
					.setText(R.string.icon_ico_outline_conexao);
			((TextView) findViewById(R.id.error_text_titulo))
					.setText(R.string.fl_error_titulo_rede);
			((TextView) findViewById(R.id.error_text_subtitulo))
					.setText(R.string.fl_error_subtitulo_rede);
		} else {
			((TextView) findViewById(R.id.error_text_icon))
					.setText(R.string.icon_ico_outline_exclamacao);
			((TextView) findViewById(R.id.error_text_titulo))
					.setText(R.string.fl_error_titulo_generico);
			((TextView) findViewById(R.id.error_text_subtitulo))
					.setText(R.string.fl_error_subtitulo_generico);
		}
		
		// Defaults to false when the extra is absent, for example in an intent not built by the
		// factories above.
		setMainScreen(getIntent().getBooleanExtra(EXTRA_MAIN_SCREEN, false));
	}

	/**
	 * 
	 * Define um clique para o botao Tentar Novamente
	 */
	private final class TentarNovamenteClickListener implements
			View.OnClickListener {
		public void onClick(View v) {
			// The retry intent is the Parcelable stored by the factories. It is started before
			// finish, so the error screen leaves the back stack and the retried screen takes its
			// place.
			startActivity((Intent) getIntent().getParcelableExtra(
					EXTRA_RETRY_INTENT));
			finish();
		}
	}

}
