/*
 * Groups the chat client's shared constants: server and image addresses, retry and timing values
 * in milliseconds, JSON field names, event and status names, card and date-format strings, and
 * push-configuration keys. Interface fields are implicitly public static final, and nested types
 * in an interface are implicitly static, so every value is read as ChatConstants.Group.NAME
 * without an instance. MessageParser reads JsonKeys, StatusValues, SenderRole, MessageFieldKeys
 * and SUBJECTS_TYPE from here to name JSON fields and pick defaults.
 */
package unnamed;

public interface ChatConstants {
    /**
     * Both server address constants hold the same value.
     */
    String SERVER_URL = "http://10.56.138.138:3008";
    String LOCAL_SERVER_URL = "http://10.56.138.138:3008";
    String APP_GUID = "YOUR_APP_GUID";
    int MAX_ATTEMPTS = 4;
    /**
     * Timing values are milliseconds: 30 * 1000 is 30000 ms here and 3 * 1000 is 3000 ms for the
     * retry delay; the int product is widened to long.
     */
    long CONNECT_TIMEOUT_MS = 30 * 1000;
    long RETRY_DELAY_MS = 3 * 1000;
    int INVALID_ID = -1;
    /**
     * The same hash_id string also appears as PushConfig.HASH_ID_KEY, JsonKeys.HASH_ID_FIELD and
     * JsonKeys.HASH_ID_KEY.
     */
    String HASH_ID_NAME = "hash_id";
    String IMAGE_SUFFIX = "_000.jpg";
    String IMAGE_BASE_URL = "https://images.example/imagens/";
    String CARD_IMAGE_FOLDER = "Cartoes/";
    long POLL_INTERVAL_MS = 1000;
    String MESSENGER_URL = "https://messenger.example:443";
    String EMPTY_STRING = "";
    String TYPING_TYPE_KEY = "typing_type";
    long SESSION_TIMEOUT_MS = 3 * 1000;
    int PAGE_SIZE = 20;
    String BUTTON_TYPE_KEY = "btn_type";
    /**
     * MessageParser compares an incoming message's type to SUBJECTS_TYPE to decide whether to
     * parse its items as a subject list.
     */
    String OPTIONS_TYPE = "options";
    String SUBJECTS_TYPE = "subjects";
    /**
     * Portuguese labels for no and yes.
     */
    String NO_VALUE_LABEL = "não";
    String YES_VALUE = "sim";
    String MESSAGE_TAG = "ITAU_MESSAGE";

    /**
     * Keys and names used for push notification registration and handling.
     */
    interface PushConfig {
        String NOTIFICATION_KEY = "notification";
        String HASH_KEY = "hash";
        String NOTIFICATION_PATH = "/notification";
        String CHAT_CARD_TOPIC = "CHAT_CARTAO";
        String REGISTRATION_ID_KEY = "registration_id";
        String USER_INTO_CHAT = "userIntoChat";
        String GCM_MANAGER_NAME = "GcmRegisterManager";
        String CHANNEL_TITLE = "Chat Exemplo - Atendimento";
        String HASH_ID_KEY = "hash_id";
        String SERVICE_CODE = "SRV";
        String OPEN_MESSENGER_ACTION = "PushOpenMessenger";
        int RETRY_LIMIT = 10;
        String SENDER_ID = "YOUR_GCM_SENDER_ID";
        String PUSH_TYPE_CODE = "37";
    }

    /**
     * Holds the message status names together with a static helper that lists them.
     */
    abstract class StatusValues {
        public static final String WAITING = "waiting";
        public static final String RECEIVED = "received";
        public static final String READ = "read";
        public static final String FAILED = "failed";
        public static final String DELIVERED = "delivered";

        /**
         * Returns a fresh array on each call, ordered failed, waiting, received, delivered, read;
         * MessageParser.parseStatus walks this order and keeps the last status with a non-empty
         * value, so reordering changes which status wins, e.g. an object holding both delivered
         * and read resolves to read.
         */
        public static String[] getAllStatuses () {
            return new String[]{FAILED, WAITING, RECEIVED, DELIVERED, READ};
        }

    }

    interface CardKeys {
        String CARD_IMAGE_URL_KEY = "urlImgCartao";
        String FINAL_NUMBER_KEY = "numeroFinalCartao";
        String CARD_ID_KEY = "idCartao";
        String CARD_NAME_KEY = "nomeCartao";
        String CARD_BRAND_KEY = "bandeiraCartao";
        String BRAND_VISA = "visa";
        String BRAND_MASTERCARD = "mastercard";
        /**
         * Format pattern for a masked card number: String.format with "1234" gives "**** 1234".
         */
        String MASKED_NUMBER_FORMAT = "**** %s";
    }

    interface CardBrandNames {
        String CREDICARD_BRAND = "CREDICARD";
        String NORLEVIK_BRAND = "NORLEVIK";
        String HIPERCARD_BRAND = "HIPERCARD";
    }

    interface CardProductType {
        String NEW_CREDICARD = "CREDICARD_NOVO";
        String CURRENT_CREDICARD = "CREDICARD_ATUAL";
        String RETAIL = "VAREJO";
        String BUSINESS = "EMPRESAS";
        String PERSONNALITE = "PERSONNALITE";
        String UNICLASS = "UNICLASS";
        String NORLEVIK = "NORLEVIK";
        String HIPERCARD = "HIPERCARD";
    }

    interface DateFormats {
        /**
         * SimpleDateFormat-style patterns; quoted letters such as 'T', 'Z' and 'de' are literal
         * text, and ISO_DATE_FORMAT below is identical to this one.
         */
        String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        /**
         * MMMM prints the full month name and EEEE the full weekday name, both in the formatter's
         * locale.
         */
        String LONG_DATE_FORMAT = "dd 'de' MMMM 'de' yyyy";

        String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String TIME_FORMAT = "HH:mm";
        String WEEKDAY_FORMAT = "EEEE";
        String YESTERDAY_LABEL = "ontem";
        String TODAY_LABEL = "hoje";

        /**
         * Matches any single non-digit character, so replaceAll with it and "" turns "123.456-78"
         * into "12345678".
         */
        String NON_DIGITS_REGEX = "[^0-9]";

    }

    interface SessionKeys {
        String CPF_FIELD = "CPF";
        String TENANT_ID_FIELD = "tenant_id";
        String USER_ID_FIELD = "USER_ID";
        String USER_NAME_FIELD = "USER_NAME";
        String APP_NAME_FIELD = "APP_NAME";
        String MOBILE_OFF_FLAG = "Mobile_OFF";
        String DATA_KEY_UPPER = "DATA";
        String MODEL_PARAMS_KEY = "MODEL_PARAMS";
        String TO_FIELD = "TO";
    }

    /**
     * Field names used when reading and writing chat JSON; several values repeat under different
     * constant names, such as hash_id.
     */
    interface JsonKeys {
        String HASH_ID_FIELD = "hash_id";
        String NAME_KEY = "name";
        String ITEM_KEY = "item";
        String EMISSOR_KEY = "emissor";
        String ACCOUNT_KEY = "conta";
        String AGENCY_KEY = "agencia";
        String SEGMENT_KEY = "segmento";
        String CHPRAS_KEY = "chpras";
        String USER_ID_KEY = "userId";
        String MESSAGES_KEY = "messages";
        String MESSAGE_KEY = "message";
        String SOCKET_URL_KEY = "socket_url";
        String MSG_ID_KEY = "msg_id";
        String CLIENT_ID_KEY = "client_id";
        String LABEL_KEY = "label";
        String NEXT_KEY = "next";
        String ID_KEY = "id";
        String TYPE_KEY = "type";
        String SUB_TEXT_KEY = "sub_text";
        String IMG_URL_KEY = "img_url";
        String DATA_KEY = "data";
        String EVENT_KEY = "event";
        String E_NOME_CLIENTE_KEY = "e_nomecliente";
        String E_ASSUNTO_KEY = "e_assunto";
        String E_APELIDO_KEY = "e_apelido";
        String E_EMISSOR_KEY = "e_emissor";
        String E_CANAL_KEY = "e_canal";
        String NICKNAME_KEY = "nickname";
        String BANDEIRA_KEY = "bandeira";
        String SUBJECTS_KEY = "subjects";
        String SUBJECT_KEY = "subject";
        String SUBJECT_ID_KEY = "subject_id";
        String PRIORITY_KEY = "priority";
        String CARD_KEY = "card";
        String SUBJECT_LIST_KEY = "list_subject";
        String CARD_ID_FIELD = "card_id";
        String CONTACT_ID_KEY = "contact_id";
        String OPTIONS_KEY = "options";
        String STATUS_KEY = "status";
        String TEXT_KEY = "text";
        String DATE_KEY = "date";
        String BEFORE_KEY = "before";
        String AFTER_KEY = "after";
        String DIRECTION_KEY = "direction";
        String CLIENT_CTRL_KEY = "client_ctrl";
        String CPF_KEY = "cpf";
        /**
         * Angle-bracket values are placeholders: MessageParser swaps <cpf_cliente> for the session
         * CPF when it appears in a from field or a placeholder map.
         */
        String CPF_PLACEHOLDER = "<cpf_cliente>";
        String SUBJECT_NAME_PLACEHOLDER = "<subject_name>";
        String HASH_KEY = "hash";
        String ICON_KEY = "icon";
        String HASH_ID_KEY = "hash_id";
        String TENANT_ID_KEY = "tenant_id";
        String ERROR_KEY = "error";
        String HOPS_KEY = "hops";
        String USER_TYPE_KEY = "user_type";
        String SESSION_KEY = "session";
        String BKL_SESSION_KEY = "bkl_session";
        String FROM_KEY = "from";
        String TO_KEY = "to";
        String CARDS_KEY = "cards";
        String DAC_KEY = "dac";
        String ORIGIN_KEY = "origem";
        String DEVICE_ID_KEY = "deviceId";
        String ITEMS_KEY = "items";
    }

    interface MessageFieldKeys {
        String CARD_FIELD = "card";
        String TEXT_FIELD = "text";
        String OPTIONS_FIELD = "options";
        String SUBJECTS_FIELD = "subjects";
    }

    /**
     * MessageParser sets a message's role to customer when its sender equals the session CPF, and
     * to agent otherwise.
     */
    interface SenderRole {
        String CUSTOMER_ROLE = "customer";
        String AGENT_ROLE = "agent";
    }

    abstract class EventNames {
        public static final String DISCONNECT = "disconnect";
        public static final String JOINED = "joined";
        public static final String MESSAGE = "message";
        public static final String MESSAGES = "messages";
        public static final String DELIVERED = "delivered";
        public static final String RECEIVED = "received";
        public static final String START_TYPING = "start_typing";
        public static final String STOP_TYPING = "stop_typing";
        public static final String END_SESSION = "end_session";
        public static final String READ = "read";
        public static final String SESSION_STARTED = "session_started";
        public static final String INVALID_SESSION = "invalid_session";
        public static final String OPTIONS = "options";
        public static final String CARDS = "cards";
        public static final String CONTACTS = "contacts";
        public static final String SUBJECTS = "subjects";
        public static final String JOIN = "join";
        public static final String CONNECT = "connect";
        public static final String START_SESSION = "start_session";
        public static final String ENABLE_MESSAGE_INPUT = "enable_message_input";

        /**
         * Lists 12 of the 20 event names, leaving out options, cards, contacts, subjects, join,
         * connect, start_session and enable_message_input; each call returns a new array.
         */
        public static String[] getAllEvents() {
            return new String[] {JOINED, MESSAGE, MESSAGES, DELIVERED, RECEIVED, READ, START_TYPING, STOP_TYPING,
                    END_SESSION, SESSION_STARTED, DISCONNECT, INVALID_SESSION};
        }

    }

    interface ResultCodes {
        /**
         * CODE_1000 is declared short while the other codes are int.
         */
        short CODE_1000 = 1000;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
    }

}
