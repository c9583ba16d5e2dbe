package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.norlevik.activity.ChatActivity;
import com.norlevik.views.GenericErrorView;

/**
 * "Tentar novamente" na tela de erro do chat: esconde o erro e recarrega a pagina do chat.
 */
public class ChatErrorRetryListener implements GenericErrorView.TryAgainListener {

	private final ChatActivity activity;

	public ChatErrorRetryListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTryAgain() {
		ChatActivity.getErrorView(activity).setVisibility(View.GONE);
		WebView chat = ChatActivity.getChatWebView(activity);
		if (chat != null) {
			chat.reload();
		}
	}
}
