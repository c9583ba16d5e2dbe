/*
 * Lets the user pick, replace or clear a profile photo in a popup screen. onCreate wires the
 * album, camera, remove and close controls and loads any stored photo into the round image view.
 * onResume then shows or hides the photo and the remove control, based on the shared photo field.
 * Picker results come back through onActivityResult: request codes 1 and 2 go to performCrop, and
 * a result with request code 3 is saved and shown.
 */
package com.norlevik.facelift.configuration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.views.CircleImageView;

import java.io.ByteArrayOutputStream;

import unnamed.AppLogger;
import unnamed.R;

public class FaceliftPopupConfigurationActivity extends BaseMenuDrawerActivity {
    private CircleImageView ivPhoto;
    /**
     * Current photo. A null value means there is none, and configVisibilityViews then hides the
     * image view and the remove control.
     */
    private Bitmap photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facelift_activity_popup_configuration);
        findViewById(R.id.containerPhotoAlbum).setOnClickListener(photoAlbumOnClickListener);
        findViewById(R.id.containerTakePhoto).setOnClickListener(takePhotoOnClickListener);
        findViewById(R.id.containerRemovePhoto).setOnClickListener(removePhotoOnClickListener);
        // A tap on the popup's root container closes the screen in the same way as the close icon.
        findViewById(R.id.container_popup_configuration).setOnClickListener(closeOnClickListener);
        findViewById(R.id.tivClose).setOnClickListener(closeOnClickListener);
        ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        // Loaded before onResume runs, so the first configVisibilityViews call already reflects a
        // stored photo.
        photo = getImageForUser(getApplicationContext());
        if (photo != null)
            ivPhoto.setImageBitmap(photo);
    }

    private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dispatchChoicePictureIntent();
        }
    };

    private View.OnClickListener takePhotoOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dispatchTakePictureIntent();
        }
    };


    private View.OnClickListener removePhotoOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Cleared in memory before the stored copy is removed. The views are then hidden at
            // once, because onResume does not run after this tap.
            photo = null;
            removeImageForUser(getApplicationContext());
            configVisibilityViews();
        }
    };

    private View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
            // Called right after finish so the fade animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
        }
    };


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen. Android calls onActivityResult before onResume, so a
		// photo set there becomes visible here.
		configVisibilityViews();
	}

    private void configVisibilityViews() {
        // One flag drives both views: with no photo, the image and the remove control are hidden
        // together.
        int visibility = (photo==null?View.GONE:View.VISIBLE);
        findViewById(R.id.ivPhoto).setVisibility(visibility);
        findViewById(R.id.containerRemovePhoto).setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                performCrop(data);
                // The request code is kept so a later code 3 result can pass imageSource==1 to
                // saveImageForUser. For example, code 1 followed by code 3 saves with true, and
                // code 2 followed by code 3 saves with false.
                imageSource = requestCode;
            } else if (requestCode == 3) {
                try {
                    // With no URI in the result, the bitmap is read inline from the "data" extra.
                    // Otherwise it is loaded from the returned URI through the content resolver.
                    if(data.getData() == null)
                        photo = (Bitmap) data.getExtras().get("data");
                    else
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    saveImageForUser(photo, (imageSource==1));
                    ivPhoto.setImageBitmap(photo);
                    // CENTER_CROP fills the round view without distorting the bitmap's aspect
                    // ratio.
                    ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                } catch (Exception e) {
                    // Any failure while reading or saving is only logged, and the screen stays
                    // open with no error shown.
                    AppLogger.error(FaceliftPopupConfigurationActivity.class.getSimpleName(), e.getMessage(), e);
                }

            }
        }
    }


}
