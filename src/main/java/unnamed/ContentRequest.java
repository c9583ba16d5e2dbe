/*
 * Handler for activity results whose Factory builds a new ActivityResultRegistry on every call.
 */
package unnamed;

import android.content.Intent;

public interface ContentRequest {

	boolean handleResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static ContentRequest create() {
			return new ActivityResultRegistry();
		}
	}
}
