package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.ShareOpenGraphObject;

/**
 * Parcelable creator that restores a ShareOpenGraphObject through its Parcel constructor and
 * allocates typed arrays of the requested size for unparceling.
 */
public final class ShareOpenGraphObjectCreator implements Parcelable.Creator<ShareOpenGraphObject> {

  public ShareOpenGraphObject createFromParcel(Parcel source) {
    return new ShareOpenGraphObject(source);
  }

  public ShareOpenGraphObject[] newArray(int size) {
    return new ShareOpenGraphObject[size];
  }
}
