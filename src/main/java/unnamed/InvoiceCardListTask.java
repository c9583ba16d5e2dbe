/*
 * Requests the list of digital-invoice cards from a remote service and turns the reply into one
 * DadosCartao. The constructor reads the token, the server and a pSv value reflectively, hands the
 * server to Configuration and builds the JSON request body. executeInBackground sends that body
 * through RequestProperties and CryptoHandler, then walks the reply from DADOS through ERRO or
 * CARTOES to CARTAO. Each card goes through parseCard, which adds its CartaoFaturaDigital to the
 * shared DadosCartao and maps it to a per-card DadosCartao of extra fields; parseLinks then
 * appends the LINKS entries. A server ERRO sets the message and marks failure, while an empty or
 * incomplete reply returns the result with nothing set.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InvoiceCardListTask  extends BaseAsyncTask<DadosCartao>{

    private static final String TAG = InvoiceCardListTask.class.getSimpleName();

    /**
     * Sent both as the service name of RequestProperties and to CryptoHandler.
     */
    private final String serviceName = "ListaCartoesFaturaDigital";
    private final String token;
    /**
     * Kept as a field because executeInBackground passes it to CryptoHandler as well as the body.
     */
    private String userId;
    private String requestBody;

    /**
     * Any failure of the reflective reads is rethrown to the caller. operation and processId go
     * into the body unescaped, so a quote or backslash in them would break the JSON.
     */
    public InvoiceCardListTask(Context context, String operation, String processId) throws Throwable {
        super(context);

        // Values are read reflectively; invocation failures are unwrapped to their cause
        try {
            token = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        String server;
        try {
            server = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02bb", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        // The server is not kept on this task; it is set on Configuration here, before any request
        // is sent.
        Configuration.setServer(server);

        String deviceId = Utilities.getDeviceID(context.getApplicationContext());
        userId = LoginActivity.getDefaultUserId();

        String pSv;
        try {
            pSv = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u0971", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }

        // Example: with operation "LISTA" and processId "7", the body reads
        // {"deviceId":"<id>","userId":"<user>","OP":"LISTA","ID":"7","isteste":"false","pSv":"<pSv>"}.
        requestBody = new StringBuilder()
                .append("{\"deviceId\":\"").append(deviceId).append("\"")
                .append(",\"userId\":\"").append(userId).append("\"")
                .append(",\"OP\":\"").append(operation).append("\"")
                .append(",\"ID\":\"").append(processId).append("\"")
                .append(",\"isteste\":\"false\"")
                .append(",\"pSv\":\"")
                .append(pSv)
                .append("\"}")
                .toString();
    }

    @Override
    protected RetornoAsyncTask<DadosCartao> executeInBackground() {
        RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<>();
        String data = "";
        RequestProperties properties;
        CryptoHandler crypto;

        try {
            properties = new RequestProperties(requestBody, serviceName, token);
            crypto = new CryptoHandler(properties, userId, serviceName);
            data = crypto.getData();

            // A null or empty reply returns the result untouched, with neither success nor data
            // set.
            if (data == null || data.equals("")) {
                return retorno;
            }

            JSONObject jsonRoot = new JSONObject(data);
            // isNull is true both when the key is absent and when its value is JSON null.
            if (jsonRoot.isNull("DADOS")) {
                return retorno;
            }

            // Read as text and parsed again, so this works whether DADOS holds a nested object or
            // a string containing JSON.
            final JSONObject jsonDados = new JSONObject(jsonRoot.getString("DADOS"));

            // A server error wins over any cards: its @DESCRICAO, or "" when that is missing,
            // becomes the message and the result is marked failed.
            if (!jsonDados.isNull("ERRO")) {
                final JSONObject jsonError = new JSONObject(jsonDados.getString("ERRO"));
                String msg = "";
                if (!jsonError.isNull("@DESCRICAO"))
                    msg = jsonError.getString("@DESCRICAO");
                retorno.setMensagem(msg);
                retorno.setSucesso(false);
                return retorno;
            }

            if (jsonDados.isNull("CARTOES")) {
                return retorno;
            }

            final JSONObject jsonCartoes = new JSONObject(jsonDados.getString("CARTOES"));

            if (jsonCartoes.isNull("CARTAO")) {
                return retorno;
            }

            // nextValue only detects the shape: one card arrives as an object, several as an
            // array. Any other shape leaves the result unset.
            JSONTokener parser = new JSONTokener(jsonCartoes.getString("CARTAO"));
            Object jsonObj = parser.nextValue();

            if (jsonObj instanceof JSONObject) {
                DadosCartao cartao = new DadosCartao();
                // The same text is parsed again as a JSONObject instead of casting jsonObj.
                JSONObject jsonCard = new JSONObject(jsonCartoes.getString("CARTAO"));

                parseCard(jsonCard, cartao);
                // Links are read from the DADOS level, not from CARTOES.
                parseLinks(jsonDados, cartao);

                retorno.setRetorno(cartao);
                retorno.setSucesso(true);

            } else if (jsonObj instanceof JSONArray) {
                DadosCartao cartao = new DadosCartao();
                JSONArray arrayCard = new JSONArray(jsonCartoes.getString("CARTAO"));

                parseCardArray(arrayCard, cartao);
                parseLinks(jsonDados, cartao);

                retorno.setRetorno(cartao);
                retorno.setSucesso(true);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.log("Erro ao requisitar serviço de lista de cartões da fatura", e);
        }
        return retorno;
    }

    /**
     * Every element is added to the same DadosCartao. If an element is not an object,
     * getJSONObject throws and the parse stops.
     */
    private void parseCardArray(JSONArray cartoes, DadosCartao cartao) throws JSONException {
        for (int i = 0; i < cartoes.length(); i++) {
            parseCard(cartoes.getJSONObject(i), cartao);
        }
    }

    /**
     * JSON errors are caught per card. A failure after the card is added to the list leaves it
     * there without its entry in the property map.
     */
    private void parseCard(JSONObject jsonCard, DadosCartao cartao) {
        try {
            DadosCartao dadosCartao = new DadosCartao();

            String nomeCartao = "";
            String finalCartao = "";

            // Example: "VISA GOLD final 1234" splits into "VISA GOLD " and " 1234". The limit of
            // -1 keeps a trailing empty part, so nome[1] exists even when the name ends in
            // "final". Only the text before the second "final" is used.
            if (!jsonCard.isNull("NOMECARTAO") && jsonCard.getString("NOMECARTAO").contains("final")) {
                String[] nome = jsonCard.getString("NOMECARTAO").split("final", -1);
                nomeCartao = nome[0];
                finalCartao = nome[1];
            } else {
                // When the name has no "final", the card ending comes from the separate
                // FINALCARTAO field instead. A missing field gives "".
                nomeCartao = !jsonCard.isNull("NOMECARTAO") ? jsonCard.getString("NOMECARTAO") : "";
                finalCartao = !jsonCard.isNull("FINALCARTAO") ? jsonCard.getString("FINALCARTAO") : "";
            }

            String image = !jsonCard.isNull("IMAGEM") ? jsonCard.getString("IMAGEM").trim() : "";

            nomeCartao = AjustaNome.setAjustarNome(nomeCartao);
            finalCartao = AjustaNome.setAjustarNome(finalCartao);

            // This object is also the key under which the card's extra data is stored at the end.
            CartaoFaturaDigital cartaoDigital = new CartaoFaturaDigital(image, nomeCartao, finalCartao);
            cartao.getCartoes().add(cartaoDigital);

            String logradouro = !jsonCard.isNull("LOGRADOURO") ? jsonCard.getString("LOGRADOURO") : "";
            String numero = !jsonCard.isNull("NUMERO") ? jsonCard.getString("NUMERO") : "";
            String bairro = !jsonCard.isNull("BAIRRO") ? jsonCard.getString("BAIRRO") : "";
            String cidade = !jsonCard.isNull("CIDADE") ? jsonCard.getString("CIDADE") : "";
            String complemento = !jsonCard.isNull("COMPLEMENTO") ? jsonCard.getString("COMPLEMENTO") : "";
            String cep = !jsonCard.isNull("CEP") ? jsonCard.getString("CEP") : "";
            String estado = !jsonCard.isNull("ESTADO") ? jsonCard.getString("ESTADO") : "";

            Endereco endereco = new Endereco(logradouro, numero, bairro, cidade, complemento, cep, estado);
            // Each missing address or contact field is stored as "", never as null.
            dadosCartao.getPropriedadesAdicionais().put("Endereco", endereco);

            String rdi = !jsonCard.isNull("RDI") ? jsonCard.getString("RDI") : "";
            dadosCartao.getPropriedadesAdicionais().put("RDI", rdi);
            String checkRdi = !jsonCard.isNull("CHECKRDI") ? jsonCard.getString("CHECKRDI") : "";
            dadosCartao.getPropriedadesAdicionais().put("CHECKRDI", checkRdi);
            String checkRdi2 = !jsonCard.isNull("CHECKRDI2") ? jsonCard.getString("CHECKRDI2") : "";
            dadosCartao.getPropriedadesAdicionais().put("CHECKRDI2", checkRdi2);
            String email = !jsonCard.isNull("EMAIL") ? jsonCard.getString("EMAIL") : "";
            dadosCartao.getPropriedadesAdicionais().put("EMAIL", email);
            String ddd = !jsonCard.isNull("DDD") ? jsonCard.getString("DDD") : "";
            dadosCartao.getPropriedadesAdicionais().put("DDD", ddd);
            String telefone = !jsonCard.isNull("TELCELULAR") ? jsonCard.getString("TELCELULAR") : "";
            dadosCartao.getPropriedadesAdicionais().put("TELCELULAR", telefone);
            String isEmail = !jsonCard.isNull("ISEMAIL") ? jsonCard.getString("ISEMAIL") : "";
            dadosCartao.getPropriedadesAdicionais().put("ISEMAIL", isEmail);
            // The outer map links each listed card to its own DadosCartao of extra properties.
            cartao.getPropriedadesAdicionais().put(cartaoDigital, dadosCartao);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Receives the DADOS object. When LINKS is present, LINK must be a JSON array; a single object
     * or a missing LINK throws JSONException up to executeInBackground.
     */
    private void parseLinks(JSONObject jsonRoot, DadosCartao cartao) throws JSONException {
        if (jsonRoot.isNull("LINKS")) {
            return;
        }

        JSONObject jsonLinks = new JSONObject(jsonRoot.getString("LINKS"));
        JSONArray jsonLinksArray = new JSONArray(jsonLinks.getString("LINK"));

        for (int i = 0; i < jsonLinksArray.length(); i++) {
            JSONObject jsonLinkObj = jsonLinksArray.getJSONObject(i);

            String action = !jsonLinkObj.isNull("ACTION") ? jsonLinkObj.getString("ACTION") : "";
            String id = !jsonLinkObj.isNull("ID") ? jsonLinkObj.getString("ID") : "";
            String op = !jsonLinkObj.isNull("OP") ? jsonLinkObj.getString("OP") : "";
            String idServ = !jsonLinkObj.isNull("ID_SERV") ? jsonLinkObj.getString("ID_SERV") : "";
            String visibilidade = !jsonLinkObj.isNull("VISIBILIDADE") ? jsonLinkObj.getString("VISIBILIDADE") : "";

            Link link = new Link(action, id, op, idServ, visibilidade);
            cartao.getLinks().add(link);
        }
    }
}
