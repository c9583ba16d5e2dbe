package com.rsa.securidlib;

/**
 * An object containing an SecurID authenticator code and the time remaining in its valid period.
 * 
 */

public final class Otp {

	/**
	 * Stored as given and never changed after construction.
	 */
	private String otpValue;
	private int timeRemaining;
	
	private Otp() {
		this.otpValue = "";
		this.timeRemaining = -1;
	}

	/**
	 * A null code is rejected, so getOtp never returns null. timeLeft is stored unchecked.
	 */
	Otp(String otpCode, int timeLeft) {

		if (null == otpCode) {
			throw new NullPointerException();
		}

		this.otpValue = otpCode;
		this.timeRemaining = timeLeft;
	}
	
	/**
	 * Get the authenticator code.
	 * @return The RSA SecurID authenticator code
	 */
	public String getOtp() {
		return otpValue;
	}
	
	/**
	 * Get the time remaining (in seconds) in which the current code is valid. 
	 * @return The number of seconds remaining before the current code expires
	 */
	public int getTimeRemaining() {
		return timeRemaining;
	}
}
