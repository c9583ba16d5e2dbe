/*
 * Supplies the user name for a BaseUserProvider from the value stored under hockeyAppUser in
 * SecurePreferences, and always reports itself as enabled.
 */
package unnamed;

import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.LoginActivity;

public class HockeyUserProvider extends BaseUserProvider {
    final LoginActivity activity;

    public HockeyUserProvider(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getUserName() {
        String hockeyAppUser = SecurePreferences.get(activity.getBaseContext(), "hockeyAppUser");

        // When nothing is stored, the result falls back to the superclass default.
        if (hockeyAppUser != null) {
            return hockeyAppUser;
        } else {
            return super.getUserName();
        }
    }
}
