/*
 * Maps each StatusFatura ordinal to a switch case number: ABERTA 1, FECHADA 2, PAGA 3, and any
 * other constant 0.
 */
package unnamed;

import com.norlevik.model.StatusFatura;

public class StatusFaturaSwitchMap {
	public static final int[] $SwitchMap$com$norlevik$model$StatusFatura = new int[StatusFatura.values().length];

	static {
		// Each assignment has its own try, so if a constant is missing at run time, the
		// NoSuchFieldError is caught and that slot stays 0 instead of class initialization
		// failing.
		try {
			$SwitchMap$com$norlevik$model$StatusFatura[StatusFatura.ABERTA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$norlevik$model$StatusFatura[StatusFatura.FECHADA.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$norlevik$model$StatusFatura[StatusFatura.PAGA.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
