/*
 * Models the card timeline and turns it into list entries. fromJson parses a full response, tidies
 * each authorization's embossed name and stores the result in a static shared instance. loader
 * builds an equivalent instance from an additional-card PDF model and stores it the same way.
 * addFaturaPagaEFechada then reads that shared instance to append synthetic paid-invoice and
 * closed-invoice entries to a caller's list. isCartaoSemLancamentosEmFaturas decides whether there
 * is invoice data to show, and it skips the service status check for loader-built instances.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.faturadigital.model.adicional.FaturaAdicionalModel;
import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.faturadigital.model.adicional.FaturaResumoAdicionalModel;
import com.norlevik.programapontos.model.ProgramaPonto_;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppLogger;

public class TimeLineModel implements Serializable
{
	private static final long serialVersionUID = -3354143828819449121L;
	
	/**
	 * Status and name markers set on the synthetic entries built by addFaturaPagaEFechada; SIM is
	 * compared case-sensitively with the automatic-debit flag, and STATUS_FECHADA
	 * case-insensitively with the current invoice status.
	 */
	private static final String INDICADOR_FATURA_PAGA = "compra_paga";
	private static final String INDICADOR_FATURA_FECHADA_AUTOMATICO = "automatica";
	private static final String INDICADOR_FATURA_FECHADA = "hapagar";
	private static final String SIM = "sim";
	private static final String STATUS_FECHADA = "fechada";
	
	/**
	 * Last timeline built by fromJson or loader, or set through setTimeLine; addFaturaPagaEFechada
	 * reads this rather than the receiving instance.
	 */
	private static TimeLineModel timeLine;
	
	private ArrayList<LancamentosModel> historico_autorizacoes;
	private StatusModel status_servico;

	@SerializedName("programa_ponto")
	@Expose
	private ProgramaPonto_ programaPonto;

	private DataMelhorCompraModel data_melhor_compra;
	
	private FaturasAtualProximaModel faturas;
	
	private LimitesModel limites;
	
	private FaturaResumoModel fatura_resumo;
	
	// true quando a timeline foi montada pelo loader a partir de um FaturaPDFAdicionalModel
	private boolean fromAdicionalModel = false;

	public StatusModel getStatus_servico() {
		return status_servico;
	}

	public DataMelhorCompraModel getData_melhor_compra() {
		return data_melhor_compra;
	}

	public FaturasAtualProximaModel getFaturas() {
		return faturas;
	}

	public static TimeLineModel getTimeLine() {
		return timeLine;
	}

	public LimitesModel getLimites() {
		return limites;
	}

	public ArrayList<LancamentosModel> getHistorico_autorizacoes() {
		return historico_autorizacoes;
	}
	
	public FaturaResumoModel getFatura_resumo() {
		return fatura_resumo;
	}

	public ProgramaPonto_ getProgramaPonto() {
		return programaPonto;
	}

	/**
	 * Starts with an empty authorization list; setHistorico_autorizacoes or parsed data may
	 * replace it.
	 */
	public TimeLineModel(){
		historico_autorizacoes = new ArrayList<LancamentosModel>();
	}

	/**
	 * Overwrites the shared timeline before returning it, then runs every authorization's
	 * nome_embos through Utils.verifyNameLenght and replaces it in place; the loop expects the
	 * parsed authorization list to be non-null.
	 */
	public static TimeLineModel fromJson(final String json) {
		timeLine = Utils.buildGson().fromJson(json, TimeLineModel.class);
		for (int i=0; i < timeLine.getHistorico_autorizacoes().size(); i++){
			final String responseNameEmboss = Utils.verifyNameLenght(timeLine.getHistorico_autorizacoes().get(i).getNome_embos());
			timeLine.getHistorico_autorizacoes().get(i).setNome_embos(responseNameEmboss);
		}
		return timeLine;
	}
	
	/**
	 * Adiciona na lista os itens de fatura paga e de fatura fechada para a timeline.
	 * @param listTl lista que recebe os itens gerados
	 */
	public void addFaturaPagaEFechada(ArrayList<LancamentosModel> listTl) {

		// Set once the paid entry is added, and later copied onto a non-automatic closed entry
		// through setPgto.
		boolean geraFaturaPaga = false;
		if (timeLine.getFaturas() == null) {
			return;
		}

		FaturaModel faturaProxima = timeLine.getFaturas().getProxima();

		if (faturaProxima != null && !TextUtils.isEmpty(faturaProxima.getData_vencimento()))
		{
			SaldoFaturaAnteriorModel saldoFaturaAnterior = faturaProxima.getSaldo_fatura_anterior();

			// The paid entry needs at least one credit or payment, since its currency is taken
			// from the first one.
			if (saldoFaturaAnterior.getCreditos_pagamentos() != null && saldoFaturaAnterior.getCreditos_pagamentos().size() > 0)
			{
				final Double placeHolderPagamentoDouble = faturaProxima.getSaldo_fatura_anterior().getTotalPagamentoFaturaWithSign();

				if(placeHolderPagamentoDouble != null)
				{
					// The amount is stored as Double text, so a payment of 150.5 becomes "150.5".
					final String valorPlaceHolderPagamento = String.valueOf(placeHolderPagamentoDouble);

					if (!TextUtils.isEmpty(saldoFaturaAnterior.getDataUltimoPagamento())) {

						// The time suffix turns the payment date into a date-time; the paid entry
						// gets second 03 and the closed entry second 02, so on the same day the
						// paid one carries the later time.
						String data = saldoFaturaAnterior.getDataUltimoPagamento() + " 00:00:03";
						final LancamentosModel placeHolderCompraPaga = new LancamentosModel();
						placeHolderCompraPaga.setStatus_compra(INDICADOR_FATURA_PAGA);
						placeHolderCompraPaga.setData_do_registro(data);
						placeHolderCompraPaga.setValor_transacao_rs(valorPlaceHolderPagamento);
						placeHolderCompraPaga.setMoeda(saldoFaturaAnterior.getCreditos_pagamentos().get(0).getMoeda());
						placeHolderCompraPaga.setNome_embos(INDICADOR_FATURA_PAGA);
						listTl.add(placeHolderCompraPaga);

						geraFaturaPaga = true;
					}
				}
			}
		}

		FaturaModel faturaAtual = timeLine.getFaturas().getAtual();

		// FATURA HAPAGAR OU AUTOMATICO
		if(faturaAtual != null && !TextUtils.isEmpty(faturaAtual.getData_vencimento()))
		{
			final String status_fatura = faturaAtual.getStatus_fatura();

			if (!TextUtils.isEmpty(status_fatura) && status_fatura.equalsIgnoreCase(STATUS_FECHADA))
			{
				// Both fatura_resumo and its payment and closed-invoice summaries must be present
				// here; the status check does not guard them.
				String tipoPagamento = timeLine.getFatura_resumo().getPagamento_resumo().getDebito_automatico();

				final FaturasInfoModel faturaFechada = timeLine.getFatura_resumo().getFatura_fechada_resumo();

				String data = faturaFechada.getData_fechamento_fatura();

				if (!TextUtils.isEmpty(data))
				{
					data = data + " 00:00:02";

					AppLogger.info("TIMELINE", "data = " + data);

					final LancamentosModel placeHolderCompraHaPagar = new LancamentosModel ();
					
					// Only the exact text sim selects the automatic-debit status; any other value,
					// including other casing, gives the to-pay status plus the paid flag from the
					// first block.
					if(tipoPagamento.equals(SIM))
					{
						placeHolderCompraHaPagar.setStatus_compra(INDICADOR_FATURA_FECHADA_AUTOMATICO);
					}
					else
					{
						placeHolderCompraHaPagar.setStatus_compra(INDICADOR_FATURA_FECHADA);
						placeHolderCompraHaPagar.setPgto(geraFaturaPaga);
					}

					placeHolderCompraHaPagar.setData_do_registro(data);

					final Double placeHolderValorHaPagarDouble = faturaFechada.getTotalFaturaWithSign();

					// Without a numeric invoice total the closed entry is dropped, even though its
					// status and date were already set.
					if(placeHolderValorHaPagarDouble != null)
					{
						final String valorPlaceHolderHaPagar = String.valueOf(placeHolderValorHaPagarDouble);
						placeHolderCompraHaPagar.setValor_transacao_rs(valorPlaceHolderHaPagar);
						placeHolderCompraHaPagar.setMoeda(faturaAtual.getCabecalho_fatura().getMoeda());

						// The due date comes from FaturaUtils and is shortened to day and month,
						// giving a description such as vencimento em DD/MM.
						final String dataVencimento = formatDateString(FaturaUtils.getDataVencFaturaAtual(timeLine.getFatura_resumo(), faturaAtual));
						
						placeHolderCompraHaPagar.setDescricao_estabelecimento("vencimento em " + dataVencimento);

						listTl.add(placeHolderCompraHaPagar);
					}
				}
			}
		}
	}

	/**
	 * Expects a non-null string laid out as YYYY-MM-DD, at least ten characters long, and returns
	 * DD/MM; an empty string returns an empty string.
	 */
	private String formatDateString(String date)
	{
		String newDate = "";

		if(!date.isEmpty())
		{
			String mes = date.substring(5, 7); 
			String dia = date.substring(8, 10);

			newDate = dia + "/" + mes; // "DD/MM"
		}

		return newDate;
	}

	public void setData_melhor_compra(DataMelhorCompraModel data_melhor_compra) {
		this.data_melhor_compra = data_melhor_compra;
	}

	public void setFaturas(FaturasAtualProximaModel faturas) {
		this.faturas = faturas;
	}

	public void setLimites(LimitesModel limites) {
		this.limites = limites;
	}

	public void setHistorico_autorizacoes(
			ArrayList<LancamentosModel> historico_autorizacoes) {
		this.historico_autorizacoes = historico_autorizacoes;
	}

	public void setFatura_resumo(FaturaResumoModel fatura_resumo) {
		this.fatura_resumo = fatura_resumo;
	}

	public void setStatus_servico(StatusModel status_servico) {
		this.status_servico = status_servico;
	}

	/**
	 * Replaces the shared instance read by addFaturaPagaEFechada and returned by getTimeLine.
	 */
	public static void setTimeLine(TimeLineModel timeLine) {
		TimeLineModel.timeLine = timeLine;
	}

	public void setPrograma_ponto(ProgramaPonto_ programaPonto) {
		this.programaPonto = programaPonto;
	}

	/**
	 * Indica se o cartao nao tem lancamentos nas faturas, ou se o servico de faturas nao respondeu com sucesso.
	 */
	public boolean isCartaoSemLancamentosEmFaturas(){
		// Timelines built by loader skip the status check. Otherwise a missing status, or no code
		// 200 for fatura_norlevik, counts as having no entries.
		if(!fromAdicionalModel && (status_servico == null || !status_servico.isServiceSuccess(MensagensModel.API_FATURA_NORLEVIK))){
			return true;
		}

		// With a passing status but no invoices block the card still counts as having no entries;
		// otherwise FaturaUtils decides from the summary and the invoices.
		if(faturas == null){
			return true;
		}else{
			return FaturaUtils.isFaturasZeradasSemLancamentos(fatura_resumo, faturas);
		}

	}

	//============================================================================================\\
	//============================================== LOADER =======================================\\
	/**
	 * Monta a timeline a partir dos dados de um cartao adicional e a guarda como timeline atual.
	 * @param timeLineAdicional dados do cartao adicional
	 */
	public static TimeLineModel loader(final FaturaPDFAdicionalModel timeLineAdicional){

		// Defaults used when the additional card has no spending limit: zero limits, a dash for
		// the due day, and null limit type and total.
		String limiteParcelar = "0";
		String limiteFlexivel = "0"; 
		String diaVencimento = "-";
		String tipoLimite = null;
		Float limiteTotal = null;

		// valores chegam em centavos
		if(timeLineAdicional.getAdicionalLimites() != null && timeLineAdicional.getAdicionalLimites().getLimiteGastos() != null && !timeLineAdicional.getAdicionalLimites().getLimiteGastos().isEmpty()){

			// Amounts arrive in cents and are divided by 100, so limiteGastos 50000 and
			// limiteGastoDisponivel 20000 give 500.0 and 200.0, and a total of 300.0 as their
			// difference.
			limiteParcelar = String.valueOf(Float.parseFloat(timeLineAdicional.getAdicionalLimites().getLimiteGastos()) / 100);
			limiteFlexivel = String.valueOf(Float.parseFloat(timeLineAdicional.getAdicionalLimites().getLimiteGastoDisponivel()) / 100);
			limiteTotal = Float.parseFloat(limiteParcelar) - Float.parseFloat(limiteFlexivel);
			tipoLimite = "-";
			// For this exact limit text both limits go back to 0 and the type becomes flexivel,
			// while limiteTotal keeps the difference computed above.
			if(timeLineAdicional.getAdicionalLimites().getLimiteGastos().equals("99999999999999999")){
				limiteParcelar = "0";
				limiteFlexivel = "0";
				tipoLimite = "flexivel";
			}
		}

		if(timeLineAdicional.getAdicionalFaturas() != null && timeLineAdicional.getAdicionalFaturas().getAtual() != null){
			// The due day is the text before the first slash of the current invoice's data fatura.
			diaVencimento = timeLineAdicional.getAdicionalFaturas().getAtual().getDados().getDataFatura().split("/")[0];
		}

		TimeLineModel timeLineCriada = new TimeLineModel();
		// Marks the instance so isCartaoSemLancamentosEmFaturas skips the service status check.
		timeLineCriada.fromAdicionalModel = true;

		timeLineCriada.setData_melhor_compra(new DataMelhorCompraModel("-"));
		// The limit strings built above are parsed back to floats here; with no limit data both
		// are 0 and the total stays null.
		final LimitesModel limites = new LimitesModel(tipoLimite, Float.parseFloat(limiteFlexivel),
				Float.parseFloat(limiteParcelar), limiteTotal);
		limites.setDia_vencimento(diaVencimento);
		timeLineCriada.setLimites(limites);
		
		String totalFaturaAtual = null;
		String totalFaturaProxima = null;
		
		if(timeLineAdicional.getAdicionalFaturas() != null){
			// Converts the additional invoices once and reuses that model for both totals and for
			// the timeline's faturas.
			FaturasAtualProximaModel faturaMdl = timeLineAdicional.getAdicionalFaturas().toFaturasAtualProximaModel();
			totalFaturaAtual = TimeLineModel.getTotalFaturaFromFatura(faturaMdl.getAtual());
			totalFaturaProxima = TimeLineModel.getTotalFaturaFromFatura(faturaMdl.getProxima());
			
			timeLineCriada.setFaturas(faturaMdl);
		}
		
		timeLineCriada.setHistorico_autorizacoes(timeLineAdicional.getHistoricoAutorizacoesTimeline() );
		timeLineCriada.setStatus_servico(timeLineAdicional.getStatusServico());
		
		new FaturaResumoAdicionalModel();
		FaturaAdicionalModel resumoAtual = null;
		if(timeLineAdicional.getAdicionalFaturas() != null && timeLineAdicional.getAdicionalFaturas().getAtual() != null){
			timeLineAdicional.getAdicionalFaturas().getAtual().getDados().getResumoFatura();
			resumoAtual = timeLineAdicional.getAdicionalFaturas().getAtual();
		}
		new FaturaResumoAdicionalModel();
		FaturaAdicionalModel resumoProxima = null;
		if(timeLineAdicional.getAdicionalFaturas() != null && timeLineAdicional.getAdicionalFaturas().getProxima() != null){
			timeLineAdicional.getAdicionalFaturas().getProxima().getDados().getResumoFatura();
			resumoProxima = timeLineAdicional.getAdicionalFaturas().getProxima();
		}
		
		// The first summary is built from the current invoice and the next two from the next
		// invoice, each with its total and with that invoice's data fatura in all three date
		// slots; a missing invoice gives null totals and dates.
		FaturaResumoModel faturaResumo = new FaturaResumoModel(
				new FaturasInfoModel(totalFaturaAtual, resumoAtual != null ? resumoAtual.getDados().getDataFatura() : null,
				resumoAtual != null ? resumoAtual.getDados().getDataFatura() : null, resumoAtual != null ? resumoAtual.getDados().getDataFatura() : null, "", ""), 
				new FaturasInfoModel(totalFaturaProxima,resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null,
				resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null, resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null, "", ""),
				new FaturasInfoModel(totalFaturaProxima, resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null,
				resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null, resumoProxima != null ? resumoProxima.getDados().getDataFatura() : null, "", ""),
				new RecebimentoFaturaModel());
		timeLineCriada.setFatura_resumo(faturaResumo);
		
		// As with fromJson, the built timeline becomes the shared instance that
		// addFaturaPagaEFechada reads.
		setTimeLine(timeLineCriada);
		return timeLineCriada;
	}
	
	/**
	 * Returns null for a missing invoice, for one whose first international entry has a positive
	 * dollar total, or when there are no national entries; otherwise it formats the first national
	 * entry's total with MoneyUtils.
	 */
	private static String getTotalFaturaFromFatura(FaturaModel fatura){
		String totalFatura = null;
		if(fatura != null){
			if(fatura.getLancamentosInternacionais() != null && fatura.getLancamentosInternacionais().size() > 0&&
					fatura.getLancamentosInternacionais().get(0).getTotalLancamentosInternacionaisDolarWithSign() > 0){
				totalFatura = null;
			}else{
				if(fatura.getLancamentosNacionais() != null && fatura.getLancamentosNacionais().size() > 0){
					totalFatura = MoneyUtils.format(fatura.getLancamentosNacionais().get(0).getTotalLancamentosNacionaisWithSign());
				}
			}
		}
		return totalFatura;
	}

}
