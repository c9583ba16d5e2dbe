/*
 * Static helpers used across the app: formatting exception traces and names, finding a child XML
 * node, computing the distance between two coordinates, running the three proximity lookups into
 * one RetornoBusca, checking whether a string array holds a value, and reading a URL's whole body
 * into memory. The methods do not depend on each other and share no state apart from the two
 * static numeric fields.
 */
package com.daldadex.util;

import com.daldadex.Busca;
import com.daldadex.PesquisaLocalizacao;
import com.daldadex.beans.RetornoBusca;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {
	public static double DISTANCIA_DESCONHECIDA = 9.99999999E8D;

	static float fatorGrau = 57.294003F;

	/**
	 * Puts the printed stack trace between two dashed CRLF lines. If printing fails, it returns a
	 * fixed fallback text instead of throwing.
	 */
	public static String stackTrace2string(Exception exc) {
		try {
			StringWriter sw = new StringWriter();
			exc.printStackTrace(new PrintWriter(sw));
			String stacktrace = sw.toString();
			StringBuilder sb = new StringBuilder();
			sb.append("------\r\n");
			sb.append(stacktrace);
			sb.append("------\r\n");
			return sb.toString();
		} catch (Exception e) {
			return "bad stack2string";
		}
	}

	/**
	 * Looks only at direct children, in document order, and returns the first whose node name
	 * equals nodeName exactly, or null if none does. nodeName must be non-null because equals is
	 * called on it.
	 */
	public static Node getFirstChildNodeByName(Node node, String nodeName) {

		NodeList filhos = node.getChildNodes();
		for (int i = 0; i < filhos.getLength(); i++) {
			if (nodeName.equals(filhos.item(i).getNodeName())) {
				return filhos.item(i);
			}
		}
		return null;
	}

	/**
	 * Upper-cases the first character and every character after a space, and lower-cases all the
	 * others, so "JOAO da SILVA" becomes "Joao Da Silva". Only the space character starts a new
	 * word; null gives null and an empty string gives an empty string.
	 */
	public static String convertePrimeiraLetraMaiuscula(String txt) {
		if (txt == null) {
			return null;
		}

		String s = "";
		boolean Maiuscula = true;
		for (int i = 0; i < txt.length(); i++) {
			String l = txt.substring(i, i + 1);
			if (Maiuscula) {
				s = s + l.toUpperCase();
			} else {
				s = s + l.toLowerCase();
			}

			if (l.equals(" ")) {
				Maiuscula = true;
			} else {
				Maiuscula = false;
			}
		}

		return s;
	}

	/**
	 * Applies the spherical law of cosines on a sphere of radius 6,366,000, so the result is in
	 * metres. For (0, 0) to (0, 1) the acos argument is cos(1/57.294003), which gives about
	 * 111,111 m.
	 */
	public static double distanciaEntre2Pontos(double latInicio,
			double longInicio, double latFim, double longFim) {

		latInicio /= fatorGrau;
		longInicio /= fatorGrau;
		latFim /= fatorGrau;
		longFim /= fatorGrau;

		double raioDaTerra = 6366000.0D;

		double distancia = Math.acos(Math.cos(latInicio) * Math.cos(longInicio)
				* Math.cos(latFim) * Math.cos(longFim) + Math.cos(latInicio)
				* Math.sin(longInicio) * Math.cos(latFim)
				* Math.sin(longFim) + Math.sin(latInicio)
				* Math.sin(latFim));

		distancia *= raioDaTerra;

		return distancia;
	}

	/**
	 * Fills agencies, ATMs and cheque dispensers in that order, and passes longitude before
	 * latitude to each lookup. A failing lookup is ignored unless it is the kind asked for by
	 * tipo; then its label goes into the error message and the remaining lookups are skipped. For
	 * example, with tipo == Busca.CEI and a failing ATM lookup, agencies stay filled, the cheque
	 * lookup never runs and mensagem names "caixas eletronicos".
	 */
	public static RetornoBusca busca(int tipo, int raio, String p_latitude,
			String p_longitude) {
		RetornoBusca retorno = new RetornoBusca();

		try {
			try {
				retorno.setAgencias(PesquisaLocalizacao
						.getListaAgenciaPorProximidade(raio, p_longitude,
								p_latitude));
			} catch (Exception e) {
				if (tipo == Busca.AGENCIA)
					throw new Exception("agencias");
			}

			try {
				retorno.setCaixas(PesquisaLocalizacao
						.getListaCEIPorProximidade(raio, p_longitude, p_latitude));
			} catch (Exception e1) {
				if(tipo == Busca.CEI)
					throw new Exception("caixas eletronicos");
			}

			try {
				retorno.setDispensadoresCheques(PesquisaLocalizacao
						.getListaChequePorProximidade(raio, p_longitude,
								p_latitude));
			} catch (Exception e2) {
				if(tipo == Busca.CHEQUE)
					throw new Exception("dispensadores de cheques");
			}
		} catch (Exception e) {
			retorno.setOk(false);
			retorno.setMensagem("Erro ao buscar a lista de " + e.getMessage() + ". Tente novamente em alguns segundos e, caso o problema persista, entre em contato com o suporte.");
		}

		return retorno;
	}

	public static boolean contemString(String[] l, String txt) {
		boolean contem = false;

		for (String s : l) {
			if (s.equals(txt)) {
				contem = true;
				break;
			}
		}
		return contem;
	}

	/**
	 * Reads the full response into memory one byte at a time through a buffer that grows from 50
	 * bytes. The headers are set before getInputStream because that call opens the connection.
	 */
	public static byte[] lerConteudoURL(String url) {
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn;

			if (myFileUrl.getProtocol().toLowerCase().equals("https"))
				conn = (HttpsURLConnection) myFileUrl.openConnection();
			else
				conn = (HttpURLConnection) myFileUrl.openConnection();
			InputStream is = null;
			try {
			conn.setRequestProperty("User-Agent",
					Constants.getConstants().getUserAgent());
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int current = 0;
			while ((current = bis.read()) != -1)
				baf.append((byte) current);

			return baf.toByteArray();
			} finally {
				if (is != null)
					is.close();
				conn.disconnect();
			}
		} catch (Throwable e) {
			// Any Throwable, including a checked IOException, is rethrown unchanged even though
			// there is no throws clause; sneakyThrow never returns, and the throw keyword only
			// satisfies the compiler.
			throw Util.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows the original exception, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
