/*
 * Resets the sending flag of every pending hit on the shared Analytics instance, so queued hits
 * can be picked up again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class ClearFlagsTask implements Runnable {
	ClearFlagsTask() {
	}

	public void run() {
		// Nothing happens when the pending list is null or empty.
		ArrayList hits = Analytics.getInstance().getPendingHits();
		if((hits != null) && (hits.size() > 0)) {
			Iterator iterator1 = hits.iterator();
			while(iterator1.hasNext()) {
				((Hit) iterator1.next()).sending = false;
			}
			return;
		}
	}
}
