/*
 * Shows a card's timeline of authorizations in a list, mixed with generated entries: a welcome
 * note, a how-it-works note, incentives, a limit warning, a New Year note and month separators.
 * Once the view exists, a purchase-confirmation task starts. updateTimeLine needs the list view to
 * exist already; it takes the model and card and either shows an already processed list, marked by
 * a leading white_space entry, or rebuilds it. A rebuild adds the generated entries, normalizes
 * dates, sorts, inserts separators, flags the first item and prepends white_space. Per-card
 * display dates of the incentives live in secure preferences as a JSON object per key, keyed by
 * the card's final digits.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.daldadex.securityi.SecurePreferences;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.RecebimentoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.PurchaseConfirmationAsyncTask;
import com.norlevik.utils.sync.PurchaseConfirmationServiceCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TimeLineFragment extends Fragment {

	private static final String TAG = TimeLineFragment.class.getSimpleName();
	/**
	 * Marker stored for the virtual-card incentive when a card has no date yet; getPreference
	 * replaces it with a timestamp on the next read.
	 */
	private static final String FIRST_ACCESS_VALUE = "FIRST_ACCESS";

	ListView listView;
	View emptyView;
	View.OnClickListener clickListener;

	private CardModel card;
	private TimelineAdapter adapter;
	private TimeLineModel timeLineModel;
	private PurchaseConfirmationServiceCallback purchaseCallback;
	private TouchDragCallback filtro;
	private SwipeTouchListener touchListener;

	/** Map<Ano, List<Mes>> */
	private Map<Integer, List<String>> mesesPorAno = new HashMap<Integer, List<String>>();
	/**
	 * Set in updateTimeLine before addTimeLineEntries runs, which reads it for the paid-invoice
	 * entries and the incentives.
	 */
	private boolean isTitular;

	/**
	 * Used to parse stored full timestamps; SimpleDateFormat.parse(String) reads only the leading
	 * date part, so the comparison works at day precision.
	 */
	private static final String DATE_FORMAT_DIA = "yyyy-MM-dd";
	/**
	 * Format of every timestamp written by setPreference and of every date shifted by
	 * computeEntryDate.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";	
	/**
	 * Each of these keys holds a JSON object mapping a card's final digits to its last display
	 * timestamp or a flag.
	 */
	private static final String PREF_ULTIMO_INCENTIVO_AACD = "UltimoIncentivoAACD";
	private static final String PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL = "UltimoIncentivoFaturaDigital";
	private static final String PREF_ULTIMO_AVISO_LIMITE = "UltimoAvisoLimite";
	private static final String PREF_ULTIMO_AVISO_LIMITE_FLAG = "UltimoAvisoLimiteFlag";
	private static final String PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL = "UltimoIncentivoCartaoVirtual";
		

	/**
	 * Used in addAacdEntry as a 29-day window (30 * -1 + 1 = -29).
	 */
	private static final int DIAS_INCENTIVO_AACD = 30;
	private static final int DIAS_AVISO_LIMITE = 30;
	private static final int QTD_ITENS_LIMITE = 20;
	private static final int MAX_ITENS_INICIAIS = 6;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_time_line, container, false);
	}

	/**
	 * Clears any adapter until updateTimeLine supplies one, and attaches the swipe listener with
	 * whatever filter was set so far; setFiltro covers a filter set later.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.lvTimeLine);
		listView.setAdapter(null);
		touchListener = new SwipeTouchListener(getActivity());
		touchListener.setListener(filtro);
		listView.setOnTouchListener(touchListener);
		startPurchaseConfirmation(savedInstanceState);

	}

	/**
	 * Builds the click listener and the result callback before launching the task; the cast
	 * requires the host activity to be a BaseMenuDrawerActivity, and the saved state is handed to
	 * the callback.
	 */
	private void startPurchaseConfirmation(Bundle savedInstanceState) {
		clickListener = new PurchaseConfirmClickListener(this);
		purchaseCallback = new PurchaseResultCallback(this, savedInstanceState);
		new PurchaseConfirmationAsyncTask((BaseMenuDrawerActivity) getActivity(), purchaseCallback).execute();
	}

	/**
	 * May run before or after onViewCreated: the filter is stored for the listener created there,
	 * and is forwarded now if that listener already exists.
	 */
	public void setFiltro(TouchDragCallback filtro) {
		this.filtro = filtro;
		if (touchListener != null)
			touchListener.setListener(filtro);
	}

	/**
	 * Must run after onViewCreated, since it sets an adapter on listView; the cast requires a
	 * TimeLineActivity host.
	 */
	public void updateTimeLine(TimeLineModel timeLineModel, CardModel card) {

		this.timeLineModel = timeLineModel;
		this.card = card;
		this.isTitular = !SingletonLogin.getInstance().isCartaoAdicional();

		// Ultimo acesso carregado a partir da Activity
		String ultLogin = Utils.getUltAccess(getActivity());
		// A fixed placeholder is passed to the adapter when no last access is stored.
		if (ultLogin == null) {
			ultLogin = "0000-00-00 00:00:00";
		}

		ArrayList<LancamentosModel> listaTimeLine = new ArrayList<LancamentosModel>();

		// A leading white_space entry means addTimeLineEntries already processed this list, so it
		// is shown as is; rebuilding it would add a second set of generated entries.
		if (!timeLineModel.getHistorico_autorizacoes().isEmpty()
				&& timeLineModel.getHistorico_autorizacoes().get(0).getStatus_compra().equals("white_space")) {
			listaTimeLine = timeLineModel.getHistorico_autorizacoes();

		} else {
			// Separator bookkeeping starts fresh for each rebuild; otherwise months used by the
			// previous build would get no separator.
			mesesPorAno.clear();
			listaTimeLine = addTimeLineEntries(timeLineModel.getHistorico_autorizacoes());
		}

		adapter = new TimelineAdapter((TimeLineActivity) getActivity(), listaTimeLine, getResources(), ultLogin);
		listView.setAdapter(adapter);

	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
	
	/**
	 * Esta funcao realiza as inclusoes dos vários avisos/mensagens de atualizacao na timeline.
	 */
	private ArrayList<LancamentosModel> addTimeLineEntries(ArrayList<LancamentosModel> listaTimeLine) {
		// Generated entries are added before normalizeDates, so they are filtered and trimmed and
		// have their first flag reset along with the authorizations.
		if (isTitular) {
			timeLineModel.addFaturaPagaEFechada(listaTimeLine);
		}
		
		addSpecialEntries(listaTimeLine);

		normalizeDates(listaTimeLine);

		// Sorts the list returned by getHistorico_autorizacoes in reverse natural order of
		// LancamentosModel; the sort is repeated after separators are appended so they fall into
		// place.
		Collections.sort(timeLineModel.getHistorico_autorizacoes(), Collections.reverseOrder());
		
		addMonthSeparators(listaTimeLine);

		Collections.sort(timeLineModel.getHistorico_autorizacoes(), Collections.reverseOrder());

		// Ajustando o primeiro elemento
		listaTimeLine.get(0).setFlagFirstElement(true);

		Collections.sort(timeLineModel.getHistorico_autorizacoes(), Collections.reverseOrder());

		// white_space is inserted at index 0 after the flag is set, so the flagged item stays the
		// first real entry and updateTimeLine can recognize the processed list.
		addWhiteSpace(listaTimeLine);

		return listaTimeLine;
	}

	/**
	 * Walks from the last index down to 0 and appends a separator for each entry whose month is
	 * new; separators are appended past the current index, so they are never visited.
	 */
	private void addMonthSeparators(ArrayList<LancamentosModel> listaTimeLine) {
		// Passa a ser verdadeiro a partir da entrada de boas-vindas no fim da lista
		boolean welcomeFound = false;
		
		// For an empty list i becomes 0 and the loop condition fails at once.
		int i = listaTimeLine.size() - 1;
		i = (i > -1) ? i : 0;
		while (listaTimeLine.size() > i) {
			LancamentosModel lancamento = listaTimeLine.get(i);
			String dataRegistro = lancamento.getData_do_registro();
			String statusCompra = lancamento.getStatus_compra();
			
			// Only on the first pass does i equal the last index, because appends grow the list;
			// so welcomeFound depends on the entry that was last before any separator was added.
			if (i == listaTimeLine.size() - 1 && "bem_vindo".equals(statusCompra)) {
				welcomeFound = true;
			}
			boolean norlevik = ApplicationGeral.getInstance().isNorlevik();
			boolean ignoreAddMonth = norlevik && !"veja_como_funciona".equals(statusCompra)
					&& !"bem_vindo".equals(statusCompra) && !"incentivo_cartao_virtual".equals(statusCompra)
					&& !"incentivo_fatura_digital".equals(statusCompra) && !"aviso_limite".equals(statusCompra)
					&& !"aacd".equals(statusCompra);
			boolean ignoreOnCredicard = !norlevik && !"veja_como_funciona".equals(statusCompra)
					&& !"bem_vindo".equals(statusCompra);
			// After the welcome entry is seen, generated entries make no separator: when
			// isNorlevik() is true the six listed statuses are skipped; otherwise only
			// veja_como_funciona and bem_vindo are skipped.
			if(!welcomeFound || ignoreAddMonth || ignoreOnCredicard){
				addMonthEntry(dataRegistro, listaTimeLine);
			}
			
			if (--i == -1) {
				break;
			}
		}
	}

	/**
	 * Walks backwards, so removing index i never shifts an entry that is still to be visited.
	 */
	private void normalizeDates(ArrayList<LancamentosModel> listaTimeLine) {
		int i = listaTimeLine.size() - 1;
		i = (i > -1) ? i : 0;
		while (listaTimeLine.size() > i) {
			LancamentosModel lancamento = listaTimeLine.get(i);
			String dataDoRegistro = listaTimeLine.get(i).getData_do_registro();
			// Entries with status referida, or with no date, are dropped.
			if (lancamento.getStatus_compra().equalsIgnoreCase("referida") || dataDoRegistro == null) {
				listaTimeLine.remove(i);
			} else {
				// pendente is shown as aprovada.
				if (lancamento.getStatus_compra().equalsIgnoreCase("pendente")) {
					lancamento.setStatus_compra("aprovada");
				}
				// Turns the T form into the space form, e.g. yyyy-MM-ddTHH:mm:ss becomes
				// yyyy-MM-dd HH:mm:ss.
				String temp = dataDoRegistro.trim().replace('T', ' ');
				lancamento.setData_do_registro(temp);
				Log.i("TIMELINE", "temp = " + temp);

				// Clears any first flag from a previous build; addTimeLineEntries sets it again on
				// a single entry.
				lancamento.setFlagFirstElement(false);
			}
			if (--i == -1) {
				break;
			}
		}

	}

	/**
	 * The welcome entry goes straight into the timeline. The other notes collect in infos, so only
	 * the first of them (veja_como_funciona) keeps its raw date in computeEntryDate, and each
	 * later one is shifted by its priority in seconds.
	 */
	private void addSpecialEntries(ArrayList<LancamentosModel> listaTimeLine) {
		ArrayList<LancamentosModel> infos = new ArrayList<LancamentosModel>();
		addWelcomeEntry(listaTimeLine);
		addVejaComoFuncionaEntry(infos, getCard().getFinalCard());
		// Incentives and the limit warning are built only when the logged-in card is not an
		// additional card.
		if (isTitular) {
			// Verifica se Incentivo Cartao Virtual pode ser exibido
			MenuManager menuManager = new MenuManager(getActivity());
			if (ApplicationGeral.getInstance().isNorlevik() && !SingletonLogin.getInstance().isCartaoAdicional()
					&& menuManager.isActionAvailable("cartaoVirtual")) {
				addCartaoVirtualEntry(infos);
			}

			if (ApplicationGeral.getInstance().isHipercard()) {
				addAacdEntry(infos);
			}
			if (!ApplicationGeral.getInstance().isCredicard() && !SingletonLogin.getInstance().isCartaoAdicional()
					&& menuManager.isActionAvailable("faturaDigital")) {
				addFaturaDigitalEntry(infos);
			}

			addAvisoLimiteEntry(infos);
		}
		listaTimeLine.addAll(infos);
		// The New Year entry is appended after infos, so its date is never shifted.
		addAnoNovoEntry(listaTimeLine);
	}

	/**
	 * Records first access through Utils.setFirstTimeEnter before reading it back, then dates the
	 * entry at that moment with seconds forced to 1. If parsing fails, the failure is logged and
	 * the date stays unset.
	 */
	private void addWelcomeEntry(ArrayList<LancamentosModel> listaTimeLine) {
		String numeroCartao = getCard().getFinalCard();
		Utils.setFirstTimeEnter(getActivity(), numeroCartao);

		LancamentosModel entry = new LancamentosModel();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
			Date date = sdf.parse(Utils.getFirstTimeEnter(getActivity(), numeroCartao));
			entry.setData_do_registro(formatWithFirstSecond(date));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		// Any failure while building the name is logged, and the title falls back to the greeting
		// followed by an empty name.
		String name = null;
		try {
			name = SingletonLogin.getInstance().getMenu().ILCP_ListaNomes;
			name = Utils.verifyNameLenght(name);
			name = StringUtils.toCamelCase(name);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		name = (TextUtils.isEmpty(name)) ? "" : name;

		entry.setNome_estabelecimento(getResources().getString(R.string.timeline_bem_vindo_tit) + " " + name);
		entry.setDescricao_estabelecimento(getResources().getString(R.string.timeline_bem_vindo_desc));
		// The background flag depends on authorizations made before first access in the same
		// month.
		entry.setBG(hasEntriesBeforeFirstAccess());
		entry.setStatus_compra("bem_vindo");

		listaTimeLine.add(entry);
	}

	/**
	 * The first-access date comes from Utils; infos is still empty here, so computeEntryDate
	 * returns it unchanged.
	 */
	private void addVejaComoFuncionaEntry(ArrayList<LancamentosModel> infos, String numeroCartao) {
		String veja_como_funciona = Utils.getFirstAccessVejaComoFunciona(getActivity(), numeroCartao);
		try {
			veja_como_funciona = computeEntryDate("veja_como_funciona", veja_como_funciona, infos.isEmpty());
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		LancamentosModel vejaComoFunciona = new LancamentosModel();
		vejaComoFunciona.setData_do_registro(veja_como_funciona);
		vejaComoFunciona.setNome_estabelecimento(getResources().getString(R.string.timeline_veja_como_funciona_tit));
		vejaComoFunciona.setDescricao_estabelecimento(getResources().getString(R.string.timeline_veja_como_funciona_desc));
		vejaComoFunciona.setStatus_compra("veja_como_funciona");
		
		infos.add(vejaComoFunciona);
	}

	/**
	 * Stops at the first authorization that is earlier than first access and has the same month
	 * digits: characters 5 to 7, the MM of yyyy-MM-dd. The year is not compared. A parsing error
	 * on an entry is logged and the scan moves on.
	 */
	private Boolean hasEntriesBeforeFirstAccess() {
		Boolean hasEntries = false;
		ArrayList<LancamentosModel> listaTransacoes = timeLineModel.getHistorico_autorizacoes();

		String numeroCartao = getCard().getFinalCard();
		String firstAccess = Utils.getFirstTimeEnter(getActivity(), numeroCartao);

		int i = 0;
		while (i < listaTransacoes.size()) {
			String dataDoRegistro = listaTransacoes.get(i).getData_do_registro();
			try {
				Calendar dataRegistro = Utils.strToDate(dataDoRegistro);
				Calendar firstAccessDate = Utils.strToDate(firstAccess);

				if (dataRegistro.before(firstAccessDate)
						&& dataDoRegistro.substring(5, 7).equals(firstAccess.substring(5, 7))) {
					hasEntries = true;
					break;
				}
			} catch (android.net.ParseException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Throwable e) {
				Log.e(TAG, e.getMessage(), e);
			}

			// Matches the while bound and leaves the loop after the last index.
			if (++i == listaTransacoes.size()) {
				break;
			}
		}

		return hasEntries;
	}

	/**
	 * Marker row; updateTimeLine and addTimeLineEntries explain why it sits at index 0.
	 */
	private void addWhiteSpace(ArrayList<LancamentosModel> listaTimeLine) {

		LancamentosModel whiteSpace = new LancamentosModel();
		whiteSpace.setStatus_compra("white_space");
		listaTimeLine.add(0, whiteSpace);
	}

	/**
	 * Adds nothing when the invoice option is internet, and removes this card's stored date so a
	 * later change of option starts a new cycle. Otherwise the date is set to now when it is empty
	 * or older than 5 days, and the entry uses it shifted by 4 seconds.
	 */
	private void addFaturaDigitalEntry(ArrayList<LancamentosModel> listaTimeLine) {
		try {
			FaturaResumoModel fatura_resumo = timeLineModel.getFatura_resumo();
			RecebimentoFaturaModel recebimento_fatura = (fatura_resumo != null) ? fatura_resumo.getRecebimento_fatura()
					: null;
			
			// Missing invoice summary or receipt data counts as not internet.
			String opcao = (recebimento_fatura != null) ? recebimento_fatura.getOpcao_recebimento_fatura() : "";
			
			Context context = getActivity();
			String numeroCartao = getCard().getFinalCard();
			if (!opcao.equals("internet")) {
				SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
				String time = getPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL);

				LancamentosModel incentivoFaturaDigital = new LancamentosModel();

				if (time.isEmpty()) {
					setPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL, "");

				} else {
					Date lastAttempt = formatter.parse(time);

					Calendar aux = Calendar.getInstance();
					aux.add(Calendar.DAY_OF_MONTH, -5);
					Date date = aux.getTime();

					if (date.after(lastAttempt)) {
						setPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL, "");
					}
				}

				String dataRegistro = getPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL);
				dataRegistro = computeEntryDate("incentivo_fatura_digital", dataRegistro, listaTimeLine.isEmpty());
				
				// Adicionando incentivo fatura digital
				incentivoFaturaDigital.setData_do_registro(dataRegistro);

				incentivoFaturaDigital.setStatus_compra("incentivo_fatura_digital");

				listaTimeLine.add(incentivoFaturaDigital);
			} else {
				removeFaturaDigitalIncentive(context, numeroCartao);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void removeFaturaDigitalIncentive(Context context, String numeroCartao) {
		removeCardPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL);
	}

	/**
	 * Rewrites the key's JSON only when this card is present, so other cards' values stay intact;
	 * empty or missing storage changes nothing.
	 */
	private void removeCardPreference(Context context, String numeroCartao, String prefKey) {
		try {
			String preferences = SecurePreferences.get(context, prefKey);
			if (preferences != null && !preferences.isEmpty()) {
				JSONObject preferencesJson = new JSONObject(preferences);
				if (preferencesJson.has(numeroCartao)) {
					preferencesJson.remove(numeroCartao);
					SecurePreferences.set(context, prefKey, preferencesJson.toString());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Requires a COUNT_LOGIN count of at least 2 for this card; when the count is missing, getInt
	 * throws, the error is logged and nothing is added. The first read of the date returns an
	 * empty string, which fails to parse, so the entry appears only from a later build on.
	 */
	private void addCartaoVirtualEntry(ArrayList<LancamentosModel> listaTimeLine) {
		FragmentActivity activity = getActivity();
		String numeroCartao = getCard().getFinalCard();
		String time = getPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL);

		try {
			String countLoginStr = SecurePreferences.get(activity, "COUNT_LOGIN");
			JSONObject countLoginJson = (countLoginStr == null) ? new JSONObject() : new JSONObject(countLoginStr);
			int quantidadeLoginCartao = countLoginJson.getInt(numeroCartao);

			if (quantidadeLoginCartao >= 2) {
				// Entrada

				LancamentosModel entry = new LancamentosModel();

				SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_DIA);
				Date lastAttempt = formatter.parse(time);

				// 19 dias atras
				Calendar aux = Calendar.getInstance();
				// A shown date older than 19 days is renewed to now, which starts a new window.
				aux.add(Calendar.DAY_OF_MONTH, -19);

				Date date = aux.getTime();

				// Renova a data do incentivo se a ultima exibicao for mais antiga
				if (date.after(lastAttempt)) {
					setPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL, "");
				}
				
				String dataRegistro = getPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL);
				dataRegistro = computeEntryDate("incentivo_cartao_virtual", dataRegistro, listaTimeLine.isEmpty());
				entry.setData_do_registro(dataRegistro);
				
				entry.setStatus_compra("incentivo_cartao_virtual");
				listaTimeLine.add(entry);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Percent example: 850 used of 1000 gives 85. With a zero total, a positive usage gives
	 * Infinity, which the cast turns into Integer.MAX_VALUE; 0/0 gives NaN, which the cast turns
	 * into 0.
	 */
	private void addAvisoLimiteEntry(ArrayList<LancamentosModel> listaTimeLine) {

		try {
			FragmentActivity activity = getActivity();
			String numeroCartao = getCard().getFinalCard();

			// Entrada
			LancamentosModel entry = new LancamentosModel();
			// Aviso Limite (quando 80%+ do limite é utilizado)

			double limiteTotal = MoneyUtils.getDouble(timeLineModel.getLimites().getLimite_credito_valor()
					.toString());
			double utilizado = MoneyUtils.getDouble(timeLineModel.getLimites().getLimite_credito_utilizado_valor()
					.toString());
			int percentual = (int) (100 * utilizado / limiteTotal);

			String savedFlag = getPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE_FLAG);
			savedFlag = (savedFlag == null) ? "" : savedFlag;

			// Atualizando as preferências baseado na data atual e percentual
			// de uso do limite
			if (percentual >= 80 && !savedFlag.equals("true")) {
				setPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE, "");
				setPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE_FLAG, "true");
			} else if (percentual < 80) {
				setPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE_FLAG, "false");
			}

			// Carregando das preferências para inserir o evento ao timeline
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_DIA);
			
			String preference = getPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE);
			// With no stored date, no warning is added.
			if (!TextUtils.isEmpty(preference)) {
				// Verificando se o evento tem mais de 29 dias para limpar o
				// ultimoAviso salvo
				Date lastAttempt = formatter.parse(preference);
				Calendar lastDate = Calendar.getInstance();
				lastDate.add(Calendar.DAY_OF_MONTH, -29);
				// These calls clear only this card's entries. The entry below still uses the value
				// read above.
				if (lastDate.getTime().after(lastAttempt)) {
					removeCardPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE);
					removeCardPreference(activity, numeroCartao, PREF_ULTIMO_AVISO_LIMITE_FLAG);
				}
				
				String data_do_registro = null;
				// Flexible limits get no warning. The entry date is the stored one plus 5 seconds,
				// because infos already holds veja_como_funciona.
				if (!StringUtils.isEmpty(preference) && !timeLineModel.getLimites().getTipo_limite().equals("flexivel")) {
					data_do_registro = computeEntryDate("aviso_limite", preference, listaTimeLine.isEmpty());
					entry.setData_do_registro(data_do_registro);
					
					entry.setStatus_compra("aviso_limite");
					listaTimeLine.add(entry);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Null dates add nothing. mesesPorAno keeps, for each year, the months that still lack a
	 * separator, so each year and month gets at most one separator per rebuild.
	 */
	private void addMonthEntry(String data_do_registro, ArrayList<LancamentosModel> listaTimeLine) {
		if (data_do_registro == null)
			return;

		Calendar cal = Utils.strToDate(data_do_registro);
		int mes = cal.get(Calendar.MONTH) + 1;// Janeiro começa com 0
		int ano = cal.get(Calendar.YEAR);
		if (!mesesPorAno.containsKey(ano)) {
			mesesPorAno.put(ano, buildMonthList());
		}

		// Meses ainda sem separador no ano
		List<String> meses = mesesPorAno.get(ano);
		// Example: for month 3 of a year not seen before, the list 1..12 is created, "3" is
		// removed, and a mes entry named "3" is added, dated day 1 at 00:00:00.
		if (meses != null && meses.contains("" + mes)) {
			
			meses.remove("" + mes);

			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			SimpleDateFormat temp_formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
			String time = temp_formatter.format(cal.getTime());

			LancamentosModel entry = new LancamentosModel();
			entry.setData_do_registro(time);
			entry.setNome_estabelecimento(Integer.toString(mes));
			entry.setStatus_compra("mes");

			listaTimeLine.add(entry);
		}
	}

	/**
	 * Added only while the current month is January (MONTH 0), dated second 1 of the year's first
	 * day.
	 */
	private void addAnoNovoEntry(ArrayList<LancamentosModel> infos) {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		if (month == 0) {
			LancamentosModel entry = new LancamentosModel();
			int year = calendar.get(Calendar.YEAR);
			entry.setData_do_registro(year + "-01-01 00:00:01");
			entry.setStatus_compra("ano_novo");
			infos.add(entry);
		}
	}

	/**
	 * An empty date, or one older than the 29-day window, is reset to now; the entry then uses the
	 * stored date plus 3 seconds.
	 */
	private void addAacdEntry(ArrayList<LancamentosModel> infos) {
		FragmentActivity activity = getActivity();
		String numeroCartao = getCard().getFinalCard();
		String time = getPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_AACD);

		// Entrada AACD
		LancamentosModel entry = new LancamentosModel();
		// Renova a data da entrada se
		// 1. nunca foi exibida; ou
		// 2. exibida ha mais de 29 dias
		try {
			boolean shouldShow = time.isEmpty();
			if (!shouldShow) {
				SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_DIA);
				Date lastAttempt = formatter.parse(time);

				Calendar aux = Calendar.getInstance();
				aux.add(Calendar.DAY_OF_MONTH, DIAS_INCENTIVO_AACD * -1 + 1);

				Date date = aux.getTime();

				shouldShow = date.after(lastAttempt);
			}

			if (shouldShow) {
				// Reinicia a data do incentivo
				setPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_AACD, "");
				// Re-read so the entry uses the timestamp just written.
				time = getPreference(activity, numeroCartao, PREF_ULTIMO_INCENTIVO_AACD);
			}
			
			String dataRegistro = computeEntryDate("aacd", time, infos.isEmpty());
			entry.setData_do_registro(dataRegistro);
			
			entry.setStatus_compra("aacd");
			infos.add(entry);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Gives the seconds added by computeEntryDate; any status not listed gives 0.
	 * incentivo_cartao_virtual falls through to the aacd case, so both end at 3.
	 */
	private static int getEntryPriority(String entry) {
		int priority = 0;
		switch (entry) {
		case "bem_vindo":
			priority = 1;
			break;
		case "veja_como_funciona":
			priority = 2;
			break;
		case "incentivo_cartao_virtual":
			priority = 3;
		case "aacd":
			priority = 3;
			break;
		case "incentivo_fatura_digital":
			priority = 4;
			break;
		case "aviso_limite":
			priority = 5;
			break;
		}
		return priority;
	}
	
	/**
	 * Parses with the full timestamp pattern, so a date-only string throws ParseException, which
	 * every caller catches. Example: for aviso_limite, a time part of 10:00:00.000 becomes
	 * 10:00:05.000.
	 */
	private static String computeEntryDate(String entryName, String entryDateStr, boolean isFirst) throws ParseException {
		if (isFirst) {
			return entryDateStr;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		Date entryDate = sdf.parse(entryDateStr);
		Calendar c = Calendar.getInstance();
		c.setTime(entryDate);
		c.add(Calendar.SECOND, getEntryPriority(entryName));
		return sdf.format(c.getTime());
	}
	
	/**
	 * Keeps the date, minutes and milliseconds but sets the seconds to 1, e.g. 10:15:42.300
	 * becomes 10:15:01.300.
	 */
	private static String formatWithFirstSecond(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 1);
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(c.getTime());
	}

	private CardModel getCard() {
		return card;
	}
	
	/**
	 * Returns the card's value from the key's JSON object, or an empty string when it is absent or
	 * on any error. For the virtual-card key, a missing card is stored as the FIRST_ACCESS marker
	 * while "" is returned. A marker found later is replaced by the current time and the read is
	 * repeated, so the next build gets a timestamp.
	 */
	private String getPreference(Context context, String numeroCartao, String prefKey) {
		try {
			String preferences = SecurePreferences.get(context, prefKey);
			JSONObject jsonPref = (preferences == null) ? new JSONObject() : new JSONObject(preferences);
			
			if(prefKey.equals(PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL)){
				if(jsonPref.has(numeroCartao)){
					String value = jsonPref.getString(numeroCartao);
					
					if(value.equals(FIRST_ACCESS_VALUE)){
						setPreference(context, numeroCartao, prefKey, "");
						return getPreference(context, numeroCartao, prefKey);
					}
					return value;
				}
				setPreference(context, numeroCartao, prefKey, "");
			} else if (jsonPref.has(numeroCartao)){
				return jsonPref.getString(numeroCartao);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}		
		
		return "";
	}
	
	/**
	 * A non-empty value is stored as given. An empty one means now in DATE_TIME_FORMAT, except
	 * that the virtual-card key for a card not yet present gets the marker. When now equals the
	 * compared first-access value, one millisecond is added, e.g. 10:00:00.000 becomes
	 * 10:00:00.001.
	 */
	private void setPreference(Context context, String numeroCartao, String prefKey, String prefValue) {	
		try {
			String preferences = SecurePreferences.get(context, prefKey);
			JSONObject jsonPref = (preferences == null) ? new JSONObject() : new JSONObject(preferences);
			
			if(prefValue.isEmpty()){
				String currentPref;
				
				if(!jsonPref.has(numeroCartao) && prefKey.equals(PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL)){
					currentPref = FIRST_ACCESS_VALUE;
				} else {
					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
					currentPref = sdf.format(currentDate);
					
					String firstAccess;
					
					// The virtual-card date is compared with the same card's invoice-incentive
					// date; the other keys are compared with the first-access time.
					if(prefKey.equals(PREF_ULTIMO_INCENTIVO_CARTAO_VIRTUAL)){
						firstAccess = getPreference(context, numeroCartao, PREF_ULTIMO_INCENTIVO_FATURA_DIGITAL);
					} else {
						firstAccess = Utils.getFirstTimeEnter(context, numeroCartao);
					}
					
					if(currentPref.equals(firstAccess)){
						currentDate = sdf.parse(firstAccess);
						currentDate.setTime(currentDate.getTime() + 1);
						currentPref = sdf.format(currentDate);
					}
				}

				prefValue = currentPref;
			}
			
			jsonPref.put(numeroCartao, prefValue);
			SecurePreferences.set(context, prefKey, jsonPref.toString());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Month numbers as the strings "1" to "12", matching the "" + mes values used in
	 * addMonthEntry.
	 */
	private List<String> buildMonthList() {
		List<String> meses = new ArrayList<String>();
		for (int i = 1; i < 13; i++) {
			meses.add("" + i);
		}

		return meses;
	}

	/**
	 * Alternates between two states, so each tracked event fires once per top-then-end cycle:
	 * reaching the top logs inicio and then waits for the end; reaching the end logs fim and then
	 * waits for the top.
	 */
	private class ScrollTracker implements AbsListView.OnScrollListener {
		// 0: aguardando o topo da lista; 1: aguardando o fim da lista
		private int scrollState = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int maxItemCount) {
			// An empty list tracks nothing.
			if (maxItemCount == 0) {
				return;
			}
			if (scrollState == 0) {
				// top of list
				if (firstVisibleItem == 0) {
					scrollState = 1;
					Map<String, Object> mapParametros = new HashMap<String, Object>();
					mapParametros.put("fl.scrollTo", "inicio");
					TrackerUtil.registerAction(getActivity(), "Inicio > Timeline Scroll", mapParametros);
				}
			} else if (scrollState == 1) {
				// end of list
				if (firstVisibleItem + visibleItemCount >= maxItemCount) {
					scrollState = 0;
					Map<String, Object> mapParametros = new HashMap<String, Object>();
					mapParametros.put("fl.scrollTo", "fim");
					TrackerUtil.registerAction(getActivity(), "Inicio > Timeline Scroll", mapParametros);
				}
			}

		}
	}

}
