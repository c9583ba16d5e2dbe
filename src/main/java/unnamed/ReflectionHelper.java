package unnamed;

import com.norlevik.utils.ParametrosApp;

/**
 * Devolve a classe de parametros do aplicativo, de onde as telas leem por reflexao o endereco do
 * middleware, o agente, o pSv e os demais valores. Os numeros da chamada nao sao interpretados:
 * todas as chamadas do aplicativo pedem a mesma classe.
 */
public class ReflectionHelper {

	public static Object resolveClass(int tipo, int[] chave) {
		return ParametrosApp.class;
	}

	public static Object loadClass(int tipo, int[] chave) {
		return resolveClass(tipo, chave);
	}

	public static Object lookupClass(int tipo, int[] chave) {
		return resolveClass(tipo, chave);
	}

	public static Object lookup(int tipo, int[] chave) {
		return resolveClass(tipo, chave);
	}

	public static Object processClassName(int tipo, int[] chave) {
		return resolveClass(tipo, chave);
	}

	public static Object resolve(int tipo, int[] chave) {
		return resolveClass(tipo, chave);
	}
}
