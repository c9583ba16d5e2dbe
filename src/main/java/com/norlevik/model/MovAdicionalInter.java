package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Os lancamentos internacionais de um cartao (titular ou adicional) com os totais de credito e debito.
 */
public class MovAdicionalInter {
	public String NOMEADICIONAL;
	public String NUMEROCARTAO;
	public String VALORLANCAMENTOCREDITO;
	public String VALORLANCAMENTODEBITO;
	public List<MovimentacaoInternacional> listaMov = new ArrayList<MovimentacaoInternacional>();
}
