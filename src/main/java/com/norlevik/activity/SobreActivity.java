/*
 * Shows an about screen with two or three options (terms of use, app feedback, and card benefits
 * unless isCredicard()), plus the app version and an update date, under a toolbar tinted by the
 * selected card. SobreAdapter fills the option list and SobreOptionClickListener handles row
 * clicks. The static avaliarApp and abrirPoliticaPrivacidade entry points and the public
 * abrirBeneficios let outside code trigger the actions. Rating picks a per-brand service: with no
 * saved preference entry it shows RateDialog, otherwise it starts the service, and onDestroy stops
 * that brand's service.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.services.AvaliarAppHipercardService;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.TipoAplicativo;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.TextIconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.SobreOptionClickListener;
import unnamed.RateDialog;
import unnamed.SavedCardsStore;

public class SobreActivity extends BaseMenuDrawerActivity {

	private static final String LOG_TAG = "SobreActivity";
	/**
	 * Read by carregarCartaoSelecionado. The value must be a serialized CardLoginSaveModel, or the
	 * cast fails.
	 */
	public static final String EXTRA_CARD_SELECTED = "card_selected";
	
	/**
	 * Each SobreOption carries one of these ids. The ids stay fixed, while list positions shift
	 * when the benefits row is left out.
	 */
	private final int OPTION_TERMOS_DE_USO = 1;
	private final int OPTION_SOBRE_APP = 2;
	private final int OPTION_BENEFICIOS = 3;
	private CardLoginSaveModel selectedCard;
	private FaceliftToolbar toolbar;
	public List<SobreOption> opcoes;
	private ListView optionsList;
	
	private TextView versionText;
	private TextView updateDateText;
	/**
	 * True only when no saved rating entry was found. It is handed to RateDialog and to the
	 * service intent, and pararServicoAvaliacao resets it to false.
	 */
	private boolean exibirDialogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppLogger.info("APP", "[Activity] Atendimento");
		// Cleared before super.onCreate, so the flag already holds false while the base class sets
		// itself up.
		activityNeedLogin = false;
		super.onCreate(savedInstanceState);
		
		// Must run before configurarTela, because aplicarFundo reads selectedCard to choose the
		// toolbar background.
		carregarCartaoSelecionado();
		
		ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
             actionBar.hide();
        }
		setContentView(R.layout.layout_sobre);
        // Fade-in on entry; onBackPressed pairs it with a fade-out.
        overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);

        // Assigned before configurarTela, which sets the adapter and click listener on it.
        optionsList = (ListView) findViewById(R.id.llOpcoesSobre);

        configurarTela();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the fade-out applies to the finishing transition.
        overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
    }

    private void carregarCartaoSelecionado() {
		// Without the extra, selectedCard stays null and aplicarFundo falls back to the gradient.
		if(getIntent() != null) {
			selectedCard = (CardLoginSaveModel) getIntent().getSerializableExtra(EXTRA_CARD_SELECTED);
		}
	}

	private void configurarTela(){
		//Configura ToolBar
		toolbar = (FaceliftToolbar) findViewById(R.id.toolbar);
		toolbar.setDisplayHomeAsUpEnabled(true, this);
		toolbar.setTitle(getString(R.string.para_voce));
		toolbar.setGravityTitleCenter();
		
		//Cria as opções da lista
		opcoes = new ArrayList<SobreOption>();
		opcoes.add(new SobreOption(OPTION_TERMOS_DE_USO, getString(R.string.termos_de_uso), R.string.icon_ico_outline_documento));
		opcoes.add(new SobreOption(OPTION_SOBRE_APP, getString(R.string.fale_sobre_o_aplicativo), R.string.icon_ico_outline_estrela));
		// Non-Credicard apps get three rows; Credicard gets only the first two.
		if(!ApplicationGeral.getInstance().isCredicard())
			opcoes.add(new SobreOption(OPTION_BENEFICIOS, getString(R.string.beneficios_cartao), R.string.icon_ico_outline_exclusivo_beneficios));
		
		// The adapter keeps the same list instance as opcoes rather than a copy of its own.
		SobreAdapter adapter = new SobreAdapter(opcoes,getBaseContext());
		optionsList.setAdapter(adapter);

		versionText = (TextView) findViewById(R.id.txtVersao);
		updateDateText = (TextView) findViewById(R.id.txtDataAtualizacao);
		
		//Buscar dados para setar os campos de versão
		versionText.setText(getString(R.string.prefix_versao) + Utils.getVersionApp(getApplicationContext()));
		
		// The formatter is used only for the fallback. A stored appDate string is shown exactly as
		// saved.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String date = "";
		if(PrefUtils.getString(this, "appDate") != null) {
			date = PrefUtils.getString(this, "appDate");
		}
		else {
			date = sdf.format(new Date());
		}
		
		updateDateText.setText(getString(R.string.prefix_atualizado_em) + date);
		optionsList.setOnItemClickListener(new SobreOptionClickListener(this));
		// Runs last, because it needs both the toolbar found above and selectedCard.
		aplicarFundo();
	}
	
	private void aplicarFundo() {
		Drawable drawable = null;
		// SavedCardsStore may also return null for a card, which falls through to the gradient
		// below.
		if(selectedCard != null) {
			drawable = SavedCardsStore.getCardBackground(this, selectedCard);
		}
		
		if(drawable == null) {
			drawable = Utils.getGradientBackground(getResources().getColor(R.color.facelift_gradient_start), 
					getResources().getColor(R.color.facelift_gradient_end));
		}
		
		toolbar.setBackground(drawable);
	}
	
	private void abrirPoliticaPrivacidadeTela() {
		Intent intent = new Intent(this, TermosDeUsoActivity.class);
		intent.putExtra(TermosDeUsoActivity.urlExtra, "https://www.card.example/M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
		startActivity(intent);
	}
	
	class SobreAdapter extends BaseAdapter {
		private List<SobreOption> items;
		private LayoutInflater inflater;
		
		public SobreAdapter(List<SobreOption> items, Context context) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView; the lint suppressions above
			// cover this pattern.
			convertView = inflater.inflate(R.layout.rowlist_sobre, null);
			TextView title = (TextView) convertView.findViewById(R.id.tNome);
			TextIconView icon = (TextIconView) convertView.findViewById(R.id.txtIconView);
			
			title.setText(items.get(position).texto);
			icon.setText(items.get(position).icone);
			return convertView;
		}
	}
	
	public class SobreOption {
		public int id;
		public int icone;
		public String texto;
		
		public SobreOption(int id, String texto, int icone) {
			this.texto = texto;
			this.icone = icone;
			this.id = id;
		}
	}
	
	/**
	 * Static wrappers that let code holding the activity reach its private methods.
	 */
	public static void avaliarApp(SobreActivity a) {
		a.iniciarAvaliacao();
	}
	
	public static void abrirPoliticaPrivacidade(SobreActivity a) {
		a.abrirPoliticaPrivacidadeTela();
	}

	/**
	 * Offline, an alert is shown: the Norlevik text for Norlevik and the Hipercard text for any
	 * other brand. Online, the event is tracked and BeneficiosActivity opens with a brand-specific
	 * page and openHome set.
	 */
	public void abrirBeneficios() {
		if(Utils.isConnected(this)){
			// The tap is recorded in both analytics libraries before the activity is launched.
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "button_press", "NãoLogado_Benefícios" , null).build());
			AdobeMobileUtils.trackActionAdobe("Home > Benefícios", null);
			Intent it = new Intent(this, BeneficiosActivity.class);
			if(ApplicationGeral.getInstance().isNorlevik())
				it.putExtra("url", "https://www.card.example/html/app/beneficios/index.html");
			else
				it.putExtra("url", "https://www.card.example/html/other/beneficios.html");
			it.putExtra("openHome", true);
			startActivity(it);
		}
		else{
			if(ApplicationGeral.getInstance().isNorlevik()){
				DialogUtis.alertDialog(this,R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
			}else{
				DialogUtis.alertDialog(this,R.string.conexao_indisponivel_hipercard, R.string.ok_entendi);				
			}
		}
	}
	
	private void iniciarAvaliacao() {
		// Checks run in the order Hipercard, Credicard, Norlevik. If none matches, nothing starts
		// and no dialog is shown.
		if(ApplicationGeral.getInstance().isHipercard())
			iniciarServicoAvaliacao(TipoAplicativo.HIPERCARD, AvaliarAppHipercardService.class);
		else if(ApplicationGeral.getInstance().isCredicard())
			iniciarServicoAvaliacao(TipoAplicativo.CREDICARD, AvaliarAppCredicardService.class);
		else if(ApplicationGeral.getInstance().isNorlevik())
			iniciarServicoAvaliacao(TipoAplicativo.NORLEVIK, AvaliarAppNorlevikService.class);
	}
	
	private void iniciarServicoAvaliacao(Enum<TipoAplicativo> tipo, Class<?> clazz) {
		// The key is the constant name plus its ordinal; for example, a constant HIPERCARD
		// declared at ordinal 1 gives "HIPERCARD_1". Reordering TipoAplicativo therefore changes
		// which key is read.
		String jsonSalvo = PrefUtils.getString(
				getApplicationContext(),
				tipo.name() + "_" + tipo.ordinal());
		// A missing or empty entry shows the rating dialog instead of starting the service.
		if (jsonSalvo == null || "".equals(jsonSalvo)) {
			exibirDialogo = true;
			mostrarDialogo();
		} else {
			exibirDialogo = false;
			// Only this branch starts the service, so EXIBIR_DIALOGO is always false here.
			Intent it = new Intent(this, clazz);
			iniciarServico(it);
		}

	}
	
	private void mostrarDialogo() {
		// LOG_TAG identifies this screen as the origin, as the "FROM" extra does on the service
		// path.
		RateDialog dialog = new RateDialog(this, LOG_TAG, exibirDialogo);
		dialog.show();
	}

	private void iniciarServico(Intent it) {
		it.putExtra("FROM", LOG_TAG);
		it.putExtra("JSON_SALVO", true);
		it.putExtra("EXIBIR_DIALOGO", exibirDialogo);
		startService(it);
	}
	
	/**
	 * Any brand other than Norlevik or Hipercard maps to the Credicard service. Stopping a service
	 * that is not running just returns false.
	 */
	private void pararServicoAvaliacao() {
		Intent i = null;
		if (ApplicationGeral.getInstance().isNorlevik())
			i = new Intent(this, AvaliarAppNorlevikService.class);
		else if (ApplicationGeral.getInstance().isHipercard())
			i = new Intent(this, AvaliarAppHipercardService.class);
		else
			i = new Intent(this, AvaliarAppCredicardService.class);
		exibirDialogo = false;
		// Stops the service chosen for the current brand, whether or not it was started.
		stopService(i);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the rating service before the base class tears the activity down.
		pararServicoAvaliacao();
		super.onDestroy();
	}
}
