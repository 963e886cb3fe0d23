/*
 * Supplies the harness that every test class here extends. Before each test, newProcess() clears
 * static app state and registers an orientation sensor. launch(), start() and next() build
 * activities, either from the launcher intent or from the intent an activity last started. fix(),
 * heading(), click() and press() each drain the main looper after acting, so the screen reflects
 * the event before text() or message() reads it.
 */
package com.welnolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device's part in the tests: a new process for each test, the manifest's launcher, the
 * activities that the app starts, GPS fixes through Robolectric's location manager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() {
		// Static fields outlive a test in the same JVM, so a fix, unit choice or target from an
		// earlier test would otherwise leak into the next.
		Main.lastlocation = null;
		Main.units = -1;
		Navigator.gotolocation = null;
		// Robolectric's sensor manager starts with no sensors; adding an orientation sensor lets
		// getDefaultSensor in heading() find one.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Main> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return (ActivityController<Main>) start(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()));
	}

	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> cl = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views and listeners are live on return.
		return Robolectric.buildActivity(cl, intent).setup();
	}

	/** Starts the activity that the given one started last. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the queue and returns null if nothing was
		// started, in which case start fails.
		return start(shadowOf(from).getNextStartedActivity()).get();
	}

	static void fix(double lat, double lng, double alt, float speed) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAltitude(alt);
		loc.setSpeed(speed);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(loc);
		// Listener callbacks, and any UI work they post, run on the main looper, so it is drained
		// before the caller reads the screen.
		idle();
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE);
	}

	static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE);
	}

	/** An orientation reading: the device's heading in degrees clockwise from north. */
	static void heading(float degrees) {
		Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Value 0 of an orientation event is the azimuth; pitch and roll stay 0.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { degrees, 0, 0 })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}
}
