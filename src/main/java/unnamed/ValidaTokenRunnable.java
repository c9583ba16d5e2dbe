/*
 * When run, starts the activity's token request with a one-element array holding the given
 * profile's token.
 */
package unnamed;

import com.daldadex.profilemanager.Profile;
import com.norlevik.activity.ValidaTokenActivity;

public class ValidaTokenRunnable implements Runnable {

  final ValidaTokenActivity activity;
final Profile profile;

  public ValidaTokenRunnable(ValidaTokenActivity activity, Profile profile) {
    this.activity = activity;
      this.profile = profile;
  }

  @Override
  public void run() {
      ValidaTokenActivity.executeTokenRequest(activity, new String[] { profile.getToken() });
  }

}
