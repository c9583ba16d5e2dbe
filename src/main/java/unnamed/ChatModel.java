/*
 * Serializable container for one chat exchange whose modelType is fixed at construction and must
 * be one of nine type strings; the constructor rejects anything else. The other fields are
 * optional values (message, contact, subject, option, several lists, a card map, text and sender)
 * set and read through plain accessors. Only setStep keeps history, moving the previous step into
 * lastStep. The static createChatMessage builds an outgoing customer text message in waiting
 * status.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ChatModel implements Serializable {

    /**
     * Type names visible to callers; together with the private names below they make up the nine
     * strings isValidModelType accepts.
     */
    public static final String 
            TYPE_CHAT_MESSAGE = "chat_message",
            TYPE_CHAT_MESSAGE_LIST = "chat_message_list",
            TYPE_SUBJECT_LIST = "subject_list",
            TYPE_OPTION_LIST = "option_list",
            TYPE_JOIN_OBJECT = "join_object";

    /**
     * Also accepted by the constructor, but code outside the class has to spell these strings out
     * itself.
     */
    private static final String
            TYPE_SUBJECT = "subject",
            TYPE_CONTACT = "contact",
            TYPE_CONTACT_LIST = "contact_list",
            TYPE_VALIDATE_OBJECT = "validate_object";

    private ChatMessage chatMessage;

    private ContactRecord contact;

    private Subject subject;

    /**
     * The step replaced by the latest setStep call; it has no setter of its own.
     */
    private IncomingMessage lastStep;

    private IncomingMessage step;

    private Option option;

    private List<String> stringList;

    /**
     * Card details map; the setter stores and the getter returns the caller's own reference.
     */
    private Map<String, String> card;

    private List<ChatMessage> chatMessageList;

    private List<ContactRecord> contactList;

    private List<Subject> subjectList;

    private List<Option> optionList;

    /**
     * Assigned only in the constructor and never changed, as there is no setter.
     */
    private String modelType;

    private String text;

    private String from;

    /**
     * Example: new ChatModel("subject") succeeds although that name is private, while new
     * ChatModel("other"), null or "" throws IllegalArgumentException.
     */
    public ChatModel(String type) {
        if(isValidModelType(type)){
            this.modelType = type;
        }else{
            throw new IllegalArgumentException(type + " nao e um tipo definido para " + getClass().getName());
        }
    }
    
    /**
     * Checks emptiness first so equals is never reached for null; after that only an exact,
     * case-sensitive match with one of the nine constants returns true.
     */
    private boolean isValidModelType(String type){
        boolean valid = false;
        
        if(!TextUtils.isEmpty(type)){
            
            if(type.equals(TYPE_CHAT_MESSAGE) || type.equals(TYPE_CONTACT) 
                    || type.equals(TYPE_SUBJECT) || type.equals(TYPE_CHAT_MESSAGE_LIST)
                    || type.equals(TYPE_CONTACT_LIST) || type.equals(TYPE_SUBJECT_LIST)
                    || type.equals(TYPE_JOIN_OBJECT) || type.equals(TYPE_OPTION_LIST)
                    || type.equals(TYPE_VALIDATE_OBJECT)){
                valid = true;
            }
            
        }
        
        return valid;
    }

    /**
     * Builds a message marked as sent by "customer", content type "text", status "waiting",
     * stamped with the current time and empty extra info.
     */
    public static ChatMessage createChatMessage(String text){
        ChatMessage message = new ChatMessage();
        message.setText(text);
        message.setSender("customer");
        message.setContentType("text");
        message.setStatus("waiting");
        message.setDate(Calendar.getInstance().getTime());
        message.setExtraInfo("");
        UUID uuid = new UUID(System.nanoTime(), new Random(System.currentTimeMillis()).nextLong());
        // The id is a fresh random UUID string, so two messages with the same text still get
        // distinct ids.
        message.setId(UUID.randomUUID().toString());
        return message;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

            public ContactRecord getContact() {
        return contact;
    }

    public void setContact(ContactRecord contact) {
        this.contact = contact;
    }

            public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

            public IncomingMessage getStep() {
        return step;
    }

    /**
     * Shifts the current step into lastStep before replacing it: setStep(a) then setStep(b) leaves
     * step b and lastStep a; setting the same value twice makes both equal.
     */
    public void setStep(IncomingMessage step) {
        this.lastStep = this.step;
        this.step = step;
    }

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }

    public void setChatMessageList(List<ChatMessage> chatMessageList) {
        this.chatMessageList = chatMessageList;
    }

    public List<ContactRecord> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactRecord> contactList) {
        this.contactList = contactList;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }

    public String getModelType() {
        return modelType;
    }

        public String getText() {
        return text;
    }

        public void setText(String text) {
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from){
        this.from = from;
    }

    public Map<String, String> getCard() {
        return card;
    }

    public void setCard(Map<String, String> card) {
        this.card = card;
    }

            /**
             * Null until setStep has been called twice, since the first call moves the initial
             * null step here.
             */
            public IncomingMessage getLastStep() {
        return lastStep;
    }

            public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }

            /**
             * Lists every field except stringList, quoting only the three string fields.
             */
            @Override
    public String toString() {
        return "Model{" +
                "chatMessage=" + chatMessage +
                ", contact=" + contact +
                ", subject=" + subject +
                ", lastStep=" + lastStep +
                ", step=" + step +
                ", option=" + option +
                ", card=" + card +
                ", chatMessageList=" + chatMessageList +
                ", contactList=" + contactList +
                ", subjectList=" + subjectList +
                ", optionList=" + optionList +
                ", modelType='" + modelType + '\'' +
                ", text='" + text + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
