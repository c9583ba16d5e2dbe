/*
 * Passes a web login dialog's completion on to the login handler, forwarding the result bundle and
 * any error along with the request captured at construction.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.login.LoginClient;
import com.facebook.login.WebViewLoginMethodHandler;

public class LoginCompleteCallback implements WebLoginDialog.CompletionListener
{
    final WebViewLoginMethodHandler handler;
    final LoginClient.Request request;
    
    public LoginCompleteCallback(final WebViewLoginMethodHandler handler, final LoginClient.Request request) {
        this.handler = handler;
        this.request = request;
    }
    
    @Override
    public void onLoginComplete(final Bundle values, final LoginError error) {
        this.handler.ॱ(this.request, values, error);
    }
}
