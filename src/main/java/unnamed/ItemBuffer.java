/*
 * Serializable list of ClientEvent items that skips duplicates on add. Text events are matched
 * with findTextMessage and all others with findMessage; a result of -1 means no match, and only
 * then is the item appended.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemBuffer implements Serializable {
	
	private final List<ClientEvent> items;
	
	public ItemBuffer() {
		this.items = new ArrayList<ClientEvent>();
	}
	
	public void addIfAbsent(final ClientEvent item) {
		int index = -1;
		
		// getType must be non-null here, or equals throws.
		if (item.getType().equals("text")) {
			index = MessageListUtils.findTextMessage(items, item);
		} else {
			index =  MessageListUtils.findMessage(items, item);
		}
		
		if (index == -1) {
			MessengerLogger.debug("buffering: " + item.getEvent() + " - " + item.getJsonString());
			items.add(item);
		} else {
			MessengerLogger.debug("ignoring: " + item.getEvent() + " - " + item.getJsonString());
		}
		
	}
	
	public int getSize() {
		return items.size();
	}
	
	public void clear() {
		items.clear();
	}
	
	public ClientEvent get(final int position) {
		return items.get(position);
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}

}
