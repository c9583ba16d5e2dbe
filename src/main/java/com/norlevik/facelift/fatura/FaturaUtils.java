/*
 * Static helpers for card invoices. showFaturaPDF requests the invoice PDF for one card and due
 * month, then either displays it with BoletoPDFShow or shows an error popup or dialog. The other
 * methods take an invoice's due date and value from a summary model when it is filled in, falling
 * back to the invoice model otherwise. They build on that to tell whether invoices are zeroed or
 * have no entries.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.text.TextUtils;

import com.norlevik.faturapdf.manager.BoletoPDFShow;
import com.norlevik.faturapdf.model.HistoricoFModel;
import com.norlevik.faturapdf.sync.FaturaPDFSyncManager;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasInfoModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppLogger;
import unnamed.R;

public class FaturaUtils {
	
	/**
	 * Response code compared in showFaturaPDF. YYYY_MM is the month format that the PDF request
	 * receives.
	 */
	private static final int ERROR_422 = 422;
	private static final String YYYY_MM = "yyyy-MM";

	public static void showFaturaPDF(final Activity activity, String dataVencimentoFatura, final String idCartao) {
		final PopupUtils popupUtils = new PopupUtils(activity);
		final Calendar dataVencimento = Calendar.getInstance();
		final String msgErroAbrirFaturaPDF = activity.getString(R.string.n_o_foi_poss_vel_carregar_o_arquivo_tente_novamente_);
		
		// The full yyyy-MM-dd due date is parsed only to be re-formatted as yyyy-MM for the
		// request, so the day is dropped.
		dataVencimento.setTime(DataUtils.getDate(dataVencimentoFatura, "yyyy-MM-dd"));
		// When offline, no request is made and the network error screen is launched instead.
		if (Utils.isConnected(activity)) {
			
			FaturaPDFSyncManager.ObterBoletoPDFNorlevik(new ServicesCallBack() {

				@Override
				public void onPreExecute() {
					// Dismisses any error popup left from a previous attempt before the progress
					// dialog appears.
					popupUtils.hidden();
					DialogUtis.showProgress(activity);
				}

				@Override
				public void onPostExecute(String result) {
					DialogUtis.hideProgress(activity);
					
					try {
						HistoricoFModel historicoModel = Utils.buildGson().fromJson(result, HistoricoFModel.class);
						if (historicoModel.getStatus_servico().isSucesso()) {
							new BoletoPDFShow(activity).show(historicoModel.getHistorico().getFatura_extrato());
						}else {
	
							// Only the first message is examined. An empty list makes next()
							// throw, which lands in the catch and shows the generic popup.
							MensagensModel mensagem = (MensagensModel) historicoModel.getStatus_servico().getMensagens().iterator().next();
							String msgFaturaNaoDisponivel = activity.getString(R.string.fatura_error_message_fatura_nao_disponivel);
							
							// The no-invoice-for-month dialog appears only when the code is 422
							// and the body equals the app's own
							// fatura_error_message_fatura_nao_disponivel text. Any other failure
							// gets the generic popup.
							if (mensagem.getCodigo_resposta()== ERROR_422 && mensagem.getCorpo_resposta().equals(msgFaturaNaoDisponivel)) {
								DialogUtis.mostrarDialogErro(activity, R.string.fatura_error_nao_ha_fatura_mes_selecionado, R.string.cv_ok_entendi, null);
							}else {
								popupUtils.show(msgErroAbrirFaturaPDF, null);
							}
						}
					} catch (Exception e) {
						// A null or unparsable response, or a missing status, also reaches this
						// generic popup and is logged.
						popupUtils.show(msgErroAbrirFaturaPDF, null);
						AppLogger.error(FaturaUtils.class.getSimpleName(), e.getMessage(), e);
					}
				}
				
			}, idCartao ,new SimpleDateFormat(YYYY_MM).format(dataVencimento.getTime()));
			
		} else {
			BaseMenuDrawerActivity.launchNetworkErrorActivity(activity, 1, false);
		}		
	}
	
	
	/*
	 * Usa o vencimento do resumo quando preenchido; senão, o da fatura.
	 */
	public static String getDataVencimentoFatura(FaturasInfoModel faturasInfoModel, FaturaModel faturaModel) {
		
		// Returns null when both arguments are null. The invoice's date is returned even when it
		// is empty.
		if ( faturasInfoModel != null && !TextUtils.isEmpty(faturasInfoModel.getData_vencimento())  ) {
			return faturasInfoModel.getData_vencimento();
		}else if( faturaModel != null) {
			return faturaModel.getData_vencimento();
		}
		
		return null;
	}
	
	/*
	 * Usa o valor do resumo quando vencimento e total estão preenchidos; senão, o do cabeçalho da fatura.
	 */
	public static Double getValorFatura(FaturasInfoModel faturasInfoModel, FaturaModel faturaModel) {
		
		// The summary's value is used only when both its due date and its total are filled in, so
		// a summary with a total but no date falls back to the header. Returns null when neither
		// source has a total.
		if ( faturasInfoModel != null && !TextUtils.isEmpty(faturasInfoModel.getData_vencimento()) && !TextUtils.isEmpty(faturasInfoModel.getTotal_fatura())  ) {
			return faturasInfoModel.getTotalFaturaWithSign();
		}else if( faturaModel != null && faturaModel.getCabecalho_fatura() != null && !TextUtils.isEmpty(faturaModel.getCabecalho_fatura().getTotalFatura())) {
	
			return faturaModel.getCabecalho_fatura().getTotalFaturaWithSign();
		}
		
		return null;
	}


	public static boolean isFaturaZerada(FaturasInfoModel faturasInfoModel, FaturaModel faturaModel) {
		
		Double valorFatura = getValorFatura(faturasInfoModel, faturaModel);
		
		// A missing value counts as zeroed, so inputs without any total return true.
		if (valorFatura == null || valorFatura.equals(0D)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isFaturasZeradasSemLancamentos(FaturaResumoModel faturaResumoModel, FaturasAtualProximaModel faturasAtualProximaModel) {
		
		// Each invoice counts as empty when it is absent, or when it has no entries and its value
		// is zero or missing. That value comes from the matching summary: the closed summary for
		// atual, the open summary for proxima. Both invoices must be empty for the method to
		// return true.
		boolean atualSemLancamentos =  (faturasAtualProximaModel.getAtual() == null || (faturasAtualProximaModel.getAtual().isFaturaSemLancamentos() && isFaturaZerada(faturaResumoModel.getFatura_fechada_resumo(), faturasAtualProximaModel.getAtual()) ));
		boolean proximaSemLancamentos = (faturasAtualProximaModel.getProxima() == null || (faturasAtualProximaModel.getProxima().isFaturaSemLancamentos() && isFaturaZerada(faturaResumoModel.getFatura_aberta_resumo(), faturasAtualProximaModel.getProxima()) ));
		
		return atualSemLancamentos && proximaSemLancamentos;
	}


	public static String getDataVencFaturaProx(FaturaResumoModel faturaResumoModel, FaturaModel proximaFaturaModel) {
		// Unlike getDataVencFaturaAtual, a missing open summary still falls back to the next
		// invoice's date. However, faturaResumoModel itself must be non-null.
		return getDataVencimentoFatura(faturaResumoModel.getFatura_aberta_resumo(), proximaFaturaModel);
	}

	public static String getDataVencFaturaAtual(FaturaResumoModel faturaResumoModel, FaturaModel atualFaturaModel) {
		// Returns null unless the current invoice, the summary and its closed summary are all
		// present.
		if (atualFaturaModel == null || faturaResumoModel == null || faturaResumoModel.getFatura_fechada_resumo() == null) {
			return null;
		}else {
			return getDataVencimentoFatura(faturaResumoModel.getFatura_fechada_resumo(), atualFaturaModel);	
		}
	}


	public static boolean faturaSemLancamento(String dataVencFaturaAtual, String dataVencFaturaProx, TimeLineModel timeLineModel) {
		// timeLineModel is consulted only when at least one date is non-empty, and it must be
		// non-null in that case.
		return (Utils.isEmpty(dataVencFaturaAtual) && Utils.isEmpty(dataVencFaturaProx)) ||  timeLineModel.isCartaoSemLancamentosEmFaturas();
	}
	
}
