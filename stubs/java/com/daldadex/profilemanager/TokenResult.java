// Stand-in for the outside soft-token SDK (com.daldadex.profilemanager), which is not in the tree
// and which no registry serves. The same result as Profile (see CoreResult).
package com.daldadex.profilemanager;

public class TokenResult extends Profile {

	TokenResult(String code, int remainingSeconds, int intervalSeconds) {
		super(code, remainingSeconds, intervalSeconds);
	}
}
