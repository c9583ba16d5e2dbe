/*
 * Parcelable creator that rebuilds GameRequestContent objects from a Parcel through the content's
 * parcel constructor and allocates typed arrays; both interface methods only forward to the public
 * helper methods below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.GameRequestContent;

public final class GameRequestContentCreator implements
		Parcelable.Creator<GameRequestContent> {
	public GameRequestContent createFromParcel(Parcel source) {
		return createGameRequest(source);
	}

	public GameRequestContent[] newArray(int size) {
		return newGameRequestArray(size);
	}

	public GameRequestContent createGameRequest(Parcel parcel) {
		return new GameRequestContent(parcel);
	}

	public GameRequestContent[] newGameRequestArray(int size) {
		return new GameRequestContent[size];
	}
}
