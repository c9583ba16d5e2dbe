/*
 * Contract for a view that shows loading state and enablement and displays a ConnectionData
 * result.
 */
package unnamed;

public interface StatusView {

    public abstract void hideLoading();

    public abstract void refresh();

    public abstract void setEnabled(boolean flag);

    public abstract void showLoading();

    public abstract void showResult(ConnectionData connectiondata);
}
