/*
 * Immutable bundle of a flow type with the subject, body and recipients for a message flow.
 */
package unnamed;

import java.util.List;

public class FlowRequest {

    public enum FlowType {REPLY_FLOW, COMPOSE_FLOW, UNKNOWN}

    public final FlowType flow;
    public final String subject;
    public final String body;
    public final List<String> recipients;

    public FlowRequest(FlowType flow, String subject, String body, List<String> recipients) {
        this.subject = subject;
        this.body = body;
        // The caller's list is kept by reference, not copied.
        this.recipients = recipients;
        this.flow = flow;
    }
}
