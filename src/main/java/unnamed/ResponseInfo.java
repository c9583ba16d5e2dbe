/*
 * Mutable holder for a response's status code, message and multi-valued headers.
 */
package unnamed;

import java.util.List;
import java.util.Map;

final class ResponseInfo {
    protected Map<String, List<String>> headers;
    protected String message;
    protected int statusCode;

    ResponseInfo() {
    }
}
