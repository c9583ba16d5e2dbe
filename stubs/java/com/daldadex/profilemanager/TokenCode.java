// Stand-in for the outside soft-token SDK (com.daldadex.profilemanager), which is not in the tree
// and which no registry serves. The same result as CoreResult (see CoreResult).
package com.daldadex.profilemanager;

public class TokenCode extends CoreResult {

	TokenCode(String code, int remainingSeconds, int intervalSeconds) {
		super(code, remainingSeconds, intervalSeconds);
	}
}
