/*
 * Parcelable.Creator that rebuilds FacebookLiteLoginMethodHandler objects from a Parcel. The
 * Object-typed interface methods delegate to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.FacebookLiteLoginMethodHandler;

public final class LoginMethodHandlerCreator implements Parcelable.Creator {

    public LoginMethodHandlerCreator() {
        super();
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createHandler(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    /**
     * The handler's Parcel constructor must read fields in the same order they were written.
     */
    public FacebookLiteLoginMethodHandler createHandler(Parcel parcel) {
        return new FacebookLiteLoginMethodHandler(parcel);
    }

    /**
     * Returns an array of the given size filled with nulls, as newArray is expected to.
     */
    public FacebookLiteLoginMethodHandler[] createArray(int size) {
        return new FacebookLiteLoginMethodHandler[size];
    }
}
