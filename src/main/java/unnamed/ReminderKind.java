/*
 * Maps reminder codes 0 and 1 to the message asking for a score or for a category. fromCode throws
 * a RuntimeException for any other code.
 */
package unnamed;

public enum ReminderKind {
	
	NOTA(0,R.string.aviso_lembrete_mensagem_de_uma_nota),
	CATEGORIA(1,R.string.aviso_lembrete_mensagem_selecione_categoria);
	
	private int code;
	private int messageRes;
	
	public int getCode() {
		return code;
	}
	
	public int getMessageRes() {
		return messageRes;
	}
	
	ReminderKind(int code,int messageRes) {
		this.code = code;
		this.messageRes = messageRes;
	}
	
	public static ReminderKind fromCode(int code) {
		for (ReminderKind item : values()) {
			if (item.getCode() == code) {
				return item;
			}
		}
		throw new RuntimeException("Invalid code: " + code);
	}

}
