package com.daldadex.database;

/**
 * Uma mensagem guardada na caixa de entrada (tabela de DatabaseHelper): id, texto e data.
 */
public class Message {

	private final String id;
	private final String message;
	private final String timestamp;

	public Message(String id, String message, String timestamp) {
		this.id = id;
		this.message = message;
		this.timestamp = timestamp;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
