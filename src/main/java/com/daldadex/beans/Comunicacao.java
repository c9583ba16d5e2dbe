package com.daldadex.beans;

import java.io.Serializable;

/**
 * Uma comunicacao da lista de mensagens (Mensagem).
 */
public class Comunicacao implements Serializable {

	private static final long serialVersionUID = 1L;
}
