package com.welnolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's part in the tests: starts the manifest's launcher, the activities that the app
 * starts, and delivers GPS fixes through Robolectric's location manager.
 */
class Host {

	static Main launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return (Main) start(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cl = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cl, intent).setup().get();
	}

	static void fix(double lat, double lng, double alt, float speed) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAltitude(alt);
		loc.setSpeed(speed);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).simulateLocation(loc);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
