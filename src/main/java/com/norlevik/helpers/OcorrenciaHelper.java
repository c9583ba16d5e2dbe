package com.norlevik.helpers;

/**
 * One card of the customer ("Occurs" of dadosCartao): its name and final digits.
 */
public class OcorrenciaHelper {

	public String NomeCartao;

	public String NroFinalCartao;
}
