/*
 * Maps numeric feedback category codes to their reminder message resources. fromCode scans all
 * constants and throws a RuntimeException for a code no constant has.
 */
package unnamed;

public enum FeedbackCategory {
	
	/**
	 * Code 0 carries 0 instead of a message resource, so getMessageRes gives no usable string for
	 * it.
	 */
	CATEGORIA_INVALIDA(0,0),
	DUVIDA(1,R.string.aviso_lembrete_duvida),
	ELOGIO(2,R.string.aviso_lembrete_elogio),
	ERRO(3,R.string.aviso_lembrete_erro),
	RECLAMACAO(4,R.string.aviso_lembrete_reclamacao),
	SUGESTAO(5,R.string.aviso_lembrete_sugestao);
	
	private int code;
	private int messageRes;
	
	public int getCode() {
		return code;
	}
	
	public int getMessageRes() {
		return messageRes;
	}
	
	FeedbackCategory(int code,int messageRes) {
		this.code = code;
		this.messageRes = messageRes;
	}
	
	public static FeedbackCategory fromCode(int code) {
		for (FeedbackCategory item : values()) {
			if (item.getCode() == code) {
				return item;
			}
		}
		throw new RuntimeException("Invalid code: " + code);
	}
}
