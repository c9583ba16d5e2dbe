/*
 * Forwards two strings and an AccessToken unchanged to SendModeSettings.
 */
package unnamed;

import com.facebook.AccessToken;

class AccessTokenRequest extends SendModeSettings {
    AccessTokenRequest(String str, String str2, AccessToken accessToken) {
        super(str, str2, accessToken);
    }
}
