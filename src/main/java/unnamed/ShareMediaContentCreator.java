/*
 * Parcelable creator that rebuilds ShareMediaContent through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;

import com.facebook.share.model.ShareMediaContent;

public final class ShareMediaContentCreator implements android.os.Parcelable.Creator<ShareMediaContent> {

  public ShareMediaContent createFromParcel(Parcel source) {
    return new ShareMediaContent(source);
  }

  public ShareMediaContent[] newArray(int size) {
    return new ShareMediaContent[size];
  }
}
