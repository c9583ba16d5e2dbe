package unnamed;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * This class represents a login result.
 */
public class LoginResult {
	private final AccessToken token;
	private final Set<String> grantedPermissions;
	private final Set<String> declinedPermissions;

	/**
	 * Nothing is checked for null, and the sets are kept by reference, so later changes to them
	 * show through the getters.
	 */
	public LoginResult(
			AccessToken accessToken,
			Set<String> grantedPermissions,
			Set<String> declinedPermissions) {
		this.token = accessToken;
		this.grantedPermissions = grantedPermissions;
		this.declinedPermissions = declinedPermissions;
	}

	/**
	 * Gets the access token.
	 *
	 * @return the access token
	 */
	public AccessToken getAccessToken() {
		return token;
	}

	/**
	 * Gets the set of permissions that were granted.
	 *
	 * @return the permissions
	 */
	public Set<String> getGrantedPermissions() {
		return grantedPermissions;
	}

	/**
	 * Gets the set of permissions that were declined.
	 *
	 * @return the permissions
	 */
	public Set<String> getDeclinedPermissions() {
		return declinedPermissions;
	}
}
