package unnamed;

import android.os.Parcel;

import com.facebook.share.model.ShareOpenGraphAction;

/**
 * Parcelable creator that rebuilds a ShareOpenGraphAction through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
public final class ShareOpenGraphActionCreator implements android.os.Parcelable.Creator<ShareOpenGraphAction> {

  public ShareOpenGraphAction createFromParcel(Parcel source) {
    return new ShareOpenGraphAction(source);
  }

  public ShareOpenGraphAction[] newArray(int size) {
    return new ShareOpenGraphAction[size];
  }
}
