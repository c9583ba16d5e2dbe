// Stand-in for the bank's middleware (the backend the app can't reach), for tests and RunApp only:
// an HTTP server on 127.0.0.1 that opens each request with the app's own com.daldadex.security code,
// dispatches on the operation (the last segment of the path; UniversalDirect on the OP of its pStr)
// and seals the answer, computed from the request and the data set in stubs/server/data; it also serves
// the bank's plain HTTP services the app calls (the ATM locator's XML, the invoice PDFs). The operations
// live in one class per area, each registered by its registrar(Backend).
package backend;

import com.daldadex.security.CryptorServidor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {

	/** Answers one request. */
	public interface Operacao {
		String responder(Pedido pedido) throws Exception;
	}

	static final String CAMINHO = "/pcms/middleware.svc/";

	/** What the app takes as a finished session (Http.postIDOP* throws on "Finalizada"). */
	static final String FINALIZADA = "<RESPOSTA><MENSAGEM>Sessao Finalizada</MENSAGEM></RESPOSTA>";

	final Dados dados = new Dados();

	/** Days the data set's due dates are brought forward by (0; a test sets it to have an invoice fall due today). */
	public static int diasAntecipados;

	private final Map<String, Operacao> operacoes = new HashMap<>();
	private final Map<String, Operacao> idops = new HashMap<>();
	private final Map<String, Sessao> sessoes = new HashMap<>();
	private final HttpServer servidor;
	/** Services on sockets of their own (Faturas' PDFs); closed by parar(). */
	final List<ServerSocket> sockets = new ArrayList<>();

	/** Starts the stand-in on a free port of 127.0.0.1. */
	public static Backend iniciar() throws IOException {
		return new Backend();
	}

	private Backend() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext(CAMINHO, this::atender);
		operacao("UniversalDirect", this::universalDirect);
		Login.registrar(this);
		Timeline.registrar(this);
		RedeAtendimento.registrar(this);
		Faturas.registrar(this);
		FaturaDigital.registrar(this);
		CartaoVirtual.registrar(this);
		Token.registrar(this);
		Aquisicao.registrar(this);
		Servicos.registrar(this);
		servidor.start();
	}

	/** Middleware base address for the app's setting "servidor" (ends with "/"). */
	public String url() {
		return endereco(CAMINHO);
	}

	/** Address of the ATM/branch XML service for the app's setting "redeAtendimento". */
	public String urlRedeAtendimento() {
		return endereco(RedeAtendimento.CAMINHO);
	}

	String endereco(String caminho) {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + caminho;
	}

	/** Points the app's settings (servidor, redeAtendimento) at this stand-in; parar() clears them. */
	public Backend apontarApp() {
		System.setProperty("norlevik.servidor", url());
		System.setProperty("norlevik.redeAtendimento", urlRedeAtendimento());
		return this;
	}

	public void parar() {
		System.clearProperty("norlevik.servidor");
		System.clearProperty("norlevik.redeAtendimento");
		servidor.stop(0);
		for (ServerSocket socket : sockets) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Serves a plain HTTP service (not the middleware) at this path. */
	void http(String caminho, HttpHandler atendente) {
		servidor.createContext(caminho, atendente);
	}

	/** Registers an operation of the URL (LoginNorlevik, ConsultaMobileADM, ...). */
	public void operacao(String nome, Operacao operacao) {
		operacoes.put(nome, operacao);
	}

	/** Registers an OP of UniversalDirect; it runs with the session of the request's ID. */
	public void idop(String op, Operacao operacao) {
		idops.put(op, operacao);
	}

	/** An operation of the URL that needs the session of the JSON's "ID" (the MyAsyncTask services). */
	Operacao comSessao(Operacao operacao) {
		return pedido -> {
			pedido.sessao = sessao(pedido.texto("ID"));
			return pedido.sessao == null ? FINALIZADA : operacao.responder(pedido);
		};
	}

	synchronized Sessao novaSessao(JsonObject cartao) {
		Sessao sessao = new Sessao(UUID.randomUUID().toString().replace("-", "").substring(0, 28), cartao);
		sessoes.put(sessao.id, sessao);
		return sessao;
	}

	synchronized void encerrar(Sessao sessao) {
		sessoes.remove(sessao.id);
	}

	private synchronized Sessao sessao(String ids) {
		return ids == null || ids.length() < 32 ? null : sessoes.get(ids.substring(4));
	}

	private String universalDirect(Pedido pedido) throws Exception {
		pedido.sessao = sessao(pedido.param("ID"));
		if (pedido.sessao == null) {
			return FINALIZADA;
		}
		Operacao operacao = idops.get(pedido.param("OP"));
		if (operacao == null) {
			throw new IllegalArgumentException("OP desconhecido: " + pedido.param("OP"));
		}
		return operacao.responder(pedido);
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Pedido pedido;
		try {
			pedido = new Pedido(nome, JsonParser.parseString(CryptorServidor.abrir(corpo)).getAsJsonObject());
		} catch (Exception e) {
			enviar(troca, 400, "corpo ilegivel");
			return;
		}
		Operacao operacao = operacoes.get(nome);
		if (operacao == null) {
			enviar(troca, 404, "operacao desconhecida: " + nome);
			return;
		}
		try {
			String resposta = operacao.responder(pedido);
			enviar(troca, 200, CryptorServidor.fechar(resposta, pedido.texto("deviceId"), pedido.texto("userId")));
		} catch (Exception e) {
			System.err.println("backend: " + nome + ": " + e);
			enviar(troca, 500, String.valueOf(e));
		}
	}

	static void enviar(HttpExchange troca, int status, String texto) throws IOException {
		enviar(troca, status, null, texto.getBytes(StandardCharsets.UTF_8));
	}

	static void enviar(HttpExchange troca, int status, String tipo, byte[] bytes) throws IOException {
		if (tipo != null) {
			troca.getResponseHeaders().set("Content-Type", tipo);
		}
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** JSON text with every non-ASCII character escaped (the app decodes answers with its default charset). */
	static String json(JsonElement elemento) {
		StringBuilder texto = new StringBuilder();
		for (char c : elemento.toString().toCharArray()) {
			texto.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return texto.toString();
	}

	/** One logged-in card: the ids the stand-in hands out are 4 digits + this 28-character id. */
	static class Sessao {
		final String id;
		final JsonObject cartao;
		final Map<String, String> atributos = new HashMap<>();

		Sessao(String id, JsonObject cartao) {
			this.id = id;
			this.cartao = cartao;
		}

		/** The ids of link number "numero": the number (4 digits) and this session. */
		String ids(int numero) {
			return String.format("%04d", numero) + id;
		}

		/** Menu item {mod, ids, op, action}: op is the mod, ids the item number and this session. */
		JsonObject link(int numero, String mod) {
			JsonObject item = new JsonObject();
			item.addProperty("mod", mod);
			item.addProperty("ids", ids(numero));
			item.addProperty("op", mod);
			item.addProperty("action", "GRIPNET/bkl.dll");
			return item;
		}

		/** The XML <LINK> to OP "op": ID_SERV (when given), ACTION (when "comAcao"), ID and OP. */
		String linkXml(int numero, String op, String idServ, boolean comAcao) {
			return "<LINK>" + (idServ == null ? "" : Faturas.el("ID_SERV", idServ)) + (comAcao ? Faturas.el("ACTION", "GRIPNET/bkl.dll") : "")
					+ Faturas.el("ID", ids(numero)) + Faturas.el("OP", op) + "</LINK>";
		}
	}

	/** One request: the operation, its plain JSON and, for UniversalDirect, the pStr pairs and session. */
	public static class Pedido {
		public final String operacao;
		public final JsonObject json;
		final Map<String, String> params = new HashMap<>();
		Sessao sessao;

		Pedido(String operacao, JsonObject json) {
			this.operacao = operacao;
			this.json = json;
			String pStr = texto("pStr");
			if (pStr != null) {
				for (String par : pStr.split("&")) {
					int igual = par.indexOf('=');
					if (igual > 0) {
						params.put(par.substring(0, igual), par.substring(igual + 1));
					}
				}
			}
		}

		public String texto(String chave) {
			JsonElement valor = json.get(chave);
			return valor == null || valor.isJsonNull() ? null : valor.getAsString();
		}

		/** A pair of pStr (ID, OP, cartaoId, codOperacao, param1, ...). */
		public String param(String chave) {
			return params.get(chave);
		}
	}
}
