package com.norlevik.helpers;

import java.util.List;

/**
 * Card data of the "meu cartão" reply ("dadosCartao") and of the payment-code reply ("cartoes").
 * Gson matches every field by its own name.
 */
public class DadosCartaoHelper {

	public String NomeCliente;
	public String CartaoSelecionado;
	public String ImagemdoCartao;
	public String Moeda;
	public String DataVencimento;
	public String LiteralTipoFatura;
	public String LiteralTotalFatura;
	public String ValorTotalFatura;
	public String ValorMinimoFatura;
	public String LimGastosTotal;
	public String LimGastosDisponivel;
	public String SinaldoLimiteGastos;
	public String LimiteCashTotal;
	public String LimiteCashDisponivel;
	public String codigoIPTE;
	public String codIPTECodigoBarraNumero44;
	public String codIPTEDataVencimento;
	public String codIPTEMoeda;
	public String codIPTENomeCliente;
	public String codIPTEValorFatura;
	public String codIPTEValorMinimo;

	public List<OcorrenciaHelper> Occurs;
}
