/*
 * Converts between the chat server's JSON and the app's model objects, and builds outgoing JSON
 * from the session held in the AppConfig field. Incoming steps go through parseMessage, which
 * recurses into next steps and, for subjects messages, into parseSubjects, which calls
 * parseMessage again for each item. History lists go through parseMessageList, parseOrderedMessage
 * and parseChatMessage, with parseStatus choosing a delivery status. Outgoing text comes from
 * toMessageJson, toSessionJson, toPlaceholderJson and buildRequestJson, which swap angle-bracket
 * placeholders for session values and turn "true"/"false" strings into JSON booleans.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatConstants.JsonKeys;

public class MessageParser {
    /**
     * Supplies the CPF used to tell customer messages from agent messages and to fill
     * placeholders, plus the tenant, nickname, device id and hash written into outgoing JSON.
     */
    private final AppConfig session;

    public MessageParser(AppConfig session) {this.session = session;}

    /**
     * Requires a messages array; any failure while reading it or any entry, not only a
     * JSONException, is rethrown as a JSONException carrying the original message, so callers
     * handle one exception type.
     */
    public ChatModel parseMessageList(JSONObject chatJSON) throws JSONException {
        ChatModel chatModel = new ChatModel("chat_message_list");
        List<ChatMessage> chatMessageList = new ArrayList<>();
        try {
            JSONArray messages = chatJSON.getJSONArray(JsonKeys.MESSAGES_KEY);
            // A direction of "before" makes each parsed message's time equal its server date
            // instead of the moment of parsing.
            boolean isOrdered = chatJSON.optString(JsonKeys.DIRECTION_KEY).equals(JsonKeys.BEFORE_KEY);
            if (messages.length() > 0) {
                for (int idx=0; idx < messages.length(); idx++) {
                    chatMessageList.add(parseOrderedMessage(messages.getJSONObject(idx), isOrdered).getChatMessage());
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        chatModel.setChatMessageList(chatMessageList);
        return chatModel;
    }

    /**
     * Missing fields become empty strings through optString, a missing error object gives zero
     * hops, and a next object is parsed by calling this method again, so nested next steps become
     * a chain of IncomingMessage objects as deep as the JSON nests them.
     */
    public IncomingMessage parseMessage(JSONObject step) throws JSONException {

        IncomingMessage incomingMessage = new IncomingMessage();

        incomingMessage.setType(step.optString(JsonKeys.TYPE_KEY));
        incomingMessage.setEvent(step.optString(JsonKeys.EVENT_KEY));
        // A from value containing <cpf_cliente> gets the session CPF in its place.
        incomingMessage.setFrom(step.optString(JsonKeys.FROM_KEY).replace(JsonKeys.CPF_PLACEHOLDER, session.getCpf()));
        incomingMessage.setId(step.optString(JsonKeys.ID_KEY));
        incomingMessage.setText(step.optString(JsonKeys.TEXT_KEY));
        if (incomingMessage.getType().equals(ChatConstants.SUBJECTS_TYPE)) {
            incomingMessage.setSubjects(parseSubjects(step));
        }
        JSONObject data = step.optJSONObject(JsonKeys.DATA_KEY);

        if (data != null) {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> iterator = data.keys(); iterator.hasNext();) {
                String key = iterator.next();
                String value = data.getString(key);
                map.put(key, value);
            }
            incomingMessage.setData(map);
        }

        JSONObject optJSONObject = step.optJSONObject(JsonKeys.ERROR_KEY);
        incomingMessage.setHops(optJSONObject != null ? optJSONObject.optInt(JsonKeys.HOPS_KEY) : 0);
        JSONObject optNextStep = step.optJSONObject(JsonKeys.NEXT_KEY);
        if (optNextStep != null) {
            incomingMessage.setNext(parseMessage(optNextStep));
        }

        return incomingMessage;
    }

    /**
     * Builds a subject-list model from the top-level type, text, from and event fields only;
     * unlike parseMessage it leaves from unchanged and reads no data, error or next fields.
     */
    public ChatModel parseSubjectList(JSONObject optionsList) throws JSONException {
        ChatModel chatModel = new ChatModel("subject_list");
        IncomingMessage incomingMessage = new IncomingMessage();
        incomingMessage.setType(optionsList.optString(JsonKeys.TYPE_KEY));
        incomingMessage.setText(optionsList.optString(JsonKeys.TEXT_KEY));
        incomingMessage.setFrom(optionsList.optString(JsonKeys.FROM_KEY));
        incomingMessage.setEvent(optionsList.optString(JsonKeys.EVENT_KEY));
        if (incomingMessage.getType().equals(ChatConstants.SUBJECTS_TYPE)) {
            incomingMessage.setSubjects(parseSubjects(optionsList));

        }
        chatModel.setStep(incomingMessage);
        return chatModel;
    }

    /**
     * Expects an items array whose entries each wrap an item object; each item is read twice, once
     * as a full step through parseMessage and once for its subject fields, and the step is
     * attached to the subject.
     */
    public List<Subject> parseSubjects(JSONObject optItems) throws JSONException {
        List<Subject> subjectList = new ArrayList<>();
        JSONArray optJSONArray = optItems.optJSONArray(JsonKeys.ITEMS_KEY);
        for (int i = 0; i < optJSONArray.length(); i++) {
            JSONObject item = optJSONArray.getJSONObject(i).optJSONObject(JsonKeys.ITEM_KEY);
            IncomingMessage step = parseMessage(item);
            Subject subject = parseSubject(item);
            subject.setStep(step);
            subjectList.add(subject);
        }
        return subjectList;
    }

    private Subject parseSubject (JSONObject subjectResponse) {
        Subject subject = new Subject();
        // subject_id wins when present; otherwise the id field is used, and a missing priority
        // reads as 0.
        subject.setSubjectId(subjectResponse.optString(JsonKeys.SUBJECT_ID_KEY, subjectResponse.optString(JsonKeys.ID_KEY)));
        subject.setName(subjectResponse.optString(JsonKeys.NAME_KEY));
        subject.setPriority(subjectResponse.optInt(JsonKeys.PRIORITY_KEY));
        subject.setIcon(subjectResponse.optString(JsonKeys.ICON_KEY));
        return subject;
    }

    private ChatModel parseOrderedMessage(JSONObject messageJSON, boolean isOrdered) {
        ChatModel chatModel = parseChatMessage(messageJSON);
        if (isOrdered) {
            Date date = chatModel.getChatMessage().getDate();
            chatModel.getChatMessage().setTime(date);
        }
        return chatModel;
    }

    /**
     * Derives the role from the sender: a from equal to the session CPF marks a customer message
     * and any other value an agent message, and only agent messages keep their nickname.
     */
    public ChatModel parseChatMessage(JSONObject message) {
        String from = message.optString(JsonKeys.FROM_KEY, "");
        String to;
        if (from.equals(session.getCpf())) {
            to = ChatConstants.SenderRole.CUSTOMER_ROLE;
        } else {
            to = ChatConstants.SenderRole.AGENT_ROLE;
        }

        MessageStatus messageStatus = parseStatus(message.optJSONObject(JsonKeys.STATUS_KEY));

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setText(message.optString(JsonKeys.TEXT_KEY));
        chatMessage.setClientCtrl(message.optString(JsonKeys.CLIENT_CTRL_KEY));
        chatMessage.setMsgId(message.optString(JsonKeys.MSG_ID_KEY));
        chatMessage.setRole(to);
        chatMessage.setStatus(messageStatus.status);
        // A missing or empty type defaults to "text".
        chatMessage.setType(TextUtils.isEmpty(message.optString(JsonKeys.TYPE_KEY)) ? ChatConstants.MessageFieldKeys.TEXT_FIELD :
                message.optString(JsonKeys.TYPE_KEY));
        chatMessage.setFrom(from);
        chatMessage.setNickname(ChatConstants.SenderRole.AGENT_ROLE.equals(to) ? message.optString(JsonKeys.NICKNAME_KEY) : "");
        // optString returns a nested data object as JSON text, which parseMap then reads back into
        // a string map.
        chatMessage.setData(parseMap(message.optString(JsonKeys.DATA_KEY)));
        chatMessage.setDate(DateUtils.toDate(Long.valueOf(message.optLong(JsonKeys.DATE_KEY))));
        // Time is stamped with the current moment here; parseOrderedMessage may replace it with
        // the message date afterwards.
        chatMessage.setTime(Calendar.getInstance().getTime());

        ChatModel chatModel = new ChatModel("chat_message");
        chatModel.setChatMessage(chatMessage);
        return chatModel;
    }

    /**
     * Starts from received with an empty value, which is also the result for a null status object
     * or one whose status fields are all empty. Each status, in getAllStatuses order, that has a
     * non-empty value replaces the current pick, so the last one present wins:
     * {"waiting":"a","delivered":"b"} gives delivered with value "b".
     */
    private MessageStatus parseStatus (JSONObject statusJson) {
        MessageStatus status = new MessageStatus();
        status.status = ChatConstants.StatusValues.RECEIVED;
        status.value = "";
        if (statusJson == null) {
            return status;
        }
        String[] statuses = ChatConstants.StatusValues.getAllStatuses();
        for (String statusKey : statuses) {
            MessageStatus messageStatus = parseStatusKey(statusJson, statusKey, statusKey);
            if (messageStatus != null) {
                status = messageStatus;
            }

        }
        return status;
    }

    /**
     * Returns null when the key is absent or empty, which tells parseStatus to keep its earlier
     * pick.
     */
    private MessageStatus parseStatusKey(JSONObject statusJson, String statusKey, String returnedKey) {
        MessageStatus messageStatus = null;
        String value = statusJson.optString(statusKey);
        if (!TextUtils.isEmpty(value)) {
            messageStatus = new MessageStatus();
            messageStatus.status = returnedKey;
            messageStatus.value = value;
        }
        return messageStatus;
    }

    /**
     * The from falls back to the CPF of the session argument, while the to role is judged against
     * this parser's own session: a from equal to that CPF is addressed to the agent, anything else
     * to the customer. Tenant id comes from the argument and nickname from the field; null or
     * empty values are written as "".
     */
    public String toMessageJson(ChatMessage chatMessage, AppConfig session) {
        JSONObject messageJSON = new JSONObject();
        try {
            String clientCtrl = chatMessage.getClientCtrl();
            String msgId = chatMessage.getMsgId();
            String text = chatMessage.getText();
            String type = chatMessage.getType();
            String from = TextUtils.isEmpty(chatMessage.getFrom()) ? session.getCpf() : chatMessage.getFrom();
            Map<String, String> dataMap = chatMessage.getData();
            if (dataMap != null) {
                JSONObject dataJSON = new JSONObject();
                for (String key : dataMap.keySet()) {
                    dataJSON.put(key, dataMap.get(key));
                }
                messageJSON.put(JsonKeys.DATA_KEY, dataJSON);
            }
            messageJSON.put(JsonKeys.CLIENT_CTRL_KEY, TextUtils.isEmpty(clientCtrl) ? "" : clientCtrl);
            messageJSON.put(JsonKeys.TEXT_KEY, TextUtils.isEmpty(text) ? "" : text);
            messageJSON.put(JsonKeys.MSG_ID_KEY, TextUtils.isEmpty(msgId) ? "" : msgId);
            messageJSON.put(JsonKeys.FROM_KEY, from);
            messageJSON.put(JsonKeys.TO_KEY, from.equals(this.session.getCpf()) ? ChatConstants.SenderRole.AGENT_ROLE : ChatConstants.SenderRole.CUSTOMER_ROLE);
            messageJSON.put(JsonKeys.TENANT_ID_KEY, TextUtils.isEmpty(session.getTenantId()) ? "" : session.getTenantId());
            messageJSON.put(JsonKeys.TYPE_KEY, TextUtils.isEmpty(type) ? "" : type);
            messageJSON.put(JsonKeys.NICKNAME_KEY, TextUtils.isEmpty(this.session.getNickname()) ? "" : this.session.getNickname());
        } catch (JSONException e) {
            // A JSONException here becomes an unchecked IllegalArgumentException, so callers need
            // no throws clause.
            throw new IllegalArgumentException(e);
        }
        return messageJSON.toString();
    }

    /**
     * Writes the CPF under hash_id, a fixed customer user_type and an empty contact_id, with
     * bkl_session and emissor nested under data; null or empty session values become "".
     */
    public String toSessionJson(AppConfig session) {
        JSONObject sessionJSON = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put(JsonKeys.BKL_SESSION_KEY, TextUtils.isEmpty(session.getBklSession()) ? "" : session.getBklSession());
            dataJson.put(JsonKeys.E_EMISSOR_KEY, TextUtils.isEmpty(session.getEmissor()) ? "" : session.getEmissor());
            sessionJSON.put(JsonKeys.HASH_ID_KEY, TextUtils.isEmpty(session.getCpf()) ? "" : session.getCpf());
            sessionJSON.put(JsonKeys.TENANT_ID_KEY, TextUtils.isEmpty(session.getTenantId()) ? "" : session.getTenantId());
            sessionJSON.put(JsonKeys.USER_TYPE_KEY, ChatConstants.SenderRole.CUSTOMER_ROLE);
            sessionJSON.put(JsonKeys.CONTACT_ID_KEY, "");
            sessionJSON.put(JsonKeys.DATA_KEY, dataJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return sessionJSON.toString();
    }

    /**
     * A null map gives an empty string rather than "{}". Only <cpf_cliente>, <tenant_id> and
     * <user_type> are substituted, "true" and "false" become booleans, and a JSONException is
     * dropped so whatever was built so far is returned. Values must be non-null, since a switch on
     * a null String throws NullPointerException.
     */
    public String toPlaceholderJson(Map<String, String> data) {
        if (data == null) {
            return ChatConstants.EMPTY_STRING;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : data.keySet()) {
                String value = data.get(key);
                switch (value) {
                    case JsonKeys.CPF_PLACEHOLDER:
                        value = session.getCpf();
                        break;
                    case "<tenant_id>":
                        value = session.getTenantId();
                        break;
                    case "<user_type>":
                        value = ChatConstants.SenderRole.CUSTOMER_ROLE;
                        break;
                }

                if (value.equals("true") || value.equals("false")) {
                    jsonObject.put(key, Boolean.valueOf(value));
                } else {
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException exception) {

        }
        return jsonObject.toString();
    }

    /**
     * Null or empty input gives null, while text that is not a JSON object gives an empty map;
     * each value is stored in its optString form.
     */
    public Map<String, String> parseMap(String mapString) {
        if (TextUtils.isEmpty(mapString)) return null;
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mapString);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            //Nada a fazer aqui.
        }
        return map;
    }

    /**
     * Requires an options array, and each option needs a next object because it is handed straight
     * to parseMessage; the step keeps from, text and event but not type.
     */
    public ChatModel parseOptionList(JSONObject message) throws JSONException {
        ChatModel chatModel = new ChatModel("option_list");
        IncomingMessage step = new IncomingMessage();
        step.setFrom(message.optString(JsonKeys.FROM_KEY));
        step.setText(message.optString(JsonKeys.TEXT_KEY));
        step.setEvent(message.optString(JsonKeys.EVENT_KEY));
        JSONArray options = message.optJSONArray(JsonKeys.OPTIONS_KEY);
        List<Option> optionList = new ArrayList<>();
        for(int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            Option op = new Option();
            op.setLabel(option.optString(JsonKeys.LABEL_KEY));
            op.setNextStep(parseMessage(option.optJSONObject(JsonKeys.NEXT_KEY)));
            optionList.add(op);
        }

        step.setOptions(optionList);
        chatModel.setStep(step);
        return chatModel;
    }

    public String toJson(Map<String, String> data) {
        return toPlaceholderJson(data);
    }

    /**
     * Fills a request template: each value is first swapped for session or model data, then placed
     * by a second switch as a boolean, the serialized chat message, the shared data object or
     * plain text. For example {"on":"true","d":"<data_JSON>","c":"<cpf_cliente>"} yields on true,
     * d the data object and c the session CPF. The model's subject must be non-null because its
     * priority is read before the loop.
     */
    public String buildRequestJson(Map<String, String> placeholder, ChatModel chatModel){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();


            dataJson.put(JsonKeys.E_CANAL_KEY, TextUtils.isEmpty(session.getChannel()) ? "" : session.getChannel());
            dataJson.put(JsonKeys.E_APELIDO_KEY, TextUtils.isEmpty(session.getNickname()) ? "" : session.getNickname());
            // Both e_apelido and e_nome_cliente take the session nickname, and hash_id here holds
            // the device id rather than the CPF that toSessionJson writes.
            dataJson.put(JsonKeys.E_NOME_CLIENTE_KEY, TextUtils.isEmpty(session.getNickname()) ? "" : session.getNickname());
            dataJson.put(JsonKeys.E_ASSUNTO_KEY, chatModel.getSubject().getPriority());
            dataJson.put(JsonKeys.HASH_ID_KEY, this.session.getDeviceId());
            dataJson.put(JsonKeys.HASH_KEY, this.session.getHash());

            for (String key : placeholder.keySet()) {
                String value = placeholder.get(key);
                switch (value) {
                    case JsonKeys.CPF_PLACEHOLDER:
                        value = session.getCpf();
                        break;
                    case "<tenant_id>":
                        value = session.getTenantId();
                        break;
                    case "<user_type>":
                        value = ChatConstants.SenderRole.CUSTOMER_ROLE;
                        break;
                    case "<card_id>":
                        value = chatModel.getCard() == null ? "" : chatModel.getCard().get(ChatConstants.CardKeys.CARD_ID_KEY);
                        break;
                    case "<subject_id>":
                        value = chatModel.getSubject().getSubjectId();
                        break;
                    case "<contact_id>":
                        value = ChatConstants.EMPTY_STRING;
                        break;
                    case "<app_id>":
                        value = session.getDeviceId();
                        break;
                    case "<token_push>":
                        value = this.session.getHash() == null ? "" : this.session.getHash();
                        break;
                }
                // Substitutions can yield null, and the second switch would throw on a null
                // String, so null is turned into "" first.
                if (value == null) {
                    value = "";
                }

                // Runs after substitution, so a substituted value equal to "true" or "false" also
                // becomes a boolean.
                switch (value) {
                    case "true":
                    case "false":
                        jsonObject.put(key, Boolean.valueOf(value));
                        break;
                    case "<message_JSON>":
                        // The message is serialized by toMessageJson and parsed back so it nests
                        // as an object rather than a quoted string.
                        jsonObject.put(key, new JSONObject(toMessageJson(chatModel.getChatMessage(), session)));
                        break;
                    case "<data_JSON>":
                        jsonObject.put(key, dataJson);
                        break;
                    default:
                        jsonObject.put(key, value);
                }
            }
        } catch (JSONException exception) {
            throw new IllegalArgumentException(exception);
        }
        return jsonObject.toString();
    }

    /**
     * Copies a map into a JSONObject; a JSONException is passed to MessengerLogger.log and the
     * object built so far is returned.
     */
    private JSONObject toJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
        } catch (JSONException e) {
            MessengerLogger.log(e.getMessage());
        }
        return jsonObject;
    }
}
