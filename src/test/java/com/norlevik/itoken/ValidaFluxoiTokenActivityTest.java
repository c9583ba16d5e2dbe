package com.norlevik.itoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlevik.StandIn;
import com.norlevik.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The iToken challenge (G770) of a device without the app token: the screen that offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class ValidaFluxoiTokenActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void challengeWithOneWayOutShowsOnlyTheInstallButtonAtTheBottom() throws Exception {
		// The additional card's device has no app token (Status_Dispositivo "09").
		Intent next = StandIn.desafioDoToken("4532116033334444", "4321");

		ValidaFluxoiTokenActivity activity = Robolectric.buildActivity(ValidaFluxoiTokenActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.findViewById(R.id.tvCadastroTokenContinuar).getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.btCadastroTokenInstalar).getLayoutParams();
		assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
	}
}
