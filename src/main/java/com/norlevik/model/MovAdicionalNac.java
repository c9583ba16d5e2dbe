package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Os lancamentos nacionais de um cartao (titular ou adicional) com os totais de credito e debito.
 */
public class MovAdicionalNac {
	public String NOMEADICIONAL;
	public String NUMEROCARTAO;
	public String VALORLANCAMENTOCREDITO;
	public String VALORLANCAMENTODEBITO;
	public List<MovimentacaoNacional> listaMov = new ArrayList<MovimentacaoNacional>();
}
