package com.norlevik.utils.sync.builder;

/**
 * Monta o corpo JSON de um servico: os campos comuns (aparelho, usuario, versao, ID/OP do menu) e
 * os parametros do servico, na ordem em que a chamada os passa.
 */
public interface JsonBuilder {

	JsonBuilder setDeviceId(String deviceId);

	JsonBuilder setUserId(String userId);

	JsonBuilder setpSv(String pVersion);

	JsonBuilder setID(String ID);

	JsonBuilder setOP(String OP);

	String build(String[] args);
}
