package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A fatura lida do XML da consulta: cabecalho, resumo e os blocos de lancamentos nacionais (MN) e
 * internacionais (MI), do titular e de cada adicional.
 */
public class Fatura {

	public String NOMETITULAR;
	public String NOMECARTAO;
	public String NUMEROFINALCARTAO;
	public String DATAFATURA;

	public ResumoFatura resumoFatura = new ResumoFatura();
	public BlocoMN blocoMN = new BlocoMN();
	public BlocoMI blocoMI = new BlocoMI();

	/** Os totais da fatura (valores como o XML traz) e a cotacao do dolar. */
	public static class ResumoFatura {
		public String VALORFATURAANTERIOR;
		public String SINAL_VALORFATURAANTERIOR;
		public String VALORCREDITOSEPGTOS;
		public String VALORDEBITOSDESPESAS;
		public String DESPESASINTERNACIONAIS;
		public String DESPINTERNACIONAISUS;
		public String TOTALFATURANACIONAL;
		public String SINAL_TOTALFATURANACIONAL;
		public String TOTALFATURANACINTER;
		public String SINAL_TOTALFATURANACINTER;
		public String PGTOMINIMO;
		public String VALORDODOLAR;
		public String DATACOTACAODOLAR;
	}

	/** Lancamentos nacionais. */
	public static class BlocoMN {
		public MovAdicionalNac movTitularNac = new MovAdicionalNac();
		public List<MovAdicionalNac> listaMovAdcionalNac = new ArrayList<MovAdicionalNac>();
		public String VALORLANCAMENTOCREDITO;
		public String VALORLANCAMENTODEBITO;
	}

	/** Lancamentos internacionais. */
	public static class BlocoMI {
		public MovAdicionalInter movTitularInter = new MovAdicionalInter();
		public List<MovAdicionalInter> listaMovAdcionalInter = new ArrayList<MovAdicionalInter>();
		public String VALORLANCAMENTOCREDITO;
		public String VALORLANCAMENTODEBITO;
	}
}
