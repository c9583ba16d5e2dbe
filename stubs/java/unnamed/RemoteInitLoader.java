// Stand-in for the remote start-up loader that the other brands' builds (Credicard, Hipercard)
// call from the splash instead of ItauSetup; the loader is not in the tree. Like ItauSetup it only
// opens the soft-token library on the application.
package unnamed;

import android.content.Context;

import com.daldadex.profilemanager.Helper;

public class RemoteInitLoader {

    public void load(Context context) {
        Helper.setContextAndInit(context.getApplicationContext());
    }
}
