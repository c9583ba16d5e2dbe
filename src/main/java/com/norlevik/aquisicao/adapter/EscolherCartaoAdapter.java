/*
 * Builds one tappable row per card offer into a LinearLayout, showing the card name, fee text from
 * getPrimeira_anuidade, the minimum income and an image loaded in the background. Each row carries
 * its SolicitacaoModel as its tag, and a tap passes that model to the ClickCallback given at
 * construction. For the fee text, a layout listener waits until the TextView has a layout. If the
 * first displayed line ends with the currency symbol, the listener rewrites the text so that the
 * symbol starts the next line instead.
 */
package com.norlevik.aquisicao.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.aquisicao.model.solicitacao.DadosCartoes;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.MoneyUtils;

import java.util.List;

import unnamed.AppLogger;
import unnamed.R;

public class EscolherCartaoAdapter {

	private Context context;
	private LinearLayout linear;
	private ClickCallback callback;

	public EscolherCartaoAdapter(LinearLayout linear,  Context context, ClickCallback callback){
		this.linear = linear;
		this.context = context;
		this.callback = callback;
	}

	public void build(List<SolicitacaoModel> listaCartao) {
		View row;
		LayoutInflater inflater = LayoutInflater.from(context);
		SolicitacaoModel solicitacao;
		for (int i = 0; i <listaCartao.size(); i++) {
			solicitacao= listaCartao.get(i);
			row = inflater.inflate(R.layout.row_escolher_cartao_aquisicao, null);
			//first line
			if(i == 0){
				View line = row.findViewById(R.id.top_line);
				line.setVisibility(View.VISIBLE);
			}

			DadosCartoes dadosCartoes = solicitacao.getDadosCartoes();
			//configure image of card
			this.configImgCards(row, solicitacao);

			//nome_cartao (tipo do cartao)
			TextView textViewNomeCartao = (TextView) row.findViewById(R.id.txt_tipo_cartao);
			textViewNomeCartao.setText(dadosCartoes.getNome_cartao().toLowerCase());


			//valor anuidade
            TextView tvFeeDescription = (TextView) row.findViewById(R.id.txt_anuidade);
			String anuidade = dadosCartoes.getPrimeira_anuidade();
            // Cleared first so that a row with an empty fee value shows no text.
            tvFeeDescription.setText("");

			if (!TextUtils.isEmpty(anuidade) ) {
				// All spaces are stripped and then put back in fixed places: 12X $ 10 OU $ 120
				// becomes 12X$10OU$120 and ends as 12x $ 10 ou $ 120, with a non-breaking space
				// after each symbol. Any existing lowercase ou or x is spaced the same way.
				StringBuilder sbFormulaFees = new StringBuilder(anuidade.replaceAll(" ",""));

				//re-format text
				String feesText = sbFormulaFees.toString().replaceAll("OU","ou");
				feesText = feesText.replaceAll("ou"," ou ");
				feesText = feesText.replaceAll("X","x");
                feesText = feesText.replaceAll("x","x ");
				// The dollar sign is escaped in both arguments because replaceAll reads the
				// pattern as a regex and the replacement as allowing group references.
				feesText = feesText.replaceAll("\\$","\\$\u00a0");

                tvFeeDescription.setText(context.getString(R.string.anuidade_replace_param, feesText));
                //when the text wraps, keep the currency symbol together with its value
                tvFeeDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ChangeLineListener (tvFeeDescription));
			}

			//renda minima
			String rendaMinimaCartao = MoneyUtils.formatReais(dadosCartoes.getRenda_minima_cartao(), 2, false);
			TextView textViewRendaMinimaContratar = (TextView) row.findViewById(R.id.txt_renda_minima);
			textViewRendaMinimaContratar.setText(context.getString(R.string.renda_minima_replace_param, rendaMinimaCartao));

			
			// The model is stored as the view's tag, and the click handler reads it back from the
			// clicked view.
			row.setTag(solicitacao);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SolicitacaoModel solicitacao = (SolicitacaoModel) v.getTag();
					AppLogger.info("AQUISICAO", "solicitacao = " + solicitacao.toString());
					callback.notifyClick(solicitacao);
				}
			});
			
			linear.addView(row);
		}

	}


	private void configImgCards(View row, SolicitacaoModel solicitacao) {
		DadosCartoes dadosCartoes = solicitacao.getDadosCartoes();
		//configura os loadings por cartao
		ProgressBar loading_selecao_cartoes = (ProgressBar) row.findViewById(R.id.loading_selecao_cartoes_id);

		//configura a imagem de cada cartao
		ImageView img_selecao_cartoes = (ImageView) row.findViewById(R.id.img_selecao_cartoes_id);
		// Hands the row's image and progress views and a drawable resource to the task, which runs
		// asynchronously once execute is called.
		DownloadImageAsyncTask downloader =
				new DownloadImageAsyncTask(dadosCartoes.getUrl_pequena_cartao(), img_selecao_cartoes, loading_selecao_cartoes, context, R.drawable.cartao_nao_disponivel_sem_sombra);
		downloader.execute();

	}



	/**
	 * When the text spans more than one line and the first line ends with the
	 * currency symbol, moves the symbol to the start of the next line.
	 */
	private class ChangeLineListener implements ViewTreeObserver.OnGlobalLayoutListener{
		private TextView textview;
		private boolean isExecute;

		public ChangeLineListener(TextView textview){
			this.textview = textview;
			this.isExecute = true;
		}

		@Override
		public void onGlobalLayout() {
			// The flag only blocks calls made while this one is still running. It is reset at the
			// end; the listener removes itself once a layout is available.
			if(isExecute){
				isExecute = false;
				final Layout layout = textview.getLayout();
				if(layout!=null){
					// Removing the listener before setText means the layout pass that setText
					// triggers does not run this rewrite again.
					textview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int lines = layout.getLineCount();
					if(lines>1){
						String text = "";
						String[] arrText = getLines(textview);
						String simboloMoeda = context.getString(R.string.simbolo_moeda);
						String lineSeparator = System.getProperty("line.separator");

						text = arrText[0];
						int index = text.lastIndexOf(simboloMoeda);

						// Rewrites only when the trimmed first line ends with the symbol. For
						// example, lines Fee 12x $ and 10 become Fee 12x and $ 10.
						if(index>-1 && text.trim().endsWith(simboloMoeda)){
							fomatterLineSeparator(arrText, simboloMoeda, lineSeparator, text, index);
						}
					}
				}
				isExecute = true;
			}
		}

		private void fomatterLineSeparator(String[] arrText, String simboloMoeda,
				String lineSeparator, String text, int index) {
			// Separators are stripped from the first line, and then it is cut at index - 1,
			// measured on the untrimmed line. This drops the symbol and the one character before
			// it.
			String txtFirst = text.replace(lineSeparator, "").trim();
			String txtCut = txtFirst.substring(0, index-1).trim();

			StringBuilder sb = new StringBuilder(txtCut);
			// The symbol is appended after a line separator. The remaining lines follow with their
			// own separators removed, so the forced break sits just before the symbol.
			sb.append(lineSeparator).append(simboloMoeda+" ");

			for (int i = 1; i < arrText.length; i++) {
				String txtSegura = arrText[i].replace(lineSeparator, "");
				sb = sb.append(txtSegura);
			}

			AppLogger.debug(this.getClass().getSimpleName(), sb.toString());
			textview.setText(sb);
		}

		/**
		 * Get all lines displayed on screen by the text view
		 */
		private String[] getLines(TextView textView) {
			// Slices the full text at each line's end offset from the Layout. The pieces are
			// consecutive, and joined they give back the whole text; each piece keeps any trailing
			// space or newline of its line.
			int lines = textView.getLineCount();

			Layout textViewLayout = textView.getLayout();
			String textViewText = textView.getText().toString();


			String[] textLines = new String[lines];

			int cursor = 0;

			for (int i = 0; i < lines; i++) {

				int lineEndIndex = textViewLayout.getLineEnd(i);
				String lineText = textViewText.substring(cursor, lineEndIndex);
				cursor = lineEndIndex;
				textLines[i] = lineText;
			}

			return textLines;
		}
	}

	/**
	 * Implemented by the caller to receive the model of the tapped row.
	 */
	public interface ClickCallback {
		public void notifyClick(SolicitacaoModel solicitacao);
	}
}
