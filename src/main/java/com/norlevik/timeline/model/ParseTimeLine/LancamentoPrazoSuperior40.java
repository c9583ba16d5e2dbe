package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchases with a term over 40 days, listed apart in the bill.
 */
public class LancamentoPrazoSuperior40 implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("lancamentos")
	private List<LancamentoNacional> lancamentos = new ArrayList<LancamentoNacional>();

	public List<LancamentoNacional> getLancamentos() {
		return lancamentos;
	}
}
