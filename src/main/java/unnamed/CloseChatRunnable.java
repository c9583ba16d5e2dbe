package unnamed;

import android.webkit.WebView;

import com.norlevik.activity.ChatWebView;
import com.norlevik.utils.ApplicationGeral;

public class CloseChatRunnable implements Runnable {

    final ChatWebView chatView;
    final WebView webView;

    public CloseChatRunnable(ChatWebView chatView, final WebView webView) {
        this.chatView = chatView;
        this.webView  = webView;
    }

    /**
     * Asks the page script to end the chat, releases the app's chat WebView, then reselects the
     * current menu position.
     */
    public void run() {
        webView.loadUrl("javascript: EncerrarChatApp()");
        ApplicationGeral.getInstance().encerrarWebViewChat();
        chatView.actionClickMenuItem(chatView.getPostionAtual());
    }
}
