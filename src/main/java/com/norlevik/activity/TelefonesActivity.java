/*
 * Builds the phone-contact screen as an expandable list whose groups are Telefone objects and
 * whose rows are TelefonesFilhos. onCreate reads task ids from the session menu and picks a layout
 * from the "openHome" extra. It then has one of two builders fill the shared groups list and
 * return a map from each group to its rows, and hands both to PhonesAdapter. The adapter draws the
 * rows and also listens for group clicks, turning taps on two specific titles into a chat launch
 * or a rating dialog instead of expand/collapse. The builders must run before the adapter is
 * created, since they fill groups in place.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.Telefone;
import com.norlevik.model.TelefonesFilhos;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLogger;
import unnamed.RateDialog;
import unnamed.ReflectionHelper;
import unnamed.TelefonesChildClickListener;

public class TelefonesActivity extends BaseMenuDrawerActivity {

	/**
	 * These public group fields are set by whichever builder runs; the fields of the other branch
	 * stay null.
	 */
	public Telefone atendimentoTelefone;
	public Telefone sacTelefone;
	public Telefone ouvidoriaTelefone;
	public Telefone defNorlevikTelefone;
	public Telefone chatTelefone;
	public Telefone credicardTelefone;
	/**
	 * One list instance, shared with the adapter. Its add order is the display order, and the
	 * builders use its indexes to key the children map.
	 */
	private List<Telefone> groups;
	
	// Tarefas
	private String tarefasIds;
	private String tarefasOp;

	// Login
	private SingletonLogin login;
	/**
	 * Read from the "openHome" extra (default false); it picks the layout in onCreate and the icon
	 * in configActionBar.
	 */
	private boolean fromHome;
	private PhonesAdapter adapter;

	/**
	 * Never reassigned in this class; passed to every RateDialog built in onGroupClick.
	 */
	private boolean rateDialogEnabled = true;

	/**
	 * Lets the inner adapter reach the activity's adapter field; it returns null until onCreate
	 * has assigned it.
	 */
	public static PhonesAdapter getAdapter(TelefonesActivity activity) {
		return activity.adapter;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("ITAU", "[Activity] Atendimento - telefones");
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// LOGIN - SERVICE SESSION
		login = SingletonLogin.getInstance();
		
		
		// The size is read once, and each iteration then goes back through login.getMenu(). The
		// session menu must be non-null here.
		int sizeMenu = login.getMenu().getMenus().size();
		
		// Linear scan; the break keeps the first matching entry if several share the module name.
		for (int i = 0; i < sizeMenu; i++) {
			if (login.getMenu().getMenus().get(i).getMod().equals("CENTRALTAREFAS")) {
				tarefasIds = login.getMenu().getMenus().get(i).getIds();
				tarefasOp = login.getMenu().getMenus().get(i).getOp();
				break;
			}
		}
		
		
		fromHome = getIntent().getBooleanExtra("openHome", false);

		// From home, telefones_activity is the whole content. Otherwise the side-menu layout is
		// set and telefones_activity is inflated into its content_frame, so
		// listaAtendimentoTelefones exists in both cases.
		if (fromHome) {
			setContentView(R.layout.telefones_activity);
			configActionBar(bar);
		} else {
			setContentView(R.layout.menulateral_activity);
			AppLogger.info("ITAU", "[Activity] Atendimento - telefones");
			View content = LayoutInflater.from(this).inflate(
					R.layout.telefones_activity, null, false);
			((ViewGroup) this.findViewById(R.id.content_frame)).addView(content);
		}

		getSupportActionBar().setTitle(getString(R.string.atendimento));

		ExpandableListView listview = (ExpandableListView) findViewById(R.id.listaAtendimentoTelefones);
		groups = new ArrayList<Telefone>();

		// setIndicatorBoundsRelative existe apenas a partir da API 18
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		// The expand indicator sits between 35dp and 5dp from the right edge. Example: width
		// 1080px at density 3 gives dpToPx(35)=105 and dpToPx(5)=15, so the bounds are 975..1065.
		// The relative variant is used from API 18 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			listview.setIndicatorBounds(displayWidth - dpToPx(35),
					displayWidth - dpToPx(5));
		} else {
			listview.setIndicatorBoundsRelative(displayWidth - dpToPx(35),
					displayWidth - dpToPx(5));
		}

		HashMap<Telefone, List<TelefonesFilhos>> childrenMap = null;

		// Exactly one builder runs. Either way groups ends with four entries (default) or two
		// (buildCredicardPhones), each with a map entry.
		if (ApplicationGeral.getInstance().isCredicard()) {
			childrenMap = buildCredicardPhones();
		} else {
			childrenMap = buildDefaultPhones();
		}

		
		
		// The same adapter object is registered as the data source and as the group click
		// listener, so onGroupClick sees the same groups list.
		adapter = new PhonesAdapter(groups, childrenMap, this);

		listview.setAdapter(adapter);
		listview.setOnGroupClickListener(adapter);
		// Child taps go to TelefonesChildClickListener. It gets the activity, which exposes the
		// group fields and the adapter accessor.
		listview.setOnChildClickListener(new TelefonesChildClickListener(this));
		

	}

	/**
	 * Creates four groups and their child lists. The map is keyed by groups.get(0..3), so the add
	 * order below fixes which list belongs to which group.
	 */
	private HashMap<Telefone, List<TelefonesFilhos>> buildDefaultPhones() {
		// Id do texto do título obtido por reflexão
		int tituloId;
		// The title string id comes from a static no-argument method on a class resolved through
		// ReflectionHelper, cast to Integer. If invoke fails, the wrapped cause (or the error
		// itself) is rethrown unchecked through rethrow.
		try {
			tituloId = (Integer) ((Class<?>) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
					.getMethod("\u02ce", (Class<?>[]) null).invoke(null, (Object[]) null);
		} catch (Throwable e) {
			// Repassa a exceção original da chamada por reflexão
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}
		// A description or phone left null below is not shown by getChildView. A group with an
		// empty subtitle, like defNorlevikTelefone, still gets one.
		final String titulo1 = getString(tituloId);
		final String subtitulo1 = getString(R.string.telefones_msg);
		atendimentoTelefone = new Telefone(titulo1, subtitulo1);

		final String titulo2 = getString(R.string.sac_norlevik);
		final String subtitulo2 = getString(R.string.telefones_msg9);
		sacTelefone = new Telefone(titulo2, subtitulo2);

		final String titulo3 = getString(R.string.def_norlevik);
		final String subtitulo3 = "";
		defNorlevikTelefone = new Telefone(titulo3, subtitulo3);

		final String titulo4 = getString(R.string.ouvidoria_itau);
		final String subtitulo4 = getString(R.string.telefones_msg6);
		ouvidoriaTelefone = new Telefone(titulo4, subtitulo4);

		// ouvidoriaTelefone is added before defNorlevikTelefone, so it shows third even though it
		// was created last.
		groups.add(atendimentoTelefone);
		groups.add(sacTelefone);

		groups.add(ouvidoriaTelefone);
		groups.add(defNorlevikTelefone);

		// Four rows: three with both a description and a number, then a clock row that holds only
		// phone text.
		final List<TelefonesFilhos> atencaoFilhos = new ArrayList<TelefonesFilhos>();

		final String campoDescricao = getString(R.string.num1);
		final String campoTelefone = getString(R.string.telefones_msg2);
		atencaoFilhos.add(new TelefonesFilhos("icon_atendimento",
				campoDescricao, campoTelefone));
		
		final String campoDescricao5 = getString(R.string.num2);
		final String campoTelefone5 = getString(R.string.telefones_msg3);
		atencaoFilhos.add(new TelefonesFilhos("icon_atendimento",
				campoDescricao5, campoTelefone5));
		
		final String campoDescricao1 = getString(R.string.num6);
		final String campoTelefone1 = getString(R.string.telefones_msg8);
		atencaoFilhos.add(new TelefonesFilhos("icon_atendimento",
				campoDescricao1, campoTelefone1));
		
		final String campoTelefone0 = getString(R.string.telefones_msg4);
		// A null description with icon_relogio gives a row with just the phone text and no right
		// arrow (see getChildView).
		atencaoFilhos.add(new TelefonesFilhos("icon_relogio", null,
				campoTelefone0));

		
		// Each of the other three groups has one description-only row followed by one clock row
		// with phone text only.
		final List<TelefonesFilhos> sacFilhos = new ArrayList<TelefonesFilhos>();
		final String campoDescricao2 = getString(R.string.num3);
		sacFilhos.add(new TelefonesFilhos("icon_atendimento", campoDescricao2,
				null));

		final String campoTelefone2 = getString(R.string.telefones_msg5);
		sacFilhos.add(new TelefonesFilhos("icon_relogio", null, campoTelefone2));

		final List<TelefonesFilhos> ouvidoriaFilhos = new ArrayList<TelefonesFilhos>();
		final String campoDescricao3 = getString(R.string.num5);
		ouvidoriaFilhos.add(new TelefonesFilhos("icon_atendimento",
				campoDescricao3, null));

		final String campoTelefone3 = getString(R.string.telefones_msg7);
		ouvidoriaFilhos.add(new TelefonesFilhos("icon_relogio", null,
				campoTelefone3));

		final List<TelefonesFilhos> defNorlevikFilhos = new ArrayList<TelefonesFilhos>();
		final String campoDescricao4 = getString(R.string.num4);
		defNorlevikFilhos.add(new TelefonesFilhos("icon_atendimento",
				campoDescricao4, null));

		// Same string resource as the second sacFilhos row, so both groups show the same clock
		// text.
		final String campoTelefone4 = getString(R.string.telefones_msg5);
		defNorlevikFilhos.add(new TelefonesFilhos("icon_relogio", null,
				campoTelefone4));

		// Keys are the same instances held in groups, so lookups through groups.get(groupPosition)
		// find them.
		// Every group must have an entry, or getChildrenCount fails.
		HashMap<Telefone, List<TelefonesFilhos>> childrenMap = new HashMap<Telefone, List<TelefonesFilhos>>();

		childrenMap.put(groups.get(0), atencaoFilhos);
		childrenMap.put(groups.get(1), sacFilhos);
		childrenMap.put(groups.get(2), ouvidoriaFilhos);
		childrenMap.put(groups.get(3), defNorlevikFilhos);

		return childrenMap;
	}

	/**
	 * Two groups whose child lists are empty, so getChildrenCount returns 0 and expanding them
	 * shows nothing. onGroupClick handles taps on them by matching their titles.
	 */
	private HashMap<Telefone, List<TelefonesFilhos>> buildCredicardPhones() {
		// The title goes through AjustaNome.setAjustarNome. getGroupView and onGroupClick compare
		// against the same adjusted string, so all three must stay in step.
		chatTelefone = new Telefone(AjustaNome.setAjustarNome(getString(R.string.chat_atendimento)), 
				(getString(R.string.chat_descricao)));

		credicardTelefone = new Telefone(getString(R.string.falesobreoapp_credicard),
				getString(R.string.falesobreoapp_mensagem));

		groups.add(chatTelefone);
		groups.add(credicardTelefone);

		List<TelefonesFilhos> chatFilhos;
		List<TelefonesFilhos> credicardFilhos;

		chatFilhos = new ArrayList<TelefonesFilhos>();
		credicardFilhos = new ArrayList<TelefonesFilhos>();

		HashMap<Telefone, List<TelefonesFilhos>> childrenMap = new HashMap<Telefone, List<TelefonesFilhos>>();

		childrenMap.put(groups.get(0), chatFilhos);
		childrenMap.put(groups.get(1), credicardFilhos);

		return childrenMap;
	}

	/**
	 * Converte um valor em dp para pixels.
	 */
	public int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example:
		// 35dp at density 1.5 gives 52.5 + 0.5 = 53.0, so 53; at density 2 it gives 70.5, so 70.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Reads straight through the shared groups list and the children map on every call, with no
	 * caching of its own.
	 */
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public class PhonesAdapter extends BaseExpandableListAdapter implements
			ExpandableListView.OnGroupClickListener {

		private HashMap<Telefone, List<TelefonesFilhos>> childrenMap;
		private List<Telefone> groups;
		private Context context;
		private RateDialog rateDialog;

		public PhonesAdapter(List<Telefone> groups,
				HashMap<Telefone, List<TelefonesFilhos>> childrenMap,
				Context context) {
			this.groups = groups;
			this.childrenMap = childrenMap;
			this.context = context;
		}

		public int getGroupCount() {
			return groups.size();
		}

		public int getChildrenCount(int groupPosition) {

			Telefone telefone = groups.get(groupPosition);
			// The lookup uses the group object itself, so position and map key must refer to the
			// same Telefone instance.
			return childrenMap.get(telefone).size();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childrenMap.get(groups.get(groupPosition)).get(childPosition);
		}

		// Ids are just positions; hasStableIds returning false tells the list not to rely on them
		// across data changes.
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("ResourceAsColor")
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// A new row is inflated on each call, and styling is chosen by comparing the group
			// title text.
			Telefone telefone = (Telefone) getGroup(groupPosition);

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = infalInflater.inflate(R.layout.telefones_generico, null);

			TextView primeiro_txt = (TextView) row
					.findViewById(R.id.primeiroTexto);
			TextView segundo_txt = (TextView) row
					.findViewById(R.id.segundoTexto);
			ImageView image_seta = (ImageView) row
					.findViewById(R.id.image_seta);

			primeiro_txt.setText(telefone.getPrimeiroTexto());
			segundo_txt.setText(telefone.getSegundoTexto());

			// The two titles from buildCredicardPhones get fixed normal styling and a right arrow
			// whatever isExpanded is, since their clicks never expand.
			if (telefone.getPrimeiroTexto().equals(
					AjustaNome.setAjustarNome(getString(R.string.chat_atendimento)))) {
				primeiro_txt.setTextAppearance(
						getApplicationContext(),
						R.style.normalText);
				segundo_txt.setTextAppearance(
						getApplicationContext(),
						R.style.cinzaDescricao);
				// The drawable is looked up by name at runtime. getIdentifier returns 0 if no
				// drawable has that name.
				image_seta.setImageResource(getResources().getIdentifier(
						"seta_direita", "drawable", getPackageName()));
			} else if (telefone.getPrimeiroTexto().equals(
					getString(R.string.falesobreoapp_credicard))) {
				primeiro_txt.setTextAppearance(
						getApplicationContext(),
						R.style.normalText);
				segundo_txt.setTextAppearance(
						getApplicationContext(),
						R.style.cinzaDescricao);
				image_seta.setImageResource(getResources().getIdentifier(
						"seta_direita", "drawable", getPackageName()));
			} else {
				// Every other group is drawn bold with an up arrow while expanded, and normal with
				// a down arrow while collapsed.
				if (isExpanded) {
					primeiro_txt.setTextAppearance(
							getApplicationContext(),
							R.style.boldText);
					segundo_txt.setTextAppearance(
							getApplicationContext(),
							R.style.telefonesDescricao);
					image_seta.setImageResource(getResources().getIdentifier(
							"seta_cima", "drawable", getPackageName()));
				} else {
					primeiro_txt.setTextAppearance(
							getApplicationContext(),
							R.style.normalText);
					segundo_txt.setTextAppearance(
							getApplicationContext(),
							R.style.cinzaDescricao);
					image_seta.setImageResource(getResources().getIdentifier(
							"seta_baixo", "drawable", getPackageName()));
				}
			}

			return row;
		}

		public View getChildView(int groupPosition, int childPosition, boolean lastChild,
				View convertView, ViewGroup parent) {

			TelefonesFilhos tf = (TelefonesFilhos) getChild(groupPosition, childPosition);

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = infalInflater.inflate(
					R.layout.telefones_listitem_child, null);

			ImageView imageIcone = (ImageView) row
					.findViewById(R.id.imagemIconeId);
			ImageView seta = (ImageView) row.findViewById(R.id.setaDireita);
			ImageView linha_branca = (ImageView) row
					.findViewById(R.id.linha_branca);
			TextView phone = (TextView) row.findViewById(R.id.numeroDoTelefone);
			TextView descricao = (TextView) row
					.findViewById(R.id.campoDescricao);

			// The divider line is removed under the last row of a group.
			if (lastChild) {
				linha_branca.setVisibility(View.GONE);
			}

			String icone = tf.getIcone();

			if (icone != null && icone != "") {
				// Turns the icon name into a resource path. Example: "icon_atendimento" becomes
				// "drawable/icon_atendimento", resolved against the app package.
				String idIcon = "drawable/" + icone;
				int resID = context.getResources().getIdentifier(idIcon, null,
						context.getPackageName());
				imageIcone.setImageResource(resID);
				imageIcone.setVisibility(View.VISIBLE);
			}

			// Each text view is made visible only when its field is non-null, so a null keeps the
			// layout's default visibility.
			String campoPhone = tf.getCampoTelefone();
			if (campoPhone != null) {
				phone.setText(campoPhone);
				phone.setVisibility(View.VISIBLE);
			}

			String campoDescricao = tf.getCampoDescricao();
			if (campoDescricao != null) {
				descricao.setText(campoDescricao);
				descricao.setVisibility(View.VISIBLE);
			}

			// getIcone() must be non-null here. Clock rows hide the arrow with INVISIBLE rather
			// than GONE, so the row layout keeps its width.
			if (tf.getIcone().equalsIgnoreCase("icon_relogio")) {
				seta.setVisibility(View.INVISIBLE);
			}

			return row;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every row is selectable, so TelefonesChildClickListener gets every child tap.
			return true;
		}
		
		// Positions 0 and 1 consume the click (return true) only when their title is a Credicard
		// entry, which they act on. Every other group returns false, so the list expands or
		// collapses it as usual.
		public boolean onGroupClick(ExpandableListView parent, 
				View v,
				int groupPosition, long id) {
			
			if (groupPosition == 0) {
				// The group is read back through the activity's adapter field, which points to
				// this same adapter.
				Telefone t = (Telefone) TelefonesActivity.getAdapter(TelefonesActivity.this).getGroup(groupPosition);
				if (t != null
						&& t.getPrimeiroTexto() != null
						&& !"".equals(t.getPrimeiroTexto())
						&& t.getPrimeiroTexto().equals(
								AjustaNome.setAjustarNome(getString(R.string.chat_atendimento)))) {
					// openChat decides between login, native chat and ChatActivity; returning true
					// stops the group from expanding.
					openChat();
					return true;
				}
			} else if (groupPosition == 1) {
				Telefone t = (Telefone) TelefonesActivity.getAdapter(TelefonesActivity.this).getGroup(groupPosition);
				if (t != null
						&& t.getPrimeiroTexto() != null
						&& !"".equals(t.getPrimeiroTexto())
						&& t.getPrimeiroTexto().equals(getString(R.string.falesobreoapp_credicard))) {
					// The preference flag is set before the dialog appears. Each click builds a
					// new RateDialog with the task ids and op found in onCreate.
					PrefUtils.setRateDialogHasShowed(getApplicationContext(),
							true);
					rateDialog = new RateDialog(TelefonesActivity.this,
							TelefonesActivity.class.getName(), rateDialogEnabled);
					rateDialog.setIdAndOp(tarefasIds, tarefasOp);
					rateDialog.show();
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Tries three routes in order. An expired service session opens LoginActivity for a result
	 * with a slide-in transition. Otherwise habilitaChatNativo() picks abrirChat(), or else
	 * ChatActivity is started and this screen finishes.
	 */
	private void openChat() {
		/* Verificar se a sessão ainda esta ativa */
		if (ApplicationGeral.serviceSessionHasExpired()) {
			Intent loginActivity = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivityForResult(loginActivity, 0);
			overridePendingTransition(R.drawable.slide_from_top,
					R.drawable.style_no_animation);
		} else if (habilitaChatNativo()) {
			abrirChat();
		} else {
			Intent intent = new Intent(getApplicationContext(),
					ChatActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a conversion under this screen's name every time it resumes, not only on first
		// creation.
		AdWordsUtils.reportWithConversionId(getApplicationContext(),"TelefonesActivity");
	}
	
	@Override
	public void configActionBar(ActionBar bar) {
		// From home the bar shows a back icon; otherwise it shows the menu icon as both icon and
		// logo.
		if (fromHome) {
			bar.setIcon(R.drawable.ic_action_voltar);
		} else {
			bar.setIcon(R.drawable.ic_action_menu);
			bar.setLogo(R.drawable.ic_action_menu);
		}
	}

	@Override
	public void onBackPressed() {
		// For Norlevik, back always finishes this screen; other variants use the base behaviour.
		if (ApplicationGeral.getInstance().isNorlevik()) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	// Relança qualquer Throwable sem precisar declará-lo
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site and the cast is erased, so the
		// original Throwable propagates unchanged. The RuntimeException return type only lets
		// callers write "throw rethrow(...)" so the compiler sees the branch end.
		throw (T) thrown;
	}

}
