/*
 * Lookup table from show-rule names ("unknown", "always", "once", "untilClick") to their
 * MessageShowRule constants, filled in the constructor; any other name gets null from get.
 */
package unnamed;

import java.util.HashMap;

final class MessageShowRuleMap extends HashMap<String, MessagingConfig.MessageShowRule> {
    MessageShowRuleMap() {
        put("unknown", MessagingConfig.MessageShowRule.MESSAGE_SHOW_RULE_UNKNOWN);
        put("always", MessagingConfig.MessageShowRule.MESSAGE_SHOW_RULE_ALWAYS);
        put("once", MessagingConfig.MessageShowRule.MESSAGE_SHOW_RULE_ONCE);
        put("untilClick", MessagingConfig.MessageShowRule.MESSAGE_SHOW_RULE_UNTIL_CLICK);
    }
}
