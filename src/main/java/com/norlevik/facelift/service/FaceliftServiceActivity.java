/*
 * Builds the services screen inside the side-menu layout: service rows are filtered, handed to
 * ServiceAdapter and shown in a list, and a tap opens the matching feature and records a tracking
 * action. onCreate inflates the content into the drawer frame, then configureList fills
 * mListServiceItems in display order. A default item is kept only when its type is enabled and its
 * action name is available, and the chat row is appended when shouldShowOfflineServices allows it.
 * The adapter must be built after configureList, because the list and both checker objects are
 * created lazily on the first addDefaultItemService call. The same click listener goes to the
 * ListView and the adapter, which forwards chat-button presses to it.
 */
package com.norlevik.facelift.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.model.MobileAdm;
import com.norlevik.pecaja.PecaJaActivity;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.ItemServiceUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.TabbarMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MenuManager;
import unnamed.ReflectionHelper;
import unnamed.R;

public class FaceliftServiceActivity extends BaseMenuDrawerActivity {

	private TabbarMenu mTabbar;
	private ServiceAdapter mAdapter;
	private ListView listView;
	/**
	 * Decides per ItemService.Type whether a service is enabled; shouldShowOfflineServices also
	 * uses it, so it is non-null only after at least one addDefaultItemService call.
	 */
	private ItemServiceUtils mItemServiceUtils;
	/**
	 * Rows in display order; created lazily by addDefaultItemService and kept by reference by the
	 * adapter, so it must be filled before the adapter is built.
	 */
	private List<ItemService> mListServiceItems;
	private MenuManager mMenuBuild;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.menulateral_activity);
		
		// Adiciona o Layout
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent and attachToRoot false, then added by hand to the drawer's
		// content frame so the side menu wraps this screen.
		View view = inflater.inflate(R.layout.facelift_activity_service, null, false);
		ViewGroup frame = (ViewGroup)findViewById(R.id.content_frame);
		frame.addView(view);
		
		mTabbar = (TabbarMenu) findViewById(R.id.tabbar_menu);
		// Index 2 marks this screen's tab; onResume selects it again each time the screen comes
		// back to the front.
		configureMenuTabbar(2, mTabbar);

		this.listView = (ListView) findViewById(R.id.lvServices);

		// Must run before the adapter is created: it creates and fills mListServiceItems, which
		// the adapter holds by reference.
		this.configureList();

		this.mAdapter = new ServiceAdapter(this, this.mListServiceItems);
		this.listView.setAdapter(mAdapter);
		this.listView.setOnItemClickListener(this.itemServiceOnClickListener);
		// Also given to the adapter so presses on the chat row's button reach the same handler as
		// ordinary row taps.
		this.mAdapter.setOnItemClickListener(this.itemServiceOnClickListener);

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Servicos");
		
		setMainScreen(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTabbar.setItemSelected(2);
	}

	/******************
	 * ACTION BAR
	 ******************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Configura a action bar
		getSupportActionBar().setHomeButtonEnabled(false);
		// Home, up and the home icon are all turned off, so this screen shows no back navigation
		// in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		return true;
	}

	/**
	 * The card field goes into the context data only when a user is logged in; otherwise the
	 * action is sent with an empty map.
	 */
	private void registerActionTracker(String actionName) {
		HashMap<String, Object> contextData = new HashMap<String, Object>();
		
		SingletonLogin singleton = SingletonLogin.getInstance();
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			contextData.put("hl.cartaodn",
					singleton.getMenu().dnCartao);
		}
		TrackerUtil.registerAction(this, actionName, contextData);
	}

	/****************
	 * SERVICES LIST
	 ****************/

	private void configureList() {
		// Ordem em que as opções aparecem na tela
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.VIRTUAL_CARD, R.string.icon_ico_outline_cartao, R.string.cartao_virtual), "cartaoVirtual");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.DIGITAL_BILL, R.string.icon_ico_outline_email_resp_rapida, R.string.fatura_digital), "faturaDigital");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.NOTICE_SMS, R.string.icon_ico_outline_autoriz_pelo_celular, R.string.aviso_sms), "avisoSMS");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.UNLOCK_CARD, R.string.icon_ico_outline_desbloqueio, R.string.desbloqueio_cartao), "desbloqueioCartao");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.POINT_PROGRAM, R.string.icon_ico_outline_programa_de_pontos, R.string.programa_pontos), "programaPontos");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.CONFIRM_BUY, R.string.icon_ico_outline_curtir, R.string.confirmacao_compra), "confirmacaoCompra");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.BENEFIT, R.string.icon_ico_outline_exclusivo_beneficios, R.string.beneficios), "beneficios");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.REQUEST_NEW_CARD, R.string.icon_ico_outline_mais, R.string.quero_um_cartao), "queroUmCartao");
		this.addDefaultItemService(new DefaultItemService(ItemService.Type.INSTALLMENT_INVOICE, R.string.icon_ico_outline_parcelamento, R.string.parcelamento_fatura), "parcelamentoFatura");
		// When the chat row is shown the list background switches to the Munsell color, otherwise
		// to white.
		if (shouldShowOfflineServices()) {
			listView.setBackgroundColor(getResources().getColor(R.color.Munsell));
			this.addCustomItemService(new CustomItemService(ItemService.Type.OFFLINE_SERVICE));
		} else {
			listView.setBackgroundColor(getResources().getColor(R.color.White));
		}
	}

	/**
	 * Returns true when MobileAdm or its feature rules are missing, so the chat row is shown by
	 * default. Otherwise the OFFLINE_SERVICE type must be enabled and the toggle matching the
	 * current brand flag from ApplicationGeral must be on. Relies on mItemServiceUtils having been
	 * created by an earlier addDefaultItemService call.
	 */
	private boolean shouldShowOfflineServices() {
		if (getMobileAdm() == null || getMobileAdm().getRegrasFuncionalidades() == null) {
			return true;
		}
		final MobileAdm.RegrasFuncionalidades regrasFuncionalidades = getMobileAdm().getRegrasFuncionalidades();

		return mItemServiceUtils.isEnabled(ItemService.Type.OFFLINE_SERVICE)
				&& ((ApplicationGeral.getInstance().isNorlevik() && regrasFuncionalidades.isToggleIncentivoChatServicosNorlevikEnabled())
						|| (ApplicationGeral.getInstance().isCredicard() && regrasFuncionalidades.isToggleIncentivoChatServicosCredicardEnabled()) || (ApplicationGeral
						.getInstance().isHipercard() && regrasFuncionalidades.isToggleIncentivoChatServicosHipercardEnabled()));
	}

	/**
	 * No enablement checks here; the caller has already decided the row is shown.
	 */
	private void addCustomItemService(CustomItemService itemservice) {
		mListServiceItems.add(itemservice);
	}

	/**
	 * Adds the item only when both checks pass. The action check is skipped for a disabled type,
	 * so mqEnabled is then false without asking MenuManager; an enabled type whose action name is
	 * unavailable is also left out.
	 */
	private void addDefaultItemService(DefaultItemService itemservice, String action) {
		if (mMenuBuild == null) {
			mMenuBuild = new MenuManager(this); // objeto que verifica se a
												// action esta disponivel
		}

		if (mItemServiceUtils == null) {
			mItemServiceUtils = new ItemServiceUtils(); // objeto que verifica
														// se o tipo de service
														// esta habilitado
		}

		if (mListServiceItems == null) {
			mListServiceItems = new ArrayList<ItemService>(); // objeto que
																// guarda a
																// lista de
																// services
		}

		// Verifica se o tipo do service está habilitado
		final boolean enabled = mItemServiceUtils.isEnabled(itemservice.getType());

		// verifica se a action esta disponivel (somente se o tipo estiver habilitado)
		final boolean mqEnabled = enabled && mMenuBuild.isActionAvailable(action);

		// Se o tipo e a action estiverem habilitados, adiciona o item service
		if (enabled && mqEnabled) {
			mListServiceItems.add(itemservice);
		}
	}

	// Obtém o MobileAdm via reflexão
	private static MobileAdm getMobileAdm() {
		try {
			// Resolves a class through ReflectionHelper and invokes its static no-argument method;
			// the value is fetched anew on each call, and callers call this up to three times in
			// one condition.
			try {
				return (MobileAdm) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02bc", (Class<?>[]) null).invoke(null, (Object[]) null);
			} catch (Throwable e) {
				// Method.invoke wraps thrown exceptions in InvocationTargetException, so the cause
				// is rethrown to surface the underlying exception; a throwable without a cause
				// passes through unchanged.
				throw e.getCause() != null ? e.getCause() : e;
			}
		} catch (Throwable undeclared) {
			// Lets checked exceptions leave this method unchanged without a throws clause.
			throw sneakyThrow(undeclared);
		}
	}

	// Relança a exceção sem precisar declará-la
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// any Throwable is thrown as is; the return type only lets callers write throw before the
		// call.
		throw (T) thrown;
	}

	/*******************************
	 * ON ITEMS LISTENER CALLBACKS
	 *******************************/

	private AdapterView.OnItemClickListener itemServiceOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Read from the adapter by position, which matches the order built in configureList.
			ItemService item = (ItemService) mAdapter.getItem(position);
			// Without a connection no service opens; only an alert with an OK button is shown.
			if (!AndroidUtils.isNetworkAvailable(FaceliftServiceActivity.this)) {
				DialogUtis.alertDialog(FaceliftServiceActivity.this,
						R.string.erro_conex_o_com_a_internet, android.R.string.ok);
				return;
			}
			openService(item);
		}

		// Each case opens its feature and then records a tracking action; the chat case sends a
		// fixed action name without the card context that registerActionTracker adds.
		public void openService(ItemService service) {
			switch (service.getType()) {

			case VIRTUAL_CARD:
				showTutorialOrOpenCartaoVirtual();
				registerActionTracker("Servicos > Cartao virtual");
				break;

			case DIGITAL_BILL:
				openFaturaDigital();
				registerActionTracker("Servicos > Fatura digital");
				break;

			case NOTICE_SMS:
				openAvisoSMS();
				registerActionTracker("Servicos > Aviso sms");
				break;

			case UNLOCK_CARD:
				openDesbloqueioDeCartao();
				registerActionTracker("Servicos > Desbloqueio de cartao");
				break;

			case POINT_PROGRAM:
				abrirProgramaDePontos();
				registerActionTracker("Servicos > Programa de pontos");
				break;

			case CONFIRM_BUY:
				openConfirmacaoCompra();
				registerActionTracker("Servicos > Confirmação de compra");
				break;

			case BENEFIT:
				Intent intent = new Intent(FaceliftServiceActivity.this, BeneficiosActivity.class);
				// The benefits page URL depends on the brand flag; openHome is passed as true in
				// both cases.
				if (ApplicationGeral.getInstance().isNorlevik()) {
					intent.putExtra("url",
							"https://www.bank.example/arquivos/cartao/beneficios/index.html");
				} else {
					intent.putExtra("url", "https://www.bank.example/arquivos/outro-cartao/beneficios.html");
				}

				intent.putExtra("openHome", true);
				startActivity(intent);
				registerActionTracker("Servicos > Beneficios");
				break;

			case REQUEST_NEW_CARD:
				String url;
				Intent url_intent;

				// The in-app request screen opens only when the rules exist and the toggle equals
				// "1"; otherwise the URL from R.string.url_peca_ja is opened through ACTION_VIEW
				// by whatever app handles it.
				if ((getMobileAdm() != null) && (getMobileAdm().getRegrasFuncionalidades() != null)
						&& (getMobileAdm().getRegrasFuncionalidades().getTogglePecaJa().equals("1"))) {
					url_intent = new Intent(getApplicationContext(), PecaJaActivity.class);
				} else {
					url = FaceliftServiceActivity.this.getString(R.string.url_peca_ja);
					url_intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				}
				startActivity(url_intent);
				registerActionTracker("Servicos > Quero um cartao");
				break;

			case INSTALLMENT_INVOICE:
				openMenuParcelamento();
				registerActionTracker("Servicos > Parcelamento de fatura");
				break;

			case OFFLINE_SERVICE:
				abrirChat();
				TrackerUtil.registerAction(FaceliftServiceActivity.this, "incentivoChat");
				break;
			}
		}
	};

}
