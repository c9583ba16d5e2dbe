/*
 * Lists the compared cards as rows of one comparison page. Each row shows a card's name, minimum
 * income, points, first annual fee and image, plus an HTML description built from the detail group
 * that positionSwipe selects: 0 for benefits, 1 for incentives, 2 for advantages. The row position
 * indexes the parallel lists in ProdutosComparados, so each of them needs at least as many entries
 * as the benefit list that sets the row count. Tapping a row's details area stores that card's
 * product id in the session and moves the flow to the selected-card summary step.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.model.ProdutosComparados;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.StringUtils;

import java.util.List;

import unnamed.ViewCache;
import unnamed.R;

public class PecaJaCartoesComparacaoSwipeAdapter extends BaseAdapter {

	private Context context;
	private ProdutosComparados cartoes;
	/**
	 * Page index. The values 0, 1 and 2 pick the detail group; any other value leaves the
	 * description empty.
	 */
	private int positionSwipe;
	private String strDesc;
	
	
	private PecaJaBaseFragment.PecaJaCallback callback;
	
	/**
	 * Link schemes in the description are rewritten to the webview prefixes below before
	 * rendering.
	 */
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final String WEBVIEWHTTP = "webviewhttp://";
	private static final String WEBVIEWHTTPS = "webviewhttps://";

	public PecaJaCartoesComparacaoSwipeAdapter(ProdutosComparados cartoes,
			Context context, int positionSwipe, PecaJaBaseFragment.PecaJaCallback callback) {
		super();
		
		this.cartoes = cartoes;
		this.context = context;
		this.positionSwipe = positionSwipe;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return cartoes.getBeneficio().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.rowlist_pecaja_comparar_cartoes_swipe, null);
		}

		ImageView imgCartao = (ImageView) ViewCache.findCachedView(v, R.id.img_peca_ja_comparar_cartoes_swipe_id);
		ProgressBar pb = (ProgressBar) ViewCache.findCachedView(v, R.id.loading_peca_ja_comparar_cartoes_swipe_id);
		
		final TextView txtNomeCartao 		= (TextView) ViewCache.findCachedView(v, R.id.txt_peca_ja_comparar_cartoes_nome_cartao_id);
		final TextView txtDescricao 		= (TextView) ViewCache.findCachedView(v, R.id.txt_peca_ja_comparar_cartoes_swipe_descricao_id);
		final TextView txtRendaMinima 		= (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaRendaMinima);
		final TextView txtAnuidade 			= (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaAnuidade);
		final TextView txtPontuacao 		= (TextView) ViewCache.findCachedView(v, R.id.txtPecaJaPontuacao);
		
		final LinearLayout linearMostrarDetalhes = (LinearLayout) ViewCache.findCachedView(v, R.id.component_arrow_text_container_id);
		
		// A new listener is attached on each bind, so a recycled row reports the card at its
		// current position.
		linearMostrarDetalhes.setOnClickListener(new OnClickBts(position));				
		
		resolveByType(txtNomeCartao, txtDescricao, txtRendaMinima, txtAnuidade, txtPontuacao, position);
		
		// An image load starts on every bind, using the benefit entry's image address, with pb
		// passed in as the progress view.
		DownloadImageAsyncTask task2 = new DownloadImageAsyncTask(cartoes
				.getBeneficio().get(position).getImagem(), imgCartao, pb,
				context);
		task2.execute();

		return v;
	}
	
	/**
	 * Always returns the selected-card summary step.
	 */
	public PecaJaSteps next() {		
		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}
	
	private final class OnClickBts implements View.OnClickListener {
		
		private int position;
		
		public OnClickBts(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The session is updated before moving on, so the product id is already set when
			// nextStep runs.
			callback.getSessaoModel().setIdProdutoSelecionado(cartoes.getBeneficio().get(position).getIdProduto());
			
			callback.nextStep(next());
		}
	}
	
	private void resolveByType(TextView txtNomeCartao, TextView txtDescricao, TextView txtRendaMinima, TextView txtAnuidade, TextView txtPontuacao, int position) {
		
		txtNomeCartao.setText(cartoes.getBeneficio().get(position).getDescricaoProduto());
		txtRendaMinima.setText(cartoes.getRendaMinima().get(position).getRenda());
		txtPontuacao.setText(cartoes.getPontuacao().get(position).getPontuacao());
		txtAnuidade.setText(cartoes.getAnuidade().get(position).getPrimeiraAnuidade());

		cartoes.getIncentivo().get(position).getDescricaoIncentivo();
		cartoes.getVantagens().get(position).getDescricaoVantagem();
				
		// strDesc is a field and is reset on each bind, so text from a previous row never carries
		// over.
		strDesc = "";
		
		if (positionSwipe == 0) {
			List<ProdutosComparados.Detalhe> listBeneficio = cartoes.getBeneficio().get(position)
					.getDetalhes();
			
			// The title and description of each detail are appended with no separator, and empty
			// ones are skipped.
			for (int i = 0; i < listBeneficio.size(); i++) {	
				
				if(!StringUtils.isEmpty(listBeneficio.get(i).getTituloDetalhes()))
						strDesc += listBeneficio.get(i).getTituloDetalhes();
				
				if(!StringUtils.isEmpty(listBeneficio.get(i).getDescricaoBeneficio()))
						strDesc += listBeneficio.get(i).getDescricaoBeneficio();
				
			}
		}

		if (positionSwipe == 1) {
			List<ProdutosComparados.Detalhe_> listIncentivo = cartoes.getIncentivo().get(position).getDetalhes();
			
			for (int i = 0; i < listIncentivo.size(); i++) {		
				
				if(!StringUtils.isEmpty(listIncentivo.get(i).getTituloIncentivo()))
					strDesc += listIncentivo.get(i).getTituloIncentivo();
				
				if(!StringUtils.isEmpty(listIncentivo.get(i).getDescricaoIncentivo()))
					strDesc += listIncentivo.get(i).getDescricaoIncentivo();
			}
		}

		if (positionSwipe == 2) {
			List<ProdutosComparados.Detalhe__> listVantagens = cartoes.getVantagens().get(position).getDetalhes();
			for (int i = 0; i < listVantagens.size(); i++) {
				
				
				if(!StringUtils.isEmpty(listVantagens.get(i).getTituloVantangem()))
					strDesc += listVantagens.get(i).getTituloVantangem();

				
				if(!StringUtils.isEmpty(listVantagens.get(i).getDescricaoVantangem()))
					strDesc += listVantagens.get(i).getDescricaoVantangem();

			}				
		}
		
		strDesc = strDesc.replace(HTTP, WEBVIEWHTTP).replace(HTTPS, WEBVIEWHTTPS);
		
		txtDescricao.setText(Html.fromHtml(strDesc));
		// LinkMovementMethod makes the links in the rendered HTML respond to taps.
		txtDescricao.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
