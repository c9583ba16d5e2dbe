// Stand-in for the outside soft-token SDK (com.daldadex.profilemanager), which is not in the tree
// and which no registry serves. One code of the token with its timing. The app reads it
// under the names CoreResult, TokenCode, TokenState, Profile and TokenResult (each extends the one
// before; getCoreResult returns a TokenResult) and each value through several getters.
package com.daldadex.profilemanager;

public class CoreResult {

	private final String code;
	private final int remainingSeconds;
	private final int intervalSeconds;

	CoreResult(String code, int remainingSeconds, int intervalSeconds) {
		this.code = code;
		this.remainingSeconds = remainingSeconds;
		this.intervalSeconds = intervalSeconds;
	}

	public String getOtp() {
		return code;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return code;
	}

	public String getToken() {
		return code;
	}

	public String getTokenValue() {
		return code;
	}

	public String getTokenString() {
		return code;
	}

	/** Seconds until the code changes. */
	public int getTime() {
		return remainingSeconds;
	}

	public int getRemainingSeconds() {
		return remainingSeconds;
	}

	/** Seconds each code lasts. */
	public int getInterval() {
		return intervalSeconds;
	}

	public int getTotalTime() {
		return intervalSeconds;
	}

	public int getTotalSeconds() {
		return intervalSeconds;
	}

	public int getLifetimeSeconds() {
		return intervalSeconds;
	}

	/** Share of the code's lifetime still left, 0 to 100. */
	public int getProgress() {
		return intervalSeconds > 0 ? remainingSeconds * 100 / intervalSeconds : 0;
	}
}
