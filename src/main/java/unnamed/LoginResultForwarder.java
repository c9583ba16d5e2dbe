/*
 * Login completion listener that passes each result unchanged to the handler's handleResult,
 * adding no logic of its own.
 */
package unnamed;

import com.facebook.login.LoginClient;

class LoginResultForwarder implements LoginClient.OnCompletedListener {

    final LoginResultHandler loginResultHandler;

    LoginResultForwarder(LoginResultHandler loginResultHandler1) {
        loginResultHandler = loginResultHandler1;
    }

    @Override
    public void onCompleted(LoginClient.Result result) {
        loginResultHandler.handleResult(result);
    }
}
