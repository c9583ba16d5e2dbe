/*
 * Backs a list of card products and a compare mode in which up to four products can be ticked.
 * addAll and toggleCheckCard keep each Produto's check flag in step with selectedItems, which
 * clear leaves intact, so ticks survive a reload of the results. getView binds the formatted
 * annual fee, minimum income and points text, and shows the compare checkbox only in compare mode.
 * Every view getView returns is recorded so setCompare can animate its checkbox. linearspace keeps
 * the spacer of the last bound row, which notifyLoading uses to show a progress container.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.utils.PecaJaAnimationUtils;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewCache;
import unnamed.R;

public class ADPCartoesPecaJa extends BaseAdapter {
	
	private Context context;
	private ArrayList<Produto> items;
	/**
	 * Spacer of the most recently bound row; each getView call sets it and notifyLoading reads it.
	 */
	private View linearspace;
	private ArrayList<View> listaViews;
	private boolean compare = false;
	/**
	 * Products ticked for comparison. The list is kept across clear, so ticks can be restored when
	 * the same products come back through addAll.
	 */
	private ArrayList<Produto> selectedItems;
	
	public ADPCartoesPecaJa(ArrayList<Produto> items , Context context){
		this.context = context;
		this.items = items;
		this.listaViews = new ArrayList<View>();
		this.selectedItems = new ArrayList<Produto>();
	}
	
	
	/**
	 * Replaces the list instead of emptying it, so the caller's list and selectedItems are left as
	 * they were.
	 */
	public void clear() {
		this.items = new ArrayList<Produto>();
		notifyDataSetChanged();
	}

	/**
	 * A new product is marked checked when its id matches any selected product and is unchecked
	 * otherwise, so a check flag left over from an earlier selection does not show.
	 */
	public void addAll(List<Produto> list) {
		this.items.addAll(list);
		
		for (int i = 0; i < list.size(); i++) {
			boolean isSelected = false;
			
			for (int j = 0; j < selectedItems.size(); j++) {
				Produto produto2 = list.get(i);
				Produto produto1 = selectedItems.get(j);
				
				if(produto2.getId_produto().equals(produto1.getId_produto())) {
					list.get(i).setCheck(true);
					isSelected = true;
					break;
				}
			}
			
			if(list.get(i).isCheck() && isSelected == false)
				list.get(i).setCheck(false);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public Produto getItem(int position) {
		return items.get(position);
	}
	

	public boolean isCompare() {
		return compare;
	}

	/**
	 * Leaving compare mode clears every tick and the selection before the checkbox animation runs.
	 */
	public void setCompare(boolean compare) {
		this.compare = compare;
		if(!compare){
			removeCompare();
		}
		notifyCompare();
	}
	
	/**
	 * Walks every view getView has returned so far, including recycled views recorded more than
	 * once, and animates each checkbox in or out according to the current mode.
	 */
	private void notifyCompare(){
		for(int i = 0; i< listaViews.size(); i++){
			View v = listaViews.get(i);
			CheckBox cb = (CheckBox) v.findViewById(R.id.cbComparar);
			if(cb != null){
				PecaJaAnimationUtils.animation(cb, isCompare());
			}
		}
		
	}
	
	private void removeCompare() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).setCheck(false);
		}
		
		selectedItems.clear();
		notifyDataSetChanged();
	}
	
	public ArrayList<Produto> getCardsCheck() {
		return selectedItems;
	}
	
	/**
	 * Caps the comparison at four selected products.
	 */
	private boolean canCheck(){
		return selectedItems.size() < 4;
	}
	
	/**
	 * Returns false when the id is not in the current list, after dropping it from the selection,
	 * or when a fifth product is refused; otherwise it returns true. When the id is found, the
	 * loop leaves produtoChecked on the matching product. Example: with four products selected,
	 * toggling an unchecked one leaves it unchecked and returns false, while toggling a checked
	 * one unchecks it, removes it from selectedItems and returns true.
	 */
	public boolean toggleCheckCard(String id) {
		int selectedIndex = -1;
		boolean canCheckInteger = true;
		Produto produtoChecked = null;
		
		for (int i = 0; i < items.size(); i++) {
			Produto produtoCheck =  items.get(i);
			produtoChecked = produtoCheck;
			if(items.get(i).getId_produto().equals(id)) {
				selectedIndex = i;
				break;
			}
		}
		
		if(selectedIndex<0) {
			canCheckInteger = false;
			
			// Removal matches by id, and the loop breaks right after removing so the for-each
			// iterator never advances over the modified list.
			for (Produto produto : selectedItems) {
				if(produto.getId_produto().equals(id)) {
					selectedItems.remove(produto);
					break;
				}
			}
			
			
			notifyDataSetChanged();
			return canCheckInteger;
		}
		
		Produto itemProduto = items.get(selectedIndex);
		
		if(itemProduto.isCheck()){
			items.get(selectedIndex).setCheck(false);
			for (Produto produto : selectedItems) {
				if(produto.getId_produto().equals(produtoChecked.getId_produto())) {
					selectedItems.remove(produto);
					break;
				}
			}
		}else{
			if(canCheck()){
				items.get(selectedIndex).setCheck(true);
				selectedItems.add(produtoChecked);
			}else{
				canCheckInteger = false;
			}
		}
		
		notifyDataSetChanged();
		return canCheckInteger;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.row_escolher_cartao_peca_ja, null);
		}
		
		linearspace = ViewCache.findCachedView(v, R.id.linearspace);
		
		CheckBox cbComparar = (CheckBox) ViewCache.findCachedView(v, R.id.cbComparar);
		ImageView imagem = (ImageView) ViewCache.findCachedView(v, R.id.imgPecaJaCartao);
		
		ProgressBar linearprogress = (ProgressBar) ViewCache.findCachedView(v, R.id.loading_selecao_cartoes_id);
		
		TextView txtNomeProduto = (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaNomeProduto);
		TextView txtRendaMinima	= (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaRendaMinima);
		TextView txtPontos = (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaPontuacao);
		TextView txtAnuidade = (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaAnuidade);
		
		final Produto item = getItem(position);
		
		// The fee is normalized twice. formatarAnuidade inserts ordinary spaces, and this pass
		// strips them again and puts a non-breaking space after the currency sign. Example:
		// 12XR$10 becomes 12x R$ 10, then 12x R$ followed by a non-breaking space and 10.
		String anuidadeFormatada = formatarAnuidade(item);
		txtAnuidade.setText("");
		
		if (!TextUtils.isEmpty(anuidadeFormatada)) {
			anuidadeFormatada = anuidadeFormatada.replaceAll(" ", "").replaceAll("OU", "ou").replaceAll("ou", " ou ")
												.replaceAll("X", "x").replaceAll("x", "x ").replaceAll("\\$", "\\$\u00A0");
			txtAnuidade.setText(context.getString(R.string.primeira_anuidade_replace_param, anuidadeFormatada));
		}
		
		txtNomeProduto.setText(item.getDescricao());		
		txtRendaMinima.setText(getRendaMinimaFormatado(item));
		txtPontos.setText(getPontuacaoFormatado(item));
		
		new DownloadImageAsyncTask(item.getUrl_imagem_menor(), imagem , linearprogress ,context, R.drawable.cartao_nao_disponivel_sem_sombra).execute();
		
		cbComparar.setChecked(item.isCheck());
		
		// The spacer is reset on every bind because rows are recycled; in compare mode only the
		// last row shows it.
		linearspace.setVisibility(View.GONE);
		
		if(isCompare()){
			cbComparar.setVisibility(View.VISIBLE);
			if(getCount()-1 == position){
				linearspace.setVisibility(View.VISIBLE);
			}
		}
		// The row id is its position, and setPosition stores the same index on the product.
		v.setId(position);
			
		
		items.get(position).setPosition(position);
		listaViews.add(v);
		
		return v;
	}
	
	/**
	 * Returns true only in compare mode when the spacer of the last bound row is visible, and in
	 * that case also shows the progress container inside it.
	 */
	public boolean notifyLoading(){
		boolean json =  false;
		if(isCompare()){
			if(linearspace != null && linearspace.getVisibility() == View.VISIBLE){
				json = true;
			}else{
				json = false;
			}
			if(json){
				View loadContainer = linearspace.findViewById(R.id.layout_center_progress_container_id);
				loadContainer.setVisibility(View.VISIBLE);
			}
		}
		return json;
	}
	
	/**
	 * Removes spaces and lower-cases OU and X. It then surrounds ou with spaces and puts a space
	 * after each x and each dollar sign.
	 */
	private String formatarAnuidade(Produto item) {
		String anuidade = item.getPrimeira_anuidade();
		
		if (!TextUtils.isEmpty(anuidade)) {
			anuidade = anuidade.replaceAll(" ", "").replaceAll("OU", "ou").replaceAll("ou", " ou ").replaceAll("X", "x")
					.replaceAll("x", "x ").replaceAll("\\$", "\\$ ");
		}

		return anuidade;
	}
	
	/**
	 * Builds the points label, a space and the value. An empty value, or one equal to the
	 * not-available text ignoring case, shows the not-available text instead.
	 */
	private String getPontuacaoFormatado(Produto item) {
		final StringBuilder pontuacaoText = new StringBuilder(context.getString(R.string.pontuacao)).append(" ");
		final String naoPossui = context.getString(R.string.nao_possui);
		final String pontuacao = item.getPontuacao();

		if (!TextUtils.isEmpty(pontuacao) && !item.getPontuacao().equalsIgnoreCase(naoPossui)) {				
			pontuacaoText.append(pontuacao);
			
		} else {
			pontuacaoText.append(naoPossui);
		}		

		return pontuacaoText.toString();
				
	}
	
	/**
	 * Formats the minimum income with two decimals and places it into the minimum-income template;
	 * if formatting gives an empty string, the template gets the not-available text instead.
	 */
	private String getRendaMinimaFormatado(Produto item){
		final String naoPossui  			= context.getString(R.string.nao_possui);		
		String formatReaisResult 			= MoneyUtils.formatReais(item.getRenda_minima(), 2, false);
		
		formatReaisResult = context.getString(R.string.renda_minima_replace_param, 
				(TextUtils.isEmpty(formatReaisResult) ? naoPossui : formatReaisResult));
		
		return formatReaisResult;
	}

}
