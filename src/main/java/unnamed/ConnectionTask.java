/*
 * Runnable that passes its stored ConnectionData to the AsyncSender's send method on whatever
 * thread runs it.
 */
package unnamed;

class ConnectionTask implements Runnable {

	final AsyncSender sender;
	final ConnectionData con;

	ConnectionTask(AsyncSender sender, ConnectionData con) {
		this.sender = sender;
		this.con = con;
	}

	public void run() {
		sender.send(this.con);
	}
}
