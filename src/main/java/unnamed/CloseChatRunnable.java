/*
 * Runnable that ends the chat: it calls EncerrarChatApp in the web page, then ApplicationGeral's
 * encerrarWebViewChat, then re-selects the drawer's current menu position.
 */
package unnamed;

import android.webkit.WebView;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class CloseChatRunnable implements Runnable {

    final BaseMenuDrawerActivity chatView;
    final WebView webView;

    public CloseChatRunnable(BaseMenuDrawerActivity chatView, final WebView webView) {
        this.chatView = chatView;
        this.webView  = webView;
    }

    public void run() {
        webView.loadUrl("javascript: EncerrarChatApp()");
        ApplicationGeral.getInstance().encerrarWebViewChat();
        // Passes the current position back to actionClickMenuItem, triggering that menu entry
        // again.
        chatView.actionClickMenuItem(chatView.getPostionAtual());
    }
}
