// Stand-in for com.daldadex.securityi.Guardian (middleware-security API, not in the tree). The library
// hands out hidden values by number; they are not had here and none is decoded, so it answers none.
package com.daldadex.securityi;

public class Guardian {

	public static String get(int id) {
		return null;
	}
}
