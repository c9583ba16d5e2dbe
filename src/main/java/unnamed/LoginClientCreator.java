/*
 * Parcelable creator that restores LoginClient instances from a Parcel and creates arrays of the
 * requested size for Android unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.LoginClient;

public final class LoginClientCreator implements Parcelable.Creator<LoginClient> {
   @Override
   public final LoginClient createFromParcel(Parcel parcel) {
      return new LoginClient(parcel);
   }

   @Override
   public final LoginClient[] newArray(int size) {
      return new LoginClient[size];
   }
}
