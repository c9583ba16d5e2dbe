/*
 * Date helpers built on SimpleDateFormat: an instance method tells whether seven or more whole
 * days have passed since a time saved in preferences, and static methods reformat date strings,
 * parse them and name their month, using the pattern constants at the end. The string methods
 * share one rule: input containing '/' is first read as dd/MM/yyyy, whatever pattern was passed.
 * formatDate gives back its input unchanged when parsing fails, while getNomeMes and getDate wrap
 * ParseException in RuntimeException.
 */
package com.norlevik.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

	private Context context;

	public DataUtils(Context context){
		this.context = context;
	}

	/**
	 * Método que compara a data da shared preferences com a data actual.
	 * @return true caso a diferença seja de 7 dias ou mais
	 */
	public boolean getDiferencaEmDias(){

		long primeiroAcesso = PrefUtils.getAvaliarFeedbackPorPeriodo(context.getApplicationContext());
		Date sharedPreferenceDate = new Date(primeiroAcesso);
		Date actualDate = new Date();
		// milissegundos em um dia
		long diferenca = (actualDate.getTime() - sharedPreferenceDate.getTime()) / 86400000L;

		// Integer division truncates: 6 days 23 hours gives 6, so false; exactly 7 days gives 7,
		// so true.
		if(diferenca >= 7){
			return true;
		} else{
			return false;
		}
	}

	/**
	 * Retorna a data convertida do formato de entrada para o formato de saída.
	 * @param date
	 * @param formatoEntrada
	 * @param formatoSaida
	 * @return String
	 */ 
	public static String formatDate(String date, String formatoEntrada, String formatoSaida) {
		try{
			DateFormat format = null;   
			// In this branch formatoEntrada is ignored, since the input is always parsed as
			// dd/MM/yyyy.
			if (date.contains("/")){
				format = new SimpleDateFormat(DataUtils.DD_MM_YYYY);
				Date leDate = format.parse(date);
				format = new SimpleDateFormat(formatoSaida);
				date = format.format(leDate);
			}else{
				format = new SimpleDateFormat(formatoEntrada);
				Date leDate = format.parse(date);
				format = new SimpleDateFormat(formatoSaida);
				date = format.format(leDate);
			}
		}catch(Exception e){
			// The original string is then returned as it came in.
			e.printStackTrace();
		}
		return date;
	}

	public static String formatDate(Date date, String formatoSaida) {
		DateFormat format = null;   
		format = new SimpleDateFormat(formatoSaida);
		String newDate = format.format(date);
		return newDate;
	}

	/**
	 * Retorna a data atual formatada.
	 * @param padrao padrão de formatação da data
	 * @return String
	 */
	public static String getDataAtualFormatada(String padrao) {
		Date hoje = new Date();
		// A null padrao uses the default pattern of the default locale.
		SimpleDateFormat sdf = padrao == null ? new SimpleDateFormat() : new SimpleDateFormat(padrao);
		String formattedDate = sdf.format(hoje);
		return formattedDate;
	}

	public static String getNomeMes(String mes, String padrao){
		try{
			// Slash input is rewritten into padrao so that the parse below, which uses padrao, can
			// read it.
			if (mes.contains("/")){
				SimpleDateFormat formato = new SimpleDateFormat(DataUtils.DD_MM_YYYY);
				Date leSaida = formato.parse(mes);
				formato = new SimpleDateFormat(padrao);
				mes = formato.format(leSaida);
			}
			// Month names are always Brazilian Portuguese, so month 03 comes out as "março"
			// whatever the device locale.
			SimpleDateFormat format = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
			SimpleDateFormat sdf = new SimpleDateFormat(padrao);
			Date input = sdf.parse(mes);
			return format.format(input);
		}catch(ParseException e){
			throw new RuntimeException(e);
		}
	}

	public static String getNomeMes(Date date, String padrao){
		SimpleDateFormat sdf = new SimpleDateFormat(padrao);
		String mes = sdf.format(date);	
		return getNomeMes(mes, padrao);
	}

	/**
	 * Missing fields take parser defaults, so with YYYY_MM the result is midnight on the first day
	 * of that month in the default time zone.
	 */
	public static Date getDate(String date, String padrao) {
		try {  
			if (date.contains("/")){
				SimpleDateFormat formato = new SimpleDateFormat(DataUtils.DD_MM_YYYY);
				Date leSaida = formato.parse(date);
				formato = new SimpleDateFormat(padrao);
				date = formato.format(leSaida);
			}
			SimpleDateFormat sdf = new SimpleDateFormat(padrao);
			Date input = sdf.parse(date);
			return input;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static final String DD_MM 					= "dd/MM";
	public static final String DD_MM_YYYY				= "dd/MM/yyyy";
	public static final String YYYY_MM 					= "yyyy-MM";
	public static final String MM_DD 					= "MM-dd";
	public static final String YYYY_MM_DD				= "yyyy-MM-dd";
	public static final String YYYY_MM_DD_HH_MM_SS_SSS 	= "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String DD_MM_YYYY_HH_MM_SS 		= "dd/MM/yyyy HH:mm:ss";
}
