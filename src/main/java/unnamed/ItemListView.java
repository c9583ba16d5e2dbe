/*
 * Contract for a view that lists ChatMessage items. It receives the list with two boolean flags,
 * one for auto-scrolling, and reports its visibility and loading state.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemListView {  
  public Context getContext();  
    
  public void showItems(List<ChatMessage> list, boolean hasstop, boolean autoScroll);  
  public void setSelectedItem(ChatMessage item);  
  public void refresh();  
  public boolean isVisible();  
  public void setEnabled(boolean isEnabled);  
  public void showDialog(String message, ChatModel model);  
  public boolean isLoading();  
}
