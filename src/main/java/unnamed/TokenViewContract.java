/*
 * Declares what a view implements for this flow: status, loading and button state, error and
 * message display, token details and data maps, chat message handling and form submission.
 */
package unnamed;

import java.util.Map;

public interface TokenViewContract
{
    void setStatus(String status);
    
    void setLoading(boolean loading);
    
    boolean isLoading();
    
    void showError(String message);
    
    void submitForm(Map<String, String> paramMap, ChatModel chatModel);
    
    void setButtonEnabled(boolean enabled);
    
    void showTokenInfo(String tokenId, String label, String message, String status);
    
    void showData(Map<String, String> data);
    
    void handleResponse(ChatMessage message);
    
    boolean isVisible();
    
    void clear();
    
    void showMessage(String message);
}
