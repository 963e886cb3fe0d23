/*
 * Checks Navigator's readouts and arrows: distance, altitude, speed and time as fixes arrive, the
 * switch to km or miles, and the arrow angle toward a target in each direction.
 */
package com.welnolix;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigatorTest extends AppTest {

	/** The angle, 0 to 359, by which the image in the given view is turned. */
	private static long rotation(Navigator nav, int id) {
		// Robolectric records the matrix a bitmap was created from, and the image's rotation is
		// read back from it; with no matrix the result is 0.
		Matrix m = shadowOf(((BitmapDrawable) ((ImageView) nav.findViewById(id)).getDrawable())
				.getBitmap()).getCreatedFromMatrix();
		if (m == null)
			return 0;
		float[] v = new float[9];
		m.getValues(v);
		// atan2 of the sine and cosine entries gives -180 to 180; adding 360 and taking the
		// remainder maps, e.g., -30 to 330.
		return (Math.round(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))) + 360) % 360;
	}

	private static Navigator towards(double lat, double lng) {
		Navigator.gotolocation = new Location("test");
		Navigator.gotolocation.setLatitude(lat);
		Navigator.gotolocation.setLongitude(lng);
		return Robolectric.buildActivity(Navigator.class).setup().get();
	}

	private static String shown(Navigator nav) {
		return text(nav, R.id.txt_distance) + " " + text(nav, R.id.txt_atitude) + " "
				+ text(nav, R.id.txt_speed) + " " + text(nav, R.id.txt_time) + " "
				+ text(nav, R.id.txt_px_from) + " " + text(nav, R.id.txt_py_from);
	}

	@Test
	public void navigatesTowardsSavedPlaceUntilArrival() throws Exception {
		Main main = launch().get();
		Main.database.execSQL("insert into dt(lat,long,time) values(52000000,5000000,'home')");
		fix(52.0, 4.99, 7, 2);
		click(main, R.id.btn_navigate);
		Navigator nav = (Navigator) next(main);
		assertEquals("52°0'0.0\"N", text(nav, R.id.txt_px_to));
		assertEquals("5°0'0.0\"E", text(nav, R.id.txt_py_to));
		// 0.01° of longitude at 52° N is about 686 m, or 2253 ft. 7 m shows as 22 ft and 2 m/s as
		// 4 mph, so values are cut to whole units.
		assertEquals("2253ft 22ft 4mph  0:05 52°0'0.0\"N 4°59'24.0\"E", shown(nav));
		fix(52.0, 4.995, 8, 1);
		assertEquals("1126ft 26ft 2mph  0:05 52°0'0.0\"N 4°59'42.0\"E", shown(nav));
		heading(30);
		// With heading 30, the arrow to a target due east turns 90 - 30 = 60, and the compass
		// turns -30, shown as 330.
		assertEquals(60, rotation(nav, R.id.imageView3));
		assertEquals(330, rotation(nav, R.id.imageView4));
		fix(52.0, 4.99995, 8, 1);
		assertEquals("You have reached your destination.", message());
		assertFalse(nav.isFinishing());
		press(BUTTON_POSITIVE);
		assertTrue(nav.isFinishing());
	}

	@Test
	public void distanceSwitchesAt4000mToWholeKmOrMi() throws Exception {
		String shown = "";
		for (int units : new int[] { 0, 1 }) {
			Main.units = units;
			Navigator nav = towards(0, 0);
			// These fixes are about 3991 m, 4002 m and 12495 m from the target at 0,0; the switch
			// to whole km or miles falls between the first two.
			for (double lat : new double[] { 0.0361, 0.0362, 0.113 }) {
				fix(lat, 0, 0, 0);
				shown += text(nav, R.id.txt_distance) + " ";
			}
		}
		assertEquals("3991m 4km 12km 13096ft 2mi 7mi ", shown);
	}

	@Test
	public void speedOnlyWhileNearerAndTimeOnlyFromHalfMetrePerSecond() throws Exception {
		Navigator nav = towards(0, 0);
		fix(0.01, 0, 0, 10);
		// Time is distance over speed, shown as hours and minutes: about 1.1 km at 10 m/s is 111
		// s, so 0:01.
		assertEquals("22mph  0:01", text(nav, R.id.txt_speed) + " " + text(nav, R.id.txt_time));
		fix(0.113, 0, 0, 1);
		// Moving away, the speed readout keeps its last value, while 12.5 km at 1 m/s gives about
		// 208 min, so 3:28.
		assertEquals("22mph  3:28", text(nav, R.id.txt_speed) + " " + text(nav, R.id.txt_time));
		fix(0.005, 0, 0, 0.4f);
		// Nearer again at 0.4 m/s, speed shows 0 mph, and below 0.5 m/s the time is left as it
		// was.
		assertEquals("0mph  3:28", text(nav, R.id.txt_speed) + " " + text(nav, R.id.txt_time));
	}

	@Test
	public void arrowPointsAtTargetInEachQuadrantAndOnEqualPoints() throws Exception {
		Navigator nav = towards(10, 20);
		String turned = "";
		double[][] from = { { 9, 19 }, { 11, 19 }, { 11, 21 }, { 9, 21 }, { 10, 19 }, { 10, 21 },
				{ 9, 20 }, { 11, 20 }, { 10, 20 } };
		for (double[] f : from) {
			fix(f[0], f[1], 0, 0);
			heading(0);
			turned += rotation(nav, R.id.imageView3) + " ";
		}
		// With heading 0 the arrow points along the bearing to the target, e.g. 45 from the
		// south-west; from the target itself it reads 180.
		assertEquals("45 135 225 315 90 270 0 180 180 ", turned);
	}
}
