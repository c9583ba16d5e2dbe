/*
 * Parcelable creator that rebuilds AppInviteContent objects from a Parcel through the content's
 * parcel constructor and allocates typed arrays; both interface methods only forward to the public
 * helper methods below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteContentCreator implements
		Parcelable.Creator<AppInviteContent> {
	public AppInviteContent createFromParcel(Parcel source) {
		return createAppInvite(source);
	}

	public AppInviteContent[] newArray(int size) {
		return newAppInviteArray(size);
	}

	public AppInviteContent createAppInvite(Parcel parcel) {
		return new AppInviteContent(parcel);
	}

	public AppInviteContent[] newAppInviteArray(int size) {
		return new AppInviteContent[size];
	}
}
