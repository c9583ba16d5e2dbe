/*
 * Maps currency codes to display symbols; getMoeda(String) matches codes case-insensitively and
 * falls back to the upper-cased input.
 */
package com.norlevik.utils;

public enum Moeda {
	
	BRL("R$"),
	
	USD("US$"),
	
	EU("\u20ac"),
	
	/**
	 * The symbol starts with an invisible left-to-right mark.
	 */
	GBP("\u200e\u00a3");
	
	private final String mMoeda;
	
	private Moeda(String aMoeda){
		mMoeda = aMoeda;
	}
	
	public String getMoeda(){
		return mMoeda;
	}
	
	public static String getMoeda(String aString){
		if (aString == null) return null;
		
		try {
			return Moeda.valueOf(aString.toUpperCase()).mMoeda;
		} catch (IllegalArgumentException e) {
			// unknown currency codes are returned as given, upper-cased
			return aString.toUpperCase();
		}
	}

}
