/*
 * Robolectric tests of the sliding edge looks, top and left, and of LorleVexButton's XML
 * attributes. slidePosition reads an animation's translation straight from its transformation, so
 * a test can tell where a slide starts or ends without drawing frames. The main test repeats the
 * same steps for each edge after a fresh set-up: wait for the campaign names, record the slide-in
 * start, watch the two texts turn through the names, check that drawing causes no relayout, then
 * go offline and record the slide-out end.
 */
package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.lorlevex.ButtonConfigException;
import com.lorlevex.Host;
import com.lorlevex.constants.ButtonLayoutType;

/** The edge looks with their turning campaign texts, and the XML attributes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeButtonTest {

	/** Where the view's animation moves it, as x and y, at its start or at its end. */
	private static float[] slidePosition(View view, boolean atEnd) {
		Animation animation = view.getAnimation();
		// An animation that no frame has started yet is initialized here with the view's size and
		// a zero parent size.
		if (!animation.isInitialized()) {
			animation.initialize(view.getWidth(), view.getHeight(), 0, 0);
		}
		// A start time not yet set is negative, so it is clamped to 0.
		long start = Math.max(animation.getStartTime(), 0);
		Transformation position = new Transformation();
		animation.getTransformation(start, position);
		if (atEnd) {
			// The end is start plus offset plus duration; the matrix taken there is the final
			// position.
			animation.getTransformation(start + animation.getStartOffset() + animation.getDuration(),
					position);
		}
		float[] values = new float[9];
		position.getMatrix().getValues(values);
		// Indices 2 and 5 of the 3x3 matrix hold the x and y translation.
		return new float[] {values[2], values[5]};
	}

	@Test
	public void edgeButtonWaitsForItsCampaignsSlidesInTurnsItsTextsAndSlidesOut() {
		for (String id : new String[] {"top", "left"}) {
			Host.setUp(Host.KEY);
			Activity activity = Host.activity();
			LorleVexButton button = new LorleVexButton(activity, Host.attributes(id));
			if (id.equals("top")) {
				// Hidden until the names are loaded; once known, they are kept for the next button.
				assertEquals(View.GONE, button.getVisibility());
			}

			Host.show(activity, button);
			Host.runUntil(() -> button.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, button.getVisibility());
			// The slide-in's starting point, compared at the end with the slide-out's end point.
			float[] in = slidePosition(button, false);

			ViewGroup texts = (ViewGroup) ((ViewGroup) button.getChildAt(0)).getChildAt(1);
			TextView first = (TextView) texts.getChildAt(0);
			TextView second = (TextView) texts.getChildAt(1);
			if (id.equals("left")) {
				Host.run(100);
				// The left edge turns its texts on their side, so a laid-out text is taller than
				// it is wide.
				assertTrue("turned text", first.getHeight() > first.getWidth());
			}
			List<String> shown = new ArrayList<>(List.of(first.getText().toString(),
					second.getText().toString()));
			// Starting from the two texts shown, each 100 ms step records any text that changed;
			// 400 steps cap the wait at 40 s of clock, and it stops once five names are recorded.
			// The expected list shows the three names taking turns between the two views.
			for (int step = 0; step < 400 && shown.size() < 5; step++) {
				String before1 = first.getText().toString();
				String before2 = second.getText().toString();
				Host.run(100);
				if (!first.getText().toString().equals(before1)) {
					shown.add(first.getText().toString());
				}
				if (!second.getText().toString().equals(before2)) {
					shown.add(second.getText().toString());
				}
			}
			assertEquals(id, List.of("Free games", "New apps", "Top puzzles", "Free games", "New apps"),
					shown);
			Host.draw(first);
			// The first draw may request a layout, so the test waits for it to settle; the second
			// draw must then leave no request.
			Host.runUntil(() -> !first.isLayoutRequested());
			Host.draw(first);
			assertFalse("no new layout after a draw", first.isLayoutRequested());

			Host.setOnline(false, true);
			Host.runUntil(() -> button.getVisibility() == View.GONE);
			assertEquals(View.GONE, button.getVisibility());
			float[] out = slidePosition(button, true);
			if (id.equals("top")) {
				// Both the slide-in start and the slide-out end lie beyond the edge by more than
				// the button's size, so the button is wholly off screen there.
				assertTrue("in from and out past the top", in[1] < -button.getHeight()
						&& out[1] < -button.getHeight());
			} else {
				assertTrue("in from and out past the left", in[0] < -button.getWidth()
						&& out[0] < -button.getWidth());
			}
		}
	}

	@Test
	public void attributesTakeEffect() {
		Host.setUp(Host.KEY);
		LorleVexButton button = Host.show(Host.activity(),
				new LorleVexButton(Host.activity(), Host.attributes("all")));
		assertTrue(button.isTest());
		assertEquals(ButtonLayoutType.BOTTOM, button.getType());
		assertEquals("#1565c0", button.getColor());
		assertEquals("#2e7d32", button.getHeaderColor());
		assertEquals("attribute-key", LorleVexButton.getAppKey());
		assertEquals(View.GONE, button.getChildAt(1).getVisibility());
		assertEquals("right_bottom", button.getBadgeCorner());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT,
				((FrameLayout.LayoutParams) button.getChildAt(1).getLayoutParams()).gravity);
		// layout_width 12px replaces y and layout_height 10dp replaces x; BOTTOM keeps the order.
		assertEquals(new Point(10, 12), button.getAdjustedSize());

		// The density is changed so that sizes in dp and sp resolve at hdpi for the elements
		// below.
		RuntimeEnvironment.setQualifiers("hdpi");
		String[] ids = {"wrap", "fill", "dip", "sp", "plain"};
		// Expected widths in the order of ids; the height is 60 for each.
		int[] widths = {60, 60, 15, 0, 60};
		for (int i = 0; i < ids.length; i++) {
			// set-up runs for each element so static state left by the last button is cleared.
			Host.setUp(Host.KEY);
			button = new LorleVexButton(Host.activity(), Host.attributes(ids[i]));
			assertEquals(ids[i], new Point(widths[i], 60), button.getAdjustedSize());
		}
	}

	@Test
	public void unknownTypeStopsWithConfigException() {
		Host.setUp(Host.KEY);
		ButtonConfigException error = assertThrows(ButtonConfigException.class,
				() -> new LorleVexButton(Host.activity(), Host.attributes("unknown_type")));
		// The unknown type stops the constructor; fromString still accepts diagonal, which
		// isSliding reports as not sliding.
		assertTrue(error.getMessage(), error.getMessage().contains("Unknown button type"));
		assertFalse(ButtonLayoutType.isSliding(ButtonLayoutType.fromString("diagonal")));
	}
}
