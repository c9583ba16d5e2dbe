/*
 * Holds a virtual card's details as plain strings and passes them between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must always change together. CREATOR hands rebuilding to CartaoVirtualCreator. The
 * public constants are not read anywhere in this class.
 */
package com.norlevik.cartaovirtual.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CartaoVirtualCreator;

public class CartaoVirtual implements Parcelable {

	/**
	 * String key constants; MESSAGE_PT and MESSAGE_KEY are spelled differently and cannot stand in
	 * for each other.
	 */
	public static final String CVV_KEY = "CVV";
	public static final String VIRTUAL_CARD_NUMBER_KEY = "NUMERO-CARTAO-VIRTUAL";
	public static final String PASSWORD_MESSAGE_KEY = "MSG-SENHA";
	public static final String PRODUCT_NAME_KEY = "NOME-PRODUTO";
	public static final String EMBOSSING_NAME_KEY = "NOME-EMBOSSING";
	public static final String CARD_BRAND_KEY = "BANDEIRA-PRODUTO";
	public static final String VALIDITY_DATE_KEY = "DATA-VALIDADE";
	public static final String EXPIRATION_TIME_KEY = "HORA-EXPIRACAO";
	public static final String EXPIRATION_DATE_KEY = "DATA-EXPIRACAO";
	public static final String MESSAGE_PT = "MESSAGEM";
	public static final String MESSAGE_KEY = "MENSAGEM";

	/**
	 * Plain int constants whose meaning lies with callers; this class never reads them.
	 */
	public static final int CODE_ONE = 1;
	public static final int CODE_FIVE = 5;

	private String number;
	private String brand;
	private String productName;
	private String embossingName;
	private String validityDate;
	private String expirationTime;
	private String expirationDate;
	private String cvv;
	private String message;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public CartaoVirtual() {
		super();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Order must mirror writeToParcel exactly: number, brand, productName, embossingName,
	 * validityDate, expirationTime, message, cvv, expirationDate. message comes before cvv and
	 * expirationDate is last, which differs from the field declaration order. A mismatch would
	 * silently swap values between fields.
	 */
	public CartaoVirtual(Parcel in) {
		this.number = in.readString();
		this.brand = in.readString();
		this.productName = in.readString();
		this.embossingName = in.readString();
		this.validityDate = in.readString();
		this.expirationTime = in.readString();
		this.message = in.readString();
		this.cvv = in.readString();
		this.expirationDate = in.readString();
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives it back as null, so unset fields survive
		// the round trip as null.
		dest.writeString(number);
		dest.writeString(brand);
		dest.writeString(productName);
		dest.writeString(embossingName);
		dest.writeString(validityDate);
		dest.writeString(expirationTime);
		dest.writeString(message);
		dest.writeString(cvv);
		dest.writeString(expirationDate);
	}

	/**
	 * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
	 * public static final.
	 */
	public static final Parcelable.Creator<CartaoVirtual> CREATOR = new CartaoVirtualCreator();


	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getEmbossingName() {
		return embossingName;
	}

	public void setEmbossingName(String embossingName) {
		this.embossingName = embossingName;
	}

	public String getValidityDate() {
		return validityDate;
	}

	public void setValidityDate(String validityDate) {
		this.validityDate = validityDate;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}


	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
}
