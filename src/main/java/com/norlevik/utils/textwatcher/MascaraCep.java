package com.norlevik.utils.textwatcher;

import com.norlevik.utils.Mask;

/**
 * A mascara de CEP ("#####-###") e a mesma {@link Mask} generica: unmask e insert(mascara, campo).
 */
public abstract class MascaraCep extends Mask {
}
