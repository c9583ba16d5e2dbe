/*
 * Serializable value holder for one event: its name, a JSON payload kept as a raw string, a client
 * control value and a type, with plain getters, setters and a debug toString.
 */
package unnamed;

import java.io.Serializable;

public class ClientEvent implements Serializable {

    private String event;
    /**
     * Stored as unparsed text. Nothing here checks that it is valid JSON.
     */
    private String jsonString;
    private String clientControl;
    private String type;

    public ClientEvent(String event, String jsonString, String clientControl, String type) {
        this.event = event;
        this.jsonString = jsonString;
        this.clientControl = clientControl;
        this.type = type;
    }

    public String getEvent() {
        return this.event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getClientControl() {
        return this.clientControl;
    }

    public void setClientControl(String clientControl) {
        this.clientControl = clientControl;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field, including the full JSON payload, so the output can be long. Null
        // fields appear as the text null.
        return "Event{" +
               "event='" + event + '\'' +
               ", jsonString='" + jsonString + '\'' +
               ", clientControl='" + clientControl + '\'' +
               ", type='" + type + '\'' +
               '}';
    }
}
