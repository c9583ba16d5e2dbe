/*
 * Parcelable creator that rebuilds AppGroupCreationContent objects from a Parcel and allocates
 * typed arrays, as Android needs when unparceling this type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.AppGroupCreationContent;

public final class AppGroupCreationContentCreator implements Parcelable.Creator<AppGroupCreationContent> {
   @Override
   public final AppGroupCreationContent createFromParcel(Parcel parcel) {
      return new AppGroupCreationContent(parcel);
   }

   @Override
   public final AppGroupCreationContent[] newArray(int size) {
      return new AppGroupCreationContent[size];
   }
}
