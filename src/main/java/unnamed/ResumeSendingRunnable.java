package unnamed;

/**
 * Clears the sending flag before calling send(), so that call sees the sender as idle.
 */
class ResumeSendingRunnable implements Runnable {
    final AsyncSender sender;

    ResumeSendingRunnable(AsyncSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        // Log.
        this.sender.logger.log("Package handler can send", new Object[0]);
        // Set sending flag on false.
        this.sender.sending.set(false);
        // Trying to send.
        this.sender.send();
    }
}
