package com.norlevik.facelift.service;

/**
 * A row of the services list (FaceliftServiceActivity): what service it opens.
 */
public abstract class ItemService {

	public enum Type {
		VIRTUAL_CARD, DIGITAL_BILL, NOTICE_SMS, UNLOCK_CARD, POINT_PROGRAM, CONFIRM_BUY, BENEFIT,
		REQUEST_NEW_CARD, INSTALLMENT_INVOICE, OFFLINE_SERVICE
	}

	private final Type type;

	protected ItemService(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
