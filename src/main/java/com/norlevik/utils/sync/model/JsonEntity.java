package com.norlevik.utils.sync.model;

/**
 * Um corpo JSON de requisicao ou de resposta, lido e escrito pelo Gson com os nomes dos campos.
 */
public interface JsonEntity {
}
