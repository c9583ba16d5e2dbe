package unnamed;

/**
 * O mesmo que ReflectionHelper.resolveClass, com o nome que as tarefas deste pacote usam.
 */
public class ClassResolver {

	public static Object resolve(int tipo, int[] chave) {
		return ReflectionHelper.resolveClass(tipo, chave);
	}
}
