package com.norlevik.facelift.service;

/**
 * A service row with its own layout (the chat button row at the end of the list).
 */
public class CustomItemService extends ItemService {

	public CustomItemService(Type type) {
		super(type);
	}
}
