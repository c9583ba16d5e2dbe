/*
 * Bridges a picture-loading listener to a ProfilePictureView, passing each ready ImageLoadResult
 * on together with the stored view.
 */
package unnamed;

import com.facebook.login.widget.ProfilePictureView;

public class ProfilePictureListener implements PictureCallbacks.Listener {
    final ProfilePictureView view;

    public ProfilePictureListener(ProfilePictureView view) {
        this.view = view;
    }

    @Override
    public void onPictureReady(ImageLoadResult result) {
        ProfilePictureView.ˎ(view, result);
    }
}
