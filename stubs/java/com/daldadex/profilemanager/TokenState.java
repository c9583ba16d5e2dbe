// Stand-in for the outside soft-token SDK (com.daldadex.profilemanager), which is not in the tree
// and which no registry serves. The same result as TokenCode (see CoreResult).
package com.daldadex.profilemanager;

public class TokenState extends TokenCode {

	TokenState(String code, int remainingSeconds, int intervalSeconds) {
		super(code, remainingSeconds, intervalSeconds);
	}
}
