/*
 * Lazily created singleton whose optional Uri is attached to each login request the base class
 * builds; setLoginUri affects every request built afterwards.
 */
package unnamed;

import android.net.Uri;

import com.facebook.login.LoginClient;

import java.util.Collection;

/**
 * Singleton holding a Uri that is added to each login request it creates.
 */
public class FacebookLoginUriManager extends FacebookLoginBehavior {

    private static volatile FacebookLoginUriManager instance;

    private Uri loginUri;

    public static FacebookLoginUriManager getInstance() {
        // Double-checked locking: the volatile field lets the first, unlocked check see a fully
        // built instance, and the lock makes sure only one instance is created.
        if (instance == null) {
            synchronized (FacebookLoginUriManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginUriManager();
                }
            }
        }
        return instance;
    }

    public void setLoginUri(Uri loginUri) {
        this.loginUri = loginUri;
    }

    public Uri getLoginUri() {
        return loginUri;
    }

    @Override
    protected LoginClient.Request createLoginRequest(Collection<String> permissions) {
        LoginClient.Request request = super.createLoginRequest(permissions);
        Uri loginUri = getLoginUri();
        // While no Uri is set, the request is returned unchanged.
        if(loginUri != null){
            request.ˎ(loginUri.toString());
        }

        return request;
    }
}
