/*
 * Parcelable creator for LikeContent: the untyped interface methods delegate to typed helpers that
 * rebuild one LikeContent from a Parcel or allocate a LikeContent array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.internal.LikeContent;

public final class LikeContentCreator implements android.os.Parcelable.Creator {

    public LikeContent createLikeContent(Parcel source)
    {
        return new LikeContent(source);
    }

    public LikeContent[] newLikeContentArray(int size)
    {
        return new LikeContent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createLikeContent(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array's runtime type is LikeContent[], so callers can cast it back to that type.
        return newLikeContentArray(size);
    }
}
