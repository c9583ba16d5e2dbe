// Stand-in for the start-up hook of the bank's app-protection runtime, which the Norlevik build
// calls from the splash (IntroActivity) after pointing java.io.tmpdir at the app's files; the
// runtime itself is not in the tree and no registry serves it. Here it only opens the soft-token
// library (profilemanager.Helper) on the application, which the login (idTokenApl) and the
// token screens read.
package unnamed;

import android.app.Activity;

import com.daldadex.profilemanager.Helper;

public class ItauSetup {

    public static void init(Activity activity) {
        Helper.setContextAndInit(activity.getApplicationContext());
    }
}
