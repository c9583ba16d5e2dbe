package com.norlevik.model;

import java.io.Serializable;

/**
 * Um link de servico da resposta (ACTION, ID, OP, ID_SERV, VISIBILIDADE): com ele a proxima chamada
 * e feita.
 */
public class Link implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String action;
	private final String id;
	private final String op;
	private final String idServ;
	private final String visibilidade;

	public Link(String action, String id, String op, String idServ, String visibilidade) {
		this.action = action;
		this.id = id;
		this.op = op;
		this.idServ = idServ;
		this.visibilidade = visibilidade;
	}

	public String getAction() {
		return action;
	}

	public String getId() {
		return id;
	}

	public String getOp() {
		return op;
	}

	public String getIdServ() {
		return idServ;
	}
}
