package unnamed;

/**
 * O mesmo que ReflectionHelper.resolveClass, com o nome que MeuCartaoAdicionalActivity usa.
 */
public class ClassLocator {

	public static Object locate(int tipo, int[] chave) {
		return ReflectionHelper.resolveClass(tipo, chave);
	}
}
