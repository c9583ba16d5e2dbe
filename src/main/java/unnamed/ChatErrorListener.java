package unnamed;

import android.view.View;

import com.norlevik.activity.ChatWebView;
import com.norlevik.views.GenericErrorView;

/**
 * "Tentar novamente" na tela de erro do chat web: esconde o erro e carrega a pagina do chat de novo.
 */
public class ChatErrorListener implements GenericErrorView.TryAgainListener {

	private final ChatWebView activity;

	public ChatErrorListener(ChatWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onTryAgain() {
		ChatWebView.getErrorView(activity).setVisibility(View.GONE);
		activity.loadChatPage();
	}
}
