package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * Fundo em degrade das cores dadas, da esquerda para a direita (ex.: o cabecalho com as cores do
 * cartao).
 */
public class GradientBackground extends GradientDrawable {

	public GradientBackground(int[] cores) {
		super(Orientation.LEFT_RIGHT, cores);
	}
}
