package com.norlevik.utils;

/**
 * Ajusta um nome vindo do servidor para a tela: sem espacos nas pontas nem repetidos, cada palavra
 * com a primeira letra maiuscula ("VISA  PLATINUM " -> "Visa Platinum"). Numeros ficam como estao.
 */
public class AjustaNome {

	public static String setAjustarNome(String nome) {
		if (nome == null) {
			return "";
		}
		return StringUtils.toCamelCase(nome);
	}
}
