/*
 * Parcelable creator for LoginClient.Request that passes null as the constructor's second argument
 * when reading a Parcel, and creates typed arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.LoginClient;

public final class LoginRequestCreator implements Parcelable.Creator<LoginClient.Request> {
   @Override
   public final LoginClient.Request createFromParcel(Parcel parcel) {
      return new LoginClient.Request(parcel, null);
   }

   @Override
   public final LoginClient.Request[] newArray(int size) {
      return new LoginClient.Request[size];
   }
}
