/*
 * When run, sets the stored text on the task's TextView, reading task.textView at that moment
 * rather than at construction.
 */
package unnamed;

class SetTextRunnable implements Runnable {

	final TypingIndicatorTask task;
	final String text;

	SetTextRunnable(TypingIndicatorTask task, String text) {
		this.task = task;
		this.text = text;
	}

	@Override
	public void run() {
		task.textView.setText(text);
	}

}
