package com.norlevik.timeline.model.ParseTimeLine;

import com.norlevik.utils.Utils;

/**
 * Applies a sign field ("+"/"-", "D"/"C", empty = "+") to a numeric amount of the bill models.
 */
final class ValorComSinal {

	private ValorComSinal() {
	}

	static Double aplicar(String sinal, Double valor) {
		if (valor == null) {
			return null;
		}
		return "-".equals(Utils.getSignStr(sinal)) ? -valor : valor;
	}
}
