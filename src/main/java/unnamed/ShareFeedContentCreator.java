/*
 * Parcelable creator for ShareFeedContent: the untyped createFromParcel and newArray overrides
 * delegate to typed helpers that build content from a parcel and allocate an array of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.internal.ShareFeedContent;

public final class ShareFeedContentCreator implements Parcelable.Creator {

    public ShareFeedContentCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFeedContent(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public ShareFeedContent createFeedContent(Parcel in) {
        return new ShareFeedContent(in);
    }

    public ShareFeedContent[] createArray(int size) {
        return new ShareFeedContent[size];
    }
}
