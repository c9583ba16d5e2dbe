package com.norlevik.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Valores em dinheiro no formato brasileiro: "R$ 1.234,56" (milhar com ponto, centavos com virgula).
 * Os valores chegam do servidor como texto ("1234.56", "1500.0") ou ja formatados ("1.234,56").
 */
public class MoneyUtils {

	private static final Locale BRASIL = new Locale("pt", "BR");

	/** "1234.56", "1.234,56", "R$ 1.234,56", "1500.0" e "5.000" (milhar, sem centavos) viram numero; texto vazio ou invalido vira 0. O sinal nao e lido. */
	public static double getDouble(CharSequence valor) {
		return valor == null ? 0.0 : Math.abs(comSinal(valor.toString()));
	}

	/** Como getDouble, mas um "-" antes do numero o torna negativo. */
	private static double comSinal(String valor) {
		String numero = valor.replaceAll("[^0-9,.]", "");
		double sinal = valor.trim().matches("-.*|R\\$\\s*-.*") ? -1 : 1;
		if (numero.indexOf(',') >= 0) {
			numero = numero.replace(".", "").replace(',', '.');
		} else if (numero.indexOf('.') != numero.lastIndexOf('.') || numero.matches("\\d{1,3}\\.\\d{3}")) {
			numero = numero.replace(".", "");
		}
		try {
			return sinal * Double.parseDouble(numero);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/** O numero com milhar e casas decimais no formato brasileiro, sem simbolo: 1234.5 -> "1.234,50". */
	private static String numero(double valor, int casasDecimais) {
		DecimalFormat formato = new DecimalFormat();
		formato.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(BRASIL));
		formato.setGroupingUsed(true);
		formato.setGroupingSize(3);
		formato.setMinimumFractionDigits(casasDecimais);
		formato.setMaximumFractionDigits(casasDecimais);
		formato.setRoundingMode(RoundingMode.HALF_UP);
		return formato.format(BigDecimal.valueOf(valor));
	}

	/** "R$ 1.234,56" (um valor negativo fica "R$ -1.234,56"). */
	public static String formatReais(double valor) {
		return Moeda.BRL.getMoeda() + " " + numero(valor, 2);
	}

	public static String formatReais(String valor) {
		return formatReais(valor == null ? 0.0 : comSinal(valor));
	}

	/**
	 * O valor com as casas decimais pedidas, com o simbolo "R$ " na frente quando comSimbolo:
	 * (1234.5, 2, false) -> "1.234,50"; (1234.5, 2, true) -> "R$ 1.234,50".
	 */
	public static String formatReais(double valor, int casasDecimais, boolean comSimbolo) {
		String texto = numero(valor, casasDecimais);
		return comSimbolo ? Moeda.BRL.getMoeda() + " " + texto : texto;
	}

	/** Texto vazio (ou nulo) devolve "", para a tela mostrar outra coisa. */
	public static String formatReais(String valor, int casasDecimais, boolean comSimbolo) {
		if (valor == null || valor.trim().length() == 0) {
			return "";
		}
		return formatReais(comSinal(valor), casasDecimais, comSimbolo);
	}

	/** Como formatReais(String, int, boolean), em dolares: "US$ 12,34". */
	public static String formatDolar2(String valor, int casasDecimais, boolean comSimbolo) {
		if (valor == null || valor.trim().length() == 0) {
			return "";
		}
		String texto = numero(comSinal(valor), casasDecimais);
		return comSimbolo ? Moeda.USD.getMoeda() + " " + texto : texto;
	}

	/** O sinal antes do simbolo: -1234.5 -> "-R$ 1.234,50"; 0 -> "R$ 0,00", igual a formatReais("0"). */
	public static String formatReaisSignFirst(double valor) {
		return formatCurrencySignFirst(Moeda.BRL.getMoeda(), valor);
	}

	/**
	 * Como formatReaisSignFirst(double); sem valor devolve "". FaturaUtils.getValorFatura nao tem
	 * valor para a fatura de um adicional com compras internacionais (total so em dolar), e a home
	 * formata esse valor antes de escolher se o mostra.
	 */
	public static String formatReaisSignFirst(Double valor) {
		return valor == null ? "" : formatReaisSignFirst(valor.doubleValue());
	}

	/** O sinal antes do simbolo dado: ("US$", -12.3) -> "-US$ 12,30". */
	public static String formatCurrencySignFirst(String simbolo, double valor) {
		String texto = numero(Math.abs(valor), 2);
		boolean negativo = valor < 0 && !texto.matches("[0.,]+");
		return (negativo ? "-" : "") + simbolo + " " + texto;
	}

	/** O valor como texto simples com duas casas e ponto decimal, como o servidor manda: "1234.56". */
	public static String format(double valor) {
		return BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String format(String valor) {
		return format(valor == null ? 0.0 : comSinal(valor));
	}
}
