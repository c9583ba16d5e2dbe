/*
 * Shows a filter panel with an income-range picker and up to two rows of category cells, and hands
 * the chosen values to a listener when the apply button is pressed. The host must call updateView
 * before anything else, because it creates the selection map and the model that every other method
 * reads. The first updateView call builds the picker labels and the cells from the PecaJaFiltros
 * lists. Cell taps, picker taps and limparFiltro update the selection map or flags, then call
 * notifyAlterStatus to enable or disable the button. On apply, the map and picker position are
 * written into filtroModel, which is passed to finishFilter.
 */
package com.norlevik.pecaja.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.component.LinearValuePickerView;
import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.pecaja.model.PecaJaFiltros;
import com.norlevik.pecaja.model.PecaJaListaCategoria;
import com.norlevik.pecaja.model.PecaJaValorRenda;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import unnamed.R;


public class PecajaFiltro extends LinearLayout implements LinearValuePickerView.OnClickActionListener {

	private LinearValuePickerView linearValuePickerView;
	private LinearLayout containerLineZero;
	private LinearLayout containerLineOne;
	private Button btnContinue;
	
	private PecaJaFiltros pecaJaFiltros;
	private FiltroModel filtroModel;
	private OnFinishExecutionListener onFinishExecutionListener;
	
	/**
	 * Category ids currently marked ON, keyed by the id stored as each cell's tag; only the keys
	 * are read, and the value is always true.
	 */
	private Map<String, Boolean> categoriasSelecionas;
	
	/**
	 * Set by limparFiltro and cleared by any picker or cell tap; while set the apply button stays
	 * enabled, and an apply click starts from a fresh model and an empty map.
	 */
	private boolean flagLimpar = false ;
	/**
	 * Makes the picker and cell build in updateView run only on its first call; later calls only
	 * restore cell states and the picker position.
	 */
	private boolean flagOnceClean = false ;
	/**
	 * Whether the picker counts as a user selection for hasSelectedOptions; only OnClickAction
	 * changes it.
	 */
	private boolean flagBalance = false ;
	
	public PecajaFiltro(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PecajaFiltro(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		
	}

	/**
	 * The layout is inflated into this view, so the returned view is this layout itself. In the
	 * editor preview the method returns before looking up children, because the picker and cells
	 * are not set up there.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.setOrientation(VERTICAL);
		View inflate = getLayoutView(context);
		if (isInEditMode()) {
			return ;
		}
		linearValuePickerView = (LinearValuePickerView) findViewById(R.id.linearvaluepicker);
		linearValuePickerView.setOnClickAction(this);

		containerLineZero = (LinearLayout)inflate.findViewById(R.id.container_line_zero).findViewById(R.id.container_line_cell);
		containerLineOne = (LinearLayout)inflate.findViewById(R.id.container_line_one).findViewById(R.id.container_line_cell);
		btnContinue = (Button)inflate.findViewById(R.id.button_continuar_id);
		btnContinue.setOnClickListener(new ButtonClickListener());
		btnContinue.setText(getResources().getString(R.string.aplicar));
		// Stays disabled until notifyAlterStatus finds a selection, a model option or a pending
		// clear.
		btnContinue.setEnabled(false);
	}

	/**
	 * With no income ranges, the picker is emptied, stops calling back and is hidden without
	 * giving up its space; otherwise each description is reformatted into a label and the callback
	 * is attached again.
	 */
	private void buildBalance(){
		List<PecaJaValorRenda> listaRenda = pecaJaFiltros.getListaRenda();
		
		if(listaRenda.isEmpty()){
			linearValuePickerView.setValues(new String[0]);//clean
			linearValuePickerView.setOnClickAction(null);
			linearValuePickerView.setVisibility(INVISIBLE);
		}else{
			String[] values = new String[listaRenda.size()];
			for (int i = 0 ; i < listaRenda.size() ; i++) {
				PecaJaValorRenda pecaJaValorRenda = listaRenda.get(i);
				values[i] = formatDescription(pecaJaValorRenda.getDescricao());
			}
			linearValuePickerView.setValues(values);
			linearValuePickerView.setOnClickAction(this);
			linearValuePickerView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Removes any existing line separators, then adds one after each occurrence of the two
	 * resource phrases, then drops a space that directly follows a break. For example, a label
	 * made of the "ate" phrase, a space and an amount ends up as the phrase, a break, then the
	 * amount.
	 */
	private String formatDescription(String str) {
		final String BREAK_LINE = System.getProperty("line.separator");
		final String ATE = getContext().getString(R.string.ate);
		final String ACIMA_DE = getContext().getString(R.string.acima_de);
		return str.replace(BREAK_LINE, "")						//removendo os breaks line
				.replace(ATE, ATE + BREAK_LINE)					//colocando um break line depois de "até"
				.replace(ACIMA_DE, ACIMA_DE + BREAK_LINE)		//colocanto um break line depois de "acima de"
				.replace(BREAK_LINE + " ", BREAK_LINE);			//removendo os espacos depois de um break line
	}

	/**
	 * Depends on updateView having created categoriasSelecionas and filtroModel. Setting
	 * flagLimpar keeps the button enabled, so an apply click can send out a cleared model.
	 */
	public void limparFiltro(){
		linearValuePickerView.setSelectedPosition(-1);
		deselectedCells(containerLineZero, false);
		deselectedCells(containerLineOne, false);
		categoriasSelecionas.clear();
		flagLimpar = true ;
		notifyAlterStatus();
	}

	/**
	 * Resets every cell in the row to OFF (normal grey text and the OFF icon for its tag). When
	 * isLimpar is true, ativaOld then turns back ON the cells whose ids are in
	 * categoriasSelecionas.
	 */
	private void deselectedCells(ViewGroup containerLine, Boolean isLimpar){
		ViewGroup container = containerLine;
		int sizeCells = container.getChildCount();
		for (int i = 0; i < sizeCells; i++) {
			View inflate = container.getChildAt(i);
			ImageView cel_item_img_id = (ImageView)inflate.findViewById(R.id.cel_item_img_id);
			TextView cel_item_description_id = (TextView)inflate.findViewById(R.id.cel_item_description_id);
			cel_item_description_id.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			cel_item_description_id.setTextColor(getResources().getColor(R.color.cinza));
			cel_item_img_id.setImageResource(getDrawableId(inflate.getTag(), "OFF"));
			cel_item_img_id.setTag("OFF");
			ativaOld(inflate, cel_item_description_id, cel_item_img_id, isLimpar);
		}
	}

	private void ativaOld(View inflate, TextView cel_item_description_id, ImageView cel_item_img_id, Boolean isLimpar) {
		// Compares the cell tag with each selected id without regard to case, so a tag of "car"
		// would match the key "CAR".
		if (!categoriasSelecionas.isEmpty() && isLimpar){
			Object[] array = categoriasSelecionas.keySet().toArray();
			for (int i = 0; i < array.length; i++) {
				if(inflate.getTag() != null && inflate.getTag().toString().equalsIgnoreCase(array[i].toString())){
					cel_item_description_id.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					cel_item_description_id.setTextColor(getResources().getColor(R.color.laranja));
					cel_item_img_id.setImageResource(getDrawableId(inflate.getTag(), "ON"));
					cel_item_img_id.setTag("ON");
				}
			}
		}
	}

	/**
	 * Any tag other than the five listed, including "CPR" or null, falls through to the compras
	 * icons. The value set before the checks is always replaced.
	 */
	private int getDrawableId(Object  tag, String isON) {
		int idDrawable = R.drawable.assets_carros_off;

		if("CAR".equals(tag)){
			idDrawable = "ON".equals(isON) ? R.drawable.assets_carros_on : R.drawable.assets_carros_off ;
		}else if("ELE".equals(tag)){
			idDrawable = "ON".equals(isON) ? R.drawable.assets_eletronicos_on : R.drawable.assets_eletronicos_off;
		}else if("SUP".equals(tag)){
			idDrawable = "ON".equals(isON) ? R.drawable.assets_supermercado_on : R.drawable.assets_supermercado_off;
		}else if("TEL".equals(tag)){
			idDrawable = "ON".equals(isON) ? R.drawable.assets_telefonia_on : R.drawable.assets_telefonia_off;
		}else if("VIA".equals(tag)){
			idDrawable = "ON".equals(isON) ? R.drawable.assets_viagens_on : R.drawable.assets_viagens_off;
		}else{
			idDrawable = "ON".equals(isON) ? R.drawable.assets_compras_on : R.drawable.assets_compras_off;
		}

		return idDrawable;
	}

	/**
	 * The parameter filtroModel only supplies the categories to restore. The field is replaced by
	 * a new empty FiltroModel on the first call only, and the picker position below is read from
	 * the field, not from the parameter.
	 */
	public void updateView(PecaJaFiltros pecaJaFiltros, FiltroModel filtroModel) {
		this.pecaJaFiltros = pecaJaFiltros;
		categoriasSelecionas = new HashMap<>();
		// On the first call, limparFiltro sets flagLimpar and it is cleared straight away, so a
		// later notifyAlterStatus does not enable the button only because of this setup.
		if(!flagOnceClean){
			flagOnceClean = true;
			this.filtroModel = new FiltroModel();
			limparFiltro();
			flagLimpar = false;
			buildBalance();
			buildContainer();
			notifyAlterStatus();
		}
		
		//************* atualizando os cells ***************
		Map<String, Boolean> categories = filtroModel.getCategories();
		
		// The map is rebuilt from the model's keys on every call, and the cells are then redrawn
		// from it.
		if(!categories.isEmpty()){
			Object[] array = categories.keySet().toArray();
			for (int i = 0; i < array.length; i++) {
				categoriasSelecionas.put(array[i].toString(), true);
			}
		}
		deselectedCells(containerLineZero, true);
		deselectedCells(containerLineOne, true);
		//************* fim atualizando os cells ***************
		if(this.filtroModel.getPecaJaValorRenda() == null){
			linearValuePickerView.setSelectedPosition(-1);
		}else{
			linearValuePickerView.setSelectedPosition(this.filtroModel.getIdBalance());
		}
	}

	private void buildContainer() {
		Iterator<PecaJaListaCategoria> iterator = pecaJaFiltros.getListaCategoria().iterator();
		buildCellPerLine(containerLineZero, iterator);
		buildCellPerLine(containerLineOne, iterator);
	}

	/**
	 * Both rows share one iterator, so row one continues where row zero stopped. The loop count
	 * comes from row zero's child count. For example, with three cells per row and four
	 * categories, row zero shows three cells, and row one shows one and hides two while keeping
	 * their space.
	 */
	private void buildCellPerLine(ViewGroup containerLine, Iterator<PecaJaListaCategoria> iterator) {
		LinearLayout container = containerLineZero;
		int sizeCells = container.getChildCount();
		for (int i = 0; i < sizeCells; i++) {
			View inflate = containerLine.getChildAt(i);
			boolean workInID = iterator.hasNext();
			if(workInID){
				buildCell(inflate, iterator.next());
			}
			inflate.setVisibility(workInID ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	private void buildCell(View view, PecaJaListaCategoria pecaJaListaCategoria) {
		ImageView cel_item_img_id = (ImageView)view.findViewById(R.id.cel_item_img_id);
		TextView cel_item_description_id = (TextView)view.findViewById(R.id.cel_item_description_id);
		cel_item_img_id.setImageResource(getDrawableId(pecaJaListaCategoria.getIdCategoria(), "OFF"));
		cel_item_img_id.setTag("OFF");
		cel_item_description_id.setText(pecaJaListaCategoria.getDescricao().toLowerCase());
		// The category id stored as the tag is what getDrawableId, ativaOld and the click listener
		// later read.
		view.setTag(pecaJaListaCategoria.getIdCategoria());
		view.setOnClickListener(new ClickAlterStateListener());
	}
	
	private View getLayoutView(Context context) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.include_peca_ja_filtro, this);
		return inflate;
	}

	/**
	 * If the picker was counted and now reports -1, it stops counting. Any other case sets
	 * flagBalance to true, including a -1 position while it was false.
	 */
	@Override
	public void OnClickAction() {
		flagLimpar = false ;
		int selectedPosition = linearValuePickerView.getSelectedPosition();
		if(flagBalance && selectedPosition == -1) {
			flagBalance = false ;
		}else {
			flagBalance = true ;
		}
		notifyAlterStatus();
	}
	
	/**
	 * Positions outside 0 to listaRenda.size() - 1 store a null balance and -1 in the model and
	 * return true. A valid index stores that PecaJaValorRenda and its index.
	 */
	private Boolean extractSlideSelection() {
		boolean flagBalancezeroFail = false;
		int selectedPosition = linearValuePickerView.getSelectedPosition();
		List<PecaJaValorRenda> listaRenda = pecaJaFiltros.getListaRenda();
		if(selectedPosition > -1 && selectedPosition < listaRenda.size()){
			PecaJaValorRenda pecaJaValorRenda = listaRenda.get(selectedPosition);
			filtroModel.setBalance(pecaJaValorRenda);
			filtroModel.setIdBalance(selectedPosition);
		}else{
			flagBalancezeroFail = true;
			filtroModel.setBalance(null);
			filtroModel.setIdBalance(-1);
		}
		return flagBalancezeroFail;
	}

	public void setOnFinishFilterListener(OnFinishExecutionListener onFinishExecutionListener) {
		this.onFinishExecutionListener = onFinishExecutionListener;
	}
	
	public interface OnFinishExecutionListener{
		void finishFilter(FiltroModel filtroModel);
	}
	
	private final class ButtonClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// After a clear, both the map and the model are replaced before they are filled, so
			// nothing from earlier selections reaches the listener.
			if (flagLimpar) {
				categoriasSelecionas = new HashMap<>();
				filtroModel = new FiltroModel();
			}
			addModelCategories();
			extractSlideSelection();
			Log.d("View", getClass().getSimpleName() +" : "+ linearValuePickerView.getSelectedPosition());
			
			if(PecajaFiltro.this.onFinishExecutionListener != null){
				PecajaFiltro.this.onFinishExecutionListener.finishFilter(filtroModel);
			}
		}
	}

	/**
	 * Returns true only when at least one category was added. Adding happens only after removal,
	 * so the model ends up holding exactly the ids in the map.
	 */
	private Boolean addModelCategories() {
		
		// These are the known category ids; each is removed from the model before the current ON
		// ids are added again.
		String[] deleteCategories = new String[]{"VIA", "TEL", "CPR", "CAR", "ELE", "SUP"};
		
		for(int i = 0; i < deleteCategories.length; i++){
			filtroModel.removeCategory(deleteCategories[i]);
		}
		
		Boolean categoriesIsEmpty = false;
		if(!categoriasSelecionas.isEmpty()){
			Object[] array = categoriasSelecionas.keySet().toArray();
			for (int i = 0; i < array.length; i++) {
				filtroModel.addCategory(array[i].toString());
			}
			categoriesIsEmpty = true;
		}
		return categoriesIsEmpty;
	}
	
	class ClickAlterStateListener implements Button.OnClickListener{

		@Override
		public void onClick(View view) {
			flagLimpar = false ;
			ImageView cel_item_img_id = (ImageView)view.findViewById(R.id.cel_item_img_id);
			TextView cel_item_description_id = (TextView)view.findViewById(R.id.cel_item_description_id);
			String state = "ON";
			int colorId = R.color.laranja;
			int typeface = 1;// bold 
			Typeface tp = Typeface.DEFAULT_BOLD; 
			int idDrawable = getDrawableId(view.getTag(), "ON");
			// The ON/OFF tag on the icon, not the map, decides which way the tap toggles. After
			// that, the map is updated to match.
			if("ON".equals(cel_item_img_id.getTag())){
				state = "OFF";
				colorId = R.color.cinza;
				typeface = 0;// normal 
				tp = Typeface.DEFAULT; 
				idDrawable = getDrawableId(view.getTag(), "OFF");
			}
			cel_item_description_id.setTypeface(tp, typeface);
			cel_item_description_id.setTextColor(getResources().getColor(colorId));
			cel_item_img_id.setImageResource(idDrawable);
			cel_item_img_id.setTag(state);
			String categoria = (String) view.getTag();
			if("ON".equals(state)){
				categoriasSelecionas.put(categoria, true);
			}else{
				categoriasSelecionas.remove(categoria);
			}
			notifyAlterStatus();
		}
	}
	
	/**
	 * The button is enabled if any of these holds: the panel has a selection, the model already
	 * has options, or a clear is waiting to be applied.
	 */
	public void notifyAlterStatus() {
		if(!hasSelectedOptions() && !filtroModel.hasSelectedOptions() && !flagLimpar){
			btnContinue.setEnabled(false);
		}else{
			btnContinue.setEnabled(true);
		}
	}
	
	/**
	 * Picker selection counts only through flagBalance, not through the picker's current position.
	 */
	public boolean hasSelectedOptions() {
		return !categoriasSelecionas.isEmpty() || flagBalance;
	}
	

}
