package com.norlevik.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home: its first-visit tutorial and its card header. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	private static TimeLineActivity home() {
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		return home;
	}

	/** Runs what is due, and the coach mark's description, shown once the highlight has moved. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static double reais(String text) {
		return Double.parseDouble(text.replaceAll("[^0-9,]", "").replace(',', '.'));
	}

	@Test
	public void firstVisitCoachMarksAdvanceAndEnd() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		TimeLineActivity home = home();

		assertEquals(home.getString(R.string.fl_tutorial_timeline_header), text(home, R.id.coachmark_description));
		assertEquals(View.VISIBLE, home.findViewById(R.id.coachmark_continuar).getVisibility());
		home.findViewById(R.id.coachmark_overlay).performClick();
		idle();
		assertEquals(home.getString(R.string.fl_tutorial_timeline_lista), text(home, R.id.coachmark_description));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.coachmark_sair).getVisibility());
		home.findViewById(R.id.coachmark_overlay).performClick();
		assertNull(home.findViewById(R.id.coachmark_overlay));

		// Shown once: the next visit has none.
		assertNull(home().findViewById(R.id.coachmark_overlay));
	}

	@Test
	public void arrowOpensTheLimitsDetailWithTheCardsValues() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		TimeLineActivity home = home();
		home.findViewById(R.id.coachmark_sair).performClick();

		// A tap on the arrow, at the foot of the header.
		StandIn.tap(home.findViewById(R.id.linearLayout_gradient), home.findViewById(R.id.textIconView_collapse));

		assertEquals(View.VISIBLE, home.findViewById(R.id.viewGroup_headerAberto).getVisibility());
		// The data set's limit, what its unpaid invoices use, and the rest, as the closed header shows it.
		assertEquals("R$ 8.000,00", text(home, R.id.textView_limiteTotal));
		String available = text(home, R.id.textView_progressSubTitle);
		assertEquals(text(home, R.id.textView_limiteDisponivel), available);
		assertEquals(8000, reais(text(home, R.id.textView_limiteUtilizado)) + reais(available), 0.001);
	}
}
