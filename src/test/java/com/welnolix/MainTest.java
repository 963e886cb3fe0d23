/*
 * Exercises Main: what it shows for a GPS fix, the toasts when GPS is switched off and on, the
 * save button that opens the editor, the navigate buttons, the menu key on each screen, and the
 * exit and rating dialogs reached with the back key. Rows are written straight into Main.database
 * to set up the navigate cases.
 */
package com.welnolix;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;

public class MainTest extends AppTest {

	private static void back(Main main) {
		// Sends a key-down and then a key-up, as a real back press does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void rate(Main main, float stars) {
		back(main);
		// The back dialog's neutral button opens the rating dialog fragment; setting the bar's
		// rating then drives what the tests check.
		press(BUTTON_NEUTRAL);
		DialogFragment rate = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("rateee_dialog");
		((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(stars);
		idle();
	}

	@Test
	public void launcherShowsFixAndHidesProgress() throws Exception {
		Main main = launch().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar).getVisibility());
		fix(52.370216, 4.895168, 12, 10);
		assertEquals("52°22'12.77\"N", text(main, R.id.txt_px));
		assertEquals("4°53'42.6\"E", text(main, R.id.txt_py));
		// 12 m is 39.4 ft and 10 m/s is 22.4 mph, and both show as whole feet and mph.
		assertEquals("39ft", text(main, R.id.txt_altidude));
		assertEquals("22mph", text(main, R.id.txt_speed));
		// The progress bar stays visible until the first fix arrives.
		assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void gpsTurnedOffOrOnShowsToast() throws Exception {
		launch();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		assertEquals("Gps Disabled, need enable it", ShadowToast.getTextOfLatestToast());
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		idle();
		assertEquals("Gps Enabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveOpensEditorWithFixAndItsSaveAddsRow() throws Exception {
		Main main = launch().get();
		fix(52.370216, -4.895168, 0, 0);
		click(main, R.id.btn_save);
		Activity editor = next(main);
		assertEquals("ADD NEW LOCATION", text(editor, R.id.txt_title));
		// The editor splits each coordinate into degrees, minutes and seconds with no sign. The
		// hemisphere shows in the button colours checked next, with white marking the chosen bt11
		// (north) and bt22 (west).
		assertEquals("52 22 12.77 4 53 42.6", text(editor, R.id.e11) + " " + text(editor, R.id.e12)
				+ " " + text(editor, R.id.e13) + " " + text(editor, R.id.e21) + " "
				+ text(editor, R.id.e22) + " " + text(editor, R.id.e23));
		assertEquals(Color.WHITE, ((Button) editor.findViewById(R.id.bt11)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((Button) editor.findViewById(R.id.bt22)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((Button) editor.findViewById(R.id.bt12)).getCurrentTextColor());
		String name = text(editor, R.id.editText1);
		// The name defaults to today's date in the default locale format followed by " - ".
		assertTrue(name.startsWith(DateFormat.getDateInstance().format(new Date()) + " - "));
		click(editor, R.id.Button01);
		assertTrue(editor.isFinishing());
		Cursor c = Main.database.rawQuery("select lat, long, time from dt", null);
		assertTrue(c.moveToFirst());
		// The saved value comes from the shown degrees, minutes and seconds: 52 + 22/60 +
		// 12.77/3600 is about 52.3702139, kept as 52370213 millionths. Longitude 4°53'42.6" gives
		// 4.8951667, stored as -4895166 because it is west.
		assertEquals(52370213, c.getInt(0));
		assertEquals(-4895166, c.getInt(1));
		assertEquals(name, c.getString(2));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void saveWithoutFixSaysErrorAndOpensNothing() throws Exception {
		Main main = launch().get();
		click(main, R.id.btn_save);
		assertEquals("Your location not found", message());
		assertEquals("Error", shadowOf(dialog()).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void navigateGoesToLastSavedPlaceOrNowhere() throws Exception {
		Main main = launch().get();
		click(main, R.id.btn_navigate);
		// With no rows in dt, navigate starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		Main.database.execSQL("insert into dt(lat,long,time) values(10000000,20000000,'a')");
		Main.database.execSQL("insert into dt(lat,long,time) values(52370216,-4895168,'b')");
		click(main, R.id.btn_navigate);
		// Of the two rows, the later one, 'b', is the target, so its negative longitude reads W.
		Activity navigator = next(main);
		assertTrue(navigator instanceof Navigator);
		assertEquals("52°22'12.77\"N", text(navigator, R.id.txt_px_to));
		assertEquals("4°53'42.6\"W", text(navigator, R.id.txt_py_to));
	}

	@Test
	public void menuKeyOnEachScreenOpensMain() throws Exception {
		Main main = launch().get();
		fix(52.370216, 4.895168, 0, 0);
		// The fix enables save and the row enables navigate, so each of the four buttons starts a
		// screen.
		Main.database.execSQL("insert into dt(lat,long,time) values(52370216,4895168,'a')");
		for (int id : new int[] { R.id.btn_navigate_other, R.id.btn_navigate, R.id.btn_save,
				R.id.setting }) {
			click(main, id);
			Activity screen = next(main);
			screen.onKeyDown(KeyEvent.KEYCODE_MENU,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			// On every screen the menu key starts Main.
			assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity()
					.getComponent().getClassName());
		}
	}

	@Test
	public void backRateFiveStarsOpensStoreAndFinishes() throws Exception {
		Main main = launch().get();
		rate(main, 5);
		// Five stars raises show_rate_counter to 1 and opens the app's store page.
		assertEquals(1, Main.preferences.getInt("show_rate_counter", 0));
		assertEquals("market://details?id=com.welnolix",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backRateBelowFourOpensNothingAndFinishes() throws Exception {
		Main main = launch().get();
		rate(main, 3);
		// Three stars opens nothing but still closes Main.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void rotatingWithRateDialogKeepsMainOpen() throws Exception {
		ActivityController<Main> controller = launch();
		back(controller.get());
		press(BUTTON_NEUTRAL);
		// Recreating the activity while the rating dialog is up must not end Main.
		controller.recreate();
		idle();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void backCancelStaysAndExitFinishes() throws Exception {
		Main main = launch().get();
		back(main);
		// Negative cancels the exit dialog; positive finishes Main.
		press(BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		back(main);
		press(BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
