/*
 * Parcelable creator that rebuilds a CartaoVirtual through its Parcel constructor and makes typed
 * arrays for unparcelling lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlevik.cartaovirtual.model.CartaoVirtual;

public final class CartaoVirtualCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return this.readCartaoVirtual(parcel);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return this.newCartaoVirtualArray(n);
    }
    
    public final CartaoVirtual readCartaoVirtual(final Parcel parcel) {
        return new CartaoVirtual(parcel);
    }
    
    public final CartaoVirtual[] newCartaoVirtualArray(final int n) {
        // Returns an array of length n with every slot null, for the caller to fill.
        return new CartaoVirtual[n];
    }
}
