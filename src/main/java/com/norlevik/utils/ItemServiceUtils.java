package com.norlevik.utils;

import com.norlevik.facelift.service.ItemService;

/**
 * Diz se um servico da lista de servicos pode ser usado: pelo papel do cartao logado (o cartao
 * adicional nao usa os servicos do titular) e pela versao do aplicativo (os tipos que esta versao
 * conhece).
 */
public class ItemServiceUtils {

	public boolean isEnabled(ItemService.Type type) {
		return isEnabledByRole(type) && isEnabledByApp(type);
	}

	/** O titular usa todos; o adicional so desbloqueia o cartao, ve beneficios e o atendimento. */
	public boolean isEnabledByRole(ItemService.Type type) {
		if (type == null) {
			return false;
		}
		SingletonLogin login = SingletonLogin.getInstance();
		if (login == null || !login.isCartaoAdicional()) {
			return true;
		}
		switch (type) {
		case UNLOCK_CARD:
		case BENEFIT:
		case OFFLINE_SERVICE:
			return true;
		default:
			return false;
		}
	}

	/** Todo tipo que esta versao do aplicativo conhece esta disponivel nela. */
	public boolean isEnabledByApp(ItemService.Type type) {
		return type != null;
	}
}
