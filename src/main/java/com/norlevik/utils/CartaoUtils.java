/*
 * String helpers for card numbers and product names.
 */
package com.norlevik.utils;

public class CartaoUtils {
	
	public  static String formatCardNumber(String cardNumber) {
		// Needs 19 or more characters; skips the first three and groups the next sixteen in fours.
		return cardNumber.substring(3, 7) + " " + cardNumber.substring(7, 11)
				+ " " + cardNumber.substring(11, 15) + " "
				+ cardNumber.substring(15, 19);
	}
	
	public static String adjustProductName(String productName){
		String[] prod = productName.split(" ");
		StringBuilder builder = new StringBuilder();
		for (String string : prod) {
			builder.append(string.substring(0, 1).toUpperCase()
					+ string.substring(1).toLowerCase());
			builder.append(" ");
		}
		// The result keeps a trailing space.
		return builder.toString();
	}
	
}
