/*
 * Parcelable creator for WebViewLoginMethodHandler; both interface methods hand off to public
 * helpers that do the construction.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.WebViewLoginMethodHandler;

public final class WebViewLoginMethodHandlerCreator implements Parcelable.Creator<WebViewLoginMethodHandler> {
    @Override
    public WebViewLoginMethodHandler createFromParcel(Parcel source) {
        return createHandler(source);
    }

    @Override
    public WebViewLoginMethodHandler[] newArray(int size) {
        return newHandlerArray(size);
    }

    /**
     * Rebuilds the handler through its Parcel constructor, so the read order has to match the
     * order in which the handler writes itself.
     */
    public WebViewLoginMethodHandler createHandler(Parcel source) {
        return new WebViewLoginMethodHandler(source);
    }

    /**
     * Returns a null-filled array of the requested length.
     */
    public WebViewLoginMethodHandler[] newHandlerArray(int size) {
        return new WebViewLoginMethodHandler[size];
    }
}
