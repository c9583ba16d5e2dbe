package unnamed;

import java.util.List;
import java.util.TimerTask;

/**
 * TimerTask that replays backed-up messages through the fragment's token view.
 */
public class MessageResendTask extends TimerTask {

	private final ChatFragment fragment;

	public MessageResendTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {

		// Iterating from the last index keeps the remaining indexes valid if removeMessage(i)
		// deletes from this same list. Any exception stops the rest of the batch and is only
		// logged.
		try {

			// Recupera as mensagens do fragment
			List<ChatMessage> list = fragment.getMessages();

			// Recupera a view de token
			TokenViewContract tokenView = fragment.getTokenView();

			// Reexecuta todas as mensagens que estiverem na lista
			// de backup.
			for (int i = (list.size() - 1); i > -1; i--) {

				// Requisita mensagem
				tokenView.handleResponse(list.get(i));
				// Remove da lista backup
				fragment.removeMessage(i);
				// Pausa de 50 ms entre as mensagens
				pause();
			}

		} catch (Exception e) {
			MessengerLogger.log("ITAU_MESSAGE - MessageResendTimerTask: "
					+ e.getMessage());
		}
	}

	/**
	 * An interrupt is swallowed, so the loop keeps going and the thread's interrupt flag is
	 * cleared.
	 */
	private void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {}
	}
}
