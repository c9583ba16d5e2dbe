/*
 * Parcelable creator for ShareVideoContent. The untyped createFromParcel and newArray delegate to
 * typed helpers: one builds content through ShareVideoContent's Parcel constructor, the other
 * allocates a typed array of the requested size whose slots are null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.ShareVideoContent;

public final class ShareVideoContentCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.buildFromParcel(parcel);
    }
    
    public ShareVideoContent buildFromParcel(final Parcel parcel) {
        return new ShareVideoContent(parcel);
    }
    
    @Override
    public Object[] newArray(final int size) {
        return this.buildArray(size);
    }
    
    public ShareVideoContent[] buildArray(final int size) {
        return new ShareVideoContent[size];
    }
}
