/*
 * Opens the help screen after login and checks its FAQ in two ways. The first question row leads
 * to a details screen with the same title and its answer in a WebView. Tapping a subject narrows
 * the question list, and back restores the subjects.
 */
package com.norlevik.facelift.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help tab: the FAQ of the stand-in and a question's answer. */
@RunWith(RobolectricTestRunner.class)
public class FaceliftHelpActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void questionOfTheFaqOpensItsAnswer() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		FaceliftHelpActivity help = Robolectric.buildActivity(FaceliftHelpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are read from the application's shadow here, so that queue is cleared
		// before the question tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The question rows are the direct children of llRow, so child 0 is the first question.
		ViewGroup question = (ViewGroup) ((ViewGroup) help.findViewById(R.id.llRow)).getChildAt(0);
		assertEquals("Quando minha fatura fecha?", ((TextView) question.findViewById(R.id.label_question)).getText().toString());
		question.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FaceliftHelpDetailsActivity.class.getName(), next.getComponent().getClassName());
		FaceliftHelpDetailsActivity details = Robolectric.buildActivity(FaceliftHelpDetailsActivity.class, next).setup().get();

		assertEquals("Quando minha fatura fecha?", ((TextView) details.findViewById(R.id.txtTitleQuestion)).getText().toString());
		// The answer is loaded as HTML through loadDataWithBaseURL, which the WebView shadow
		// records as its last call.
		String answer = shadowOf((WebView) details.findViewById(R.id.webResponseQuestion)).getLastLoadDataWithBaseURL().data;
		assertTrue(answer, answer.contains("A fatura fecha 17 dias antes do vencimento."));
	}

	@Test
	public void subjectShowsOnlyItsQuestions() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		FaceliftHelpActivity help = Robolectric.buildActivity(FaceliftHelpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ScrollView faqs = (ScrollView) help.findViewById(R.id.scrollFaqs);
		// Scrolled to the end so the subject rows lie inside the visible area before the tap at
		// their position.
		faqs.scrollTo(0, faqs.getChildAt(0).getHeight());
		TextView fatura = (TextView) ((ViewGroup) help.findViewById(R.id.llAssuntos)).getChildAt(0).findViewById(R.id.txtLabelAssunto);
		assertEquals("fatura", fatura.getText().toString());
		StandIn.tap(help.getWindow().getDecorView(), fatura);
		ViewGroup questions = (ViewGroup) help.findViewById(R.id.llRow);
		// Only the subject's two questions remain, and the subject list is hidden while they show.
		assertEquals(2, questions.getChildCount());
		assertEquals("Como recebo a fatura por e-mail?", ((TextView) questions.getChildAt(1).findViewById(R.id.label_question)).getText().toString());
		View subjects = help.findViewById(R.id.llAssuntos);
		assertFalse(subjects.isShown());

		// Back: all the subjects again.
		help.onBackPressed();
		assertTrue(subjects.isShown());
	}
}
