package com.welnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static AlertDialog back(Main main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void rate(Main main, float stars) {
		back(main).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		DialogFragment rate = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("rateee_dialog");
		((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(stars);
		Host.idle();
	}

	@Test
	public void launcherShowsFixAndHidesProgress() throws Exception {
		Main main = Host.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar).getVisibility());
		Host.fix(52.370216, 4.895168, 12, 10);
		assertEquals("52°22'12.77\"N", text(main, R.id.txt_px));
		assertEquals("4°53'42.6\"E", text(main, R.id.txt_py));
		assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void backRateFiveStarsOpensStoreAndFinishes() throws Exception {
		Main main = Host.launch();
		rate(main, 5);
		assertEquals(1, Main.preferences.getInt("show_rate_counter", 0));
		assertEquals("market://details?id=com.welnolix",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backRateBelowFourOpensNothingAndFinishes() throws Exception {
		Main main = Host.launch();
		rate(main, 3);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backCancelStaysAndExitFinishes() throws Exception {
		Main main = Host.launch();
		back(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(main.isFinishing());
		back(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(main.isFinishing());
	}
}
