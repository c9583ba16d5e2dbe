/*
 * Tests of the settings tab. Each row must start its screen or show a RateDialog, and the
 * digital-access row must be hidden. The photo popup takes a picture through camera and crop
 * results fed in by hand, keeps it, then removes it. A tap beside the popup's rows must close it.
 * next reads the class of the next started intent, and popup clicks the change-photo row and
 * builds the popup from the intent that started.
 */
package com.norlevik.facelift.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.norlevik.StandIn;
import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.activity.token.CancelariToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RateDialog;

/** Ajustes (the settings tab) and its photo popup. */
@RunWith(RobolectricTestRunner.class)
public class FaceliftConfigurationActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/**
	 * getNextStartedActivity removes the intent from the queue, so each call reads what the
	 * preceding click started. It throws NullPointerException when nothing was started.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		FaceliftConfigurationActivity settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.containerDigitalAccess).getVisibility());

		settings.findViewById(R.id.containerItoken).performClick();
		assertEquals(CancelariToken.class.getName(), next(settings));
		settings.findViewById(R.id.containerNotification).performClick();
		assertEquals(MenuNotificacaoActivity.class.getName(), next(settings));
		settings.findViewById(R.id.containerTerms).performClick();
		assertEquals(TermosDeUsoActivity.class.getName(), next(settings));
		settings.findViewById(R.id.containerChangePhoto).performClick();
		assertEquals(FaceliftPopupConfigurationActivity.class.getName(), next(settings));
		settings.findViewById(R.id.containerFeedback).performClick();
		// The feedback row starts no activity, so the check is on the latest dialog instead.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does
	public void photoPopupKeepsAndRemovesAPhoto() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ActivityController<FaceliftConfigurationActivity> settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup();
		// The device's crop screen.
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.android.camera";
		crop.activityInfo.name = "CropImage";
		shadowOf(settings.get().getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);

		// A photo taken with the camera, then cropped.
		ActivityController<FaceliftPopupConfigurationActivity> popup = popup(settings.get());
		popup.get().findViewById(R.id.containerTakePhoto).performClick();
		// Reads the for-result intent the take-photo row queued. The same intent is then answered
		// with RESULT_OK and an empty Intent.
		ShadowActivity.IntentForResult camera = shadowOf(popup.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(popup.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// The crop result carries a 256 by 256 ARGB_8888 bitmap under the "data" extra.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		// The camera result has made the popup start a second activity for result, taken here as
		// the crop, and that one is answered with the bitmap.
		shadowOf(popup.get()).receiveResult(shadowOf(popup.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
		// Pausing and resuming runs the popup's lifecycle callbacks again before its visibility is
		// checked.
		popup.pause().resume();
		assertEquals(View.VISIBLE, popup.get().findViewById(R.id.containerRemovePhoto).getVisibility());
		popup.get().findViewById(R.id.tivClose).performClick();
		// The settings screen is cycled the same way, so it reflects the kept photo when it comes
		// back to the front.
		settings.pause().resume();
		assertEquals(View.VISIBLE, settings.get().findViewById(R.id.civProfile).getVisibility());

		// Reopened, the popup shows it and removes it.
		popup = popup(settings.get());
		// A second popup built from a new click must show the saved photo.
		assertEquals(View.VISIBLE, popup.get().findViewById(R.id.ivPhoto).getVisibility());
		popup.get().findViewById(R.id.containerRemovePhoto).performClick();
		assertEquals(View.GONE, popup.get().findViewById(R.id.ivPhoto).getVisibility());
		popup.get().findViewById(R.id.tivClose).performClick();
		settings.pause().resume();
		assertEquals(View.VISIBLE, settings.get().findViewById(R.id.containerProfilePlaceholder).getVisibility());
		// INVISIBLE rather than GONE: the profile view keeps its space while the placeholder
		// shows.
		assertEquals(View.INVISIBLE, settings.get().findViewById(R.id.civProfile).getVisibility());
	}

	@Test
	public void aTapBesideThePhotoPopupsRowsClosesIt() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		FaceliftPopupConfigurationActivity popup = popup(Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get()).get();
		StandIn.tapAtTheFoot(popup.getWindow().getDecorView());
		// isFinishing is true once the popup has called finish after the tap.
		assertTrue(popup.isFinishing());
	}

	/**
	 * Returns the controller rather than the activity so the tests can pause and resume the popup.
	 */
	private static ActivityController<FaceliftPopupConfigurationActivity> popup(Activity settings) {
		settings.findViewById(R.id.containerChangePhoto).performClick();
		return Robolectric.buildActivity(FaceliftPopupConfigurationActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
	}
}
