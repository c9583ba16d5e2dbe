/*
 * Shows one invoice card: it inflates card_fatura into itself, then fills status, due date, totals
 * and payment details from a closed invoice, an open invoice and a summary model. The constructor
 * runs initViews, bindStatus, bindValues and updatePaymentVisibility in that order. The last step
 * depends on bindStatus, because it reads the payment date text that only the paid status fills.
 * Taps on the PDF area and on the payment-code button go to an optional CardFaturaListener.
 */
package com.norlevik.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;
import unnamed.R;


public class CardFatura extends LinearLayout implements View.OnClickListener {
	/**
	 * Its length, two, is the start index of the payment value span, and the string itself is
	 * passed to the span helper for the total and minimum values.
	 */
	private static final String CURRENCY_SYMBOL = "R$";
	/**
	 * Output pattern for dates parsed as yyyy-MM-dd: day and month, two digits each, joined by a
	 * slash.
	 */
	private static final String DATE_FORMAT = "dd/MM";

	private FaturaModel faturaFechada;
	private FaturaModel faturaAberta;
	private FaturaResumoModel resumo;

	/**
	 * Stays null until setOnCardFaturaListener is called, and clicks made before that are ignored.
	 */
	private CardFaturaListener mListener;

	// Infos top
	private LinearLayout debitoAutomaticoContainer;
	private View greenTopLine;
	private TextIconView checkStatusIcon;
	private TextView statusText;
	private TextView dueDateText;
	private TextView totalLabel;
	private TextView totalValueText;

	// Divider
	private View dividerView;

	// Payment info
	private RelativeLayout paymentContainer;
	private TextView paymentDateText;
	private TextView paymentValueText;

	// Valor minimo
	private RelativeLayout minimumValueContainer;
	private TextView minimumValueText;

	// Botoes
	private LinearLayout openPdfLayout;
	private TextView openPdfText;

	private Button generateCodeButton;

	public CardFatura(Context context, FaturaModel faturaFechada,
			FaturaModel faturaAberta, FaturaResumoModel resumo) {
		super(context);

		this.faturaFechada = faturaFechada;
		this.faturaAberta = faturaAberta;
		this.resumo = resumo;

		initViews();
		bindStatus();
		bindValues();
		updatePaymentVisibility();
	}

	/**
	 * Inflating with attachToRoot set to true makes this LinearLayout the parent of the layout's
	 * views, so the findViewById calls below search its children. Each id must exist in
	 * card_fatura with the type it is cast to.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.card_fatura, this, true);

		this.debitoAutomaticoContainer = (LinearLayout) findViewById(R.id.container_debito_automatico);
		this.greenTopLine = findViewById(R.id.line_green_top);
		this.checkStatusIcon = (TextIconView) findViewById(R.id.check_status);
		this.statusText = (TextView) findViewById(R.id.tv_fatura_status);
		this.dueDateText = (TextView) findViewById(R.id.tv_fatura_vencimento);
		this.totalLabel = (TextView) findViewById(R.id.tv_fatura_total);
		this.totalValueText = (TextView) findViewById(R.id.tv_fatura_total_valor);

		this.dividerView = findViewById(R.id.divider);

		this.paymentContainer = (RelativeLayout) findViewById(
				R.id.container_fatura_pagamento);
		this.paymentDateText = (TextView) findViewById(
				R.id.tv_fatura_data_pagamento);
		this.paymentValueText = (TextView) findViewById(
				R.id.tv_fatura_valor_pagamento);

		this.minimumValueContainer = (RelativeLayout) findViewById(R.id.container_valor_minimo);
		this.minimumValueText = (TextView) findViewById(R.id.tv_fatura_minimo_valor);

		this.openPdfLayout = (LinearLayout) findViewById(
				R.id.ll_open_pdf);
		this.openPdfText = (TextView) findViewById(R.id.text_open_pdf);

		this.generateCodeButton = (Button) findViewById(R.id.btn_generate_code);

		// Configura Listeners
		this.openPdfLayout.setOnClickListener(this);
		this.generateCodeButton.setOnClickListener(this);

		// Altera tamanho da fonte do texto para ficar menor
		CharSequence pdfText = Utils.spanAbsoluteSizeText(
				openPdfText.getText(), 6, openPdfText.getText().length(),
				14, 16);
		// The span runs from index 6 of the label to its end, with the sizes 14 and 16 passed to
		// the helper.
		openPdfText.setText(pdfText);
	}

	/**
	 * Picks the status header from the status computed from both invoices. Any other status leaves
	 * the header as the layout defines it.
	 */
	private void bindStatus() {
		switch (FaturasAtualProximaModel.getStatusFatura(faturaFechada,
				faturaAberta)) {

		case FECHADA:
			// Closed is shown when at least one invoice exists and either has entries or is not
			// zeroed by its summary; otherwise the card says there is no history. resumo must be
			// non-null here whenever an invoice is.
			if ((faturaFechada != null
					&& (!faturaFechada.isFaturaSemLancamentos()
					|| !FaturaUtils
					.isFaturaZerada(
							resumo.getFatura_fechada_resumo(),
							faturaFechada)))
					|| (faturaAberta != null
					&& (!faturaAberta
					.isFaturaSemLancamentos() || !FaturaUtils
					.isFaturaZerada(
							resumo.getFatura_aberta_resumo(),
							faturaAberta)))) {
				showClosedStatus();
			} else {
				showNoHistoryStatus();
			}
			break;

		case ABERTA:
			showOpenStatus();
			break;

		case PAGA:
			showPaidStatus();
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the payment rows, divider, minimum value and code button when there is no open
	 * invoice, or when the closed invoice has no entries and is zeroed. faturaFechada is read only
	 * when faturaAberta is non-null, and then it must be non-null too.
	 */
	private void updatePaymentVisibility() {
		if (faturaAberta == null
				|| (faturaFechada.isFaturaSemLancamentos() && FaturaUtils
				.isFaturaZerada(resumo.getFatura_fechada_resumo(),
						faturaFechada))) {
			paymentContainer.setVisibility(GONE);
			dividerView.setVisibility(GONE);
			minimumValueContainer.setVisibility(GONE);
			generateCodeButton.setVisibility(GONE);
		} else {
			// The payment container shows only when the date text is non-empty, which
			// showPaidStatus sets, so this must run after bindStatus.
			if (!TextUtils.isEmpty(paymentDateText.getText())) {
				paymentContainer.setVisibility(VISIBLE);
			} else {
				paymentContainer.setVisibility(GONE);
			}

			dividerView.setVisibility(VISIBLE);
			minimumValueContainer.setVisibility(VISIBLE);
			generateCodeButton.setVisibility(VISIBLE);
		}
	}

	private void showOpenStatus() {
		totalLabel.setText(R.string.fatura_total_parcial);
		statusText.setText(getResources()
				.getString(R.string.fatura_aberta));
		statusText.setTextColor(getResources().getColor(
				R.color.cinza));
	}

	private void showNoHistoryStatus() {
		totalLabel.setText(R.string.fatura_total);
		statusText.setText(getResources().getString(
				R.string.fatura_nao_ha_historico_de_fatura));
		// INVISIBLE rather than GONE keeps the space of the due date in the layout.
		dueDateText.setVisibility(INVISIBLE);
	}

	private void showClosedStatus() {
		totalLabel.setText(R.string.fatura_total);
		statusText.setText(getResources().getString(
				R.string.fatura_fechada));

		// This method and showPaidStatus only ever make the automatic debit row visible; neither
		// hides it.
		if (resumo != null && resumo.isDebitoAutomatico()) {
			debitoAutomaticoContainer.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * Needs faturaAberta and its previous balance to be non-null; the last payment date is
	 * converted from yyyy-MM-dd to dd/MM and put into the payment date string.
	 */
	private void showPaidStatus() {
		// Mostra valor de data e valor do pagamento
		String lastPaymentDate = DataUtils.formatDate(faturaAberta
				.getSaldo_fatura_anterior().getDataUltimoPagamento(),
				"yyyy-MM-dd", DATE_FORMAT);
		paymentDateText.setText(getResources().getString(
				R.string.fatura_data_pagamento, lastPaymentDate));

		String paymentValue = MoneyUtils.formatReais(faturaAberta
				.getSaldo_fatura_anterior().getTotalPagamentoFatura());
		CharSequence paymentValueSpan = Utils.spanAbsoluteSizeText(paymentValue,
				CURRENCY_SYMBOL.length(), paymentValue.length(), 12, 14);
		paymentValueText.setText(paymentValueSpan);

		checkStatusIcon.setVisibility(VISIBLE);
		statusText.setText(getResources().getString(
				R.string.fatura_paga));
		statusText.setTextColor(getResources().getColor(
				R.color.verde_6fa249));
		greenTopLine.setVisibility(VISIBLE);

		if (resumo != null && resumo.isDebitoAutomatico()) {
			debitoAutomaticoContainer.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * The due date is the current invoice's when an open invoice exists and the next one's
	 * otherwise. The total reads the closed summary in the first case and the open summary in the
	 * second. resumo is read without a null check, so it must be non-null.
	 */
	public void bindValues() {
		// Atualiza com dia do mês de vencimento
		String dueDate = DataUtils.formatDate(
				faturaAberta != null ? FaturaUtils.getDataVencFaturaAtual(
						resumo, faturaFechada) : FaturaUtils
						.getDataVencFaturaProx(resumo, faturaFechada),
				"yyyy-MM-dd", DATE_FORMAT);
		dueDateText.setText(getResources().getString(
				R.string.fatura_vencimento, dueDate));

		// Atualiza com valor da fatura atual ou proxima e coloca formato
		String totalValue = MoneyUtils.formatReaisSignFirst(FaturaUtils
				.getValorFatura(
						faturaAberta != null ? resumo
								.getFatura_fechada_resumo() : resumo
								.getFatura_aberta_resumo(), faturaFechada));
		// Ajusta tamanho da fonte do valor e do símbolo R$
		int size = 24;
		// A formatted total longer than eight characters drops from size 24 to 21, so a
		// nine-character value gets the sizes 21 and 42 in its span.
		if (totalValue.length() > 8) {
			size = 21;
		}
		totalValueText.setTextSize(size);
		CharSequence totalValueSpan = Utils.spanAbsoluteSizeText(totalValue,
				CURRENCY_SYMBOL, size, (size * 2));
		totalValueText.setText(totalValueSpan);

		// Without a payment summary the minimum value text is left as it is.
		if (resumo.getPagamento_resumo() != null) {
			// Atualiza com valor mínimo
			String minimumValue = MoneyUtils.formatReais(resumo
					.getPagamento_resumo().getPagamento_minimo());
			CharSequence minimumValueSpan = Utils.spanAbsoluteSizeText(minimumValue,
					CURRENCY_SYMBOL, 12, 18);
			minimumValueText.setText(minimumValueSpan);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the id of the clicked view; any other id does nothing.
		if (v.getId() == R.id.ll_open_pdf) {
			if (mListener != null) {
				mListener.onClickPDF();
			}
		} else if (v.getId() == R.id.btn_generate_code) {
			if (mListener != null) {
				mListener.onClickGenerateCodePayment();
			}
		}
	}

	public void setOnCardFaturaListener(CardFaturaListener listener) {
		mListener = listener;
	}

	/**
	 * Receives the card's two taps; it is set through setOnCardFaturaListener.
	 */
	public interface CardFaturaListener {
		void onClickGenerateCodePayment();

		void onClickPDF();
	}
}
