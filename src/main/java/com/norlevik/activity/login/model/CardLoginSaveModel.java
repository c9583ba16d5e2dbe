/*
 * Holds one remembered login card as a serializable record whose JSON keys are pinned by
 * @SerializedName, so renaming a Java field does not change the stored or parsed format. Cards
 * order by last login date, and getSecurePreferencesKey combines cpf and finalCardNumber into a
 * per-card storage key.
 */
package com.norlevik.activity.login.model;

import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets an instance travel as an Intent extra, as the selection screen does with
 * "selectedCard".
 */
public class CardLoginSaveModel implements Serializable, Comparable<CardLoginSaveModel> {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("nameCard")
	private String nameCard;

	@SerializedName("nameUser")
	private String nameUser;

	@SerializedName("cardNumber")
	private String cardNumber;

	@SerializedName("finalCardNumber")
	private String finalCardNumber;

	@SerializedName("bandeiraCartao")
	private String bandeiraCartao;

	@SerializedName("dateLastLogin")
	private Date dateLastLogin;

	@SerializedName("isTitular")
    private boolean isTitular;

	@SerializedName("isCorrentista")
	private boolean isCorrentista;
	
	@SerializedName("cpf")
	private String cpf;
	
	@SerializedName("gradienteCartao")
	private CardModel.GradienteCartaoModel gradienteCartao;
	

	/**
	 * Argument order differs from field order: cpf comes before isTitular and isCorrentista, so
	 * callers must not pass them by field position.
	 */
	public CardLoginSaveModel(String nameCard, String nameUser, String cardNumber,
							  String finalCardNumber, String bandeiraCartao, 
							  Date dateLastLogin, String cpf, boolean isTitular,
							  boolean isCorrentista) {
		this.nameCard = nameCard;
		this.nameUser = nameUser;
		this.cardNumber = cardNumber;
		this.finalCardNumber = finalCardNumber;
		this.bandeiraCartao = bandeiraCartao;
		this.dateLastLogin = dateLastLogin;
		this.isTitular = isTitular;
		this.isCorrentista = isCorrentista;
		this.cpf = cpf;
	}

	public String getNameCard() {
		return nameCard;
	}

	public void setNameCard(String nameCard) {
		this.nameCard = nameCard;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getFinalCardNumber() {
		return finalCardNumber;
	}

	public void setFinalCardNumber(String finalCardNumber) {
		this.finalCardNumber = finalCardNumber;
	}

	public String getBandeiraCartao() {
		return bandeiraCartao;
	}

	public void setBandeiraCartao(String bandeiraCartao) {
		this.bandeiraCartao = bandeiraCartao;
	}

	public boolean isTitular() {
		return isTitular;
	}

	public void setTitular(boolean isTitular) {
		this.isTitular = isTitular;
	}

	public Date getDateLastLogin() {
		return dateLastLogin;
	}

	public void setDateLastLogin(Date dateLastLogin) {
		this.dateLastLogin = dateLastLogin;
	}

	public boolean isCorrentista() {
		return isCorrentista;
	}

	public void setCorrentista(boolean isCorrentista) {
		this.isCorrentista = isCorrentista;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(CardLoginSaveModel another) {
		// Sorts ascending by dateLastLogin, so the most recent login ends up last; both dates must
		// be non-null or Date.compareTo throws NullPointerException.
		return getDateLastLogin().compareTo(another.getDateLastLogin());
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public CardModel.GradienteCartaoModel getGradienteCartao() {
		return gradienteCartao;
	}

	public void setGradienteCartao(CardModel.GradienteCartaoModel gradienteCartao) {
		this.gradienteCartao = gradienteCartao;
	}
	
	public String getSecurePreferencesKey(){
		// With cpf "123" and finalCardNumber "4567" the key is "1234567"; with a null cpf it is
		// just "4567".
		return cpf != null ? (cpf + finalCardNumber) : finalCardNumber;
	}
	
};
