/*
 * Guides the user toward the static target gotolocation. GPS fixes update distance, altitude,
 * speed, remaining time and current coordinates, while orientation readings rotate a rose against
 * the heading and an arrow toward the target. onCreate fills the screen once from
 * Main.lastlocation if a fix is already known. MyLocationListener repeats the same steps for each
 * new fix and writes the fix back to Main.lastlocation. Listeners are registered in onResume and
 * removed in onPause, and within 10 m of the target a dialog ends the activity. Main.units 0
 * selects metric labels, any other value selects feet and miles.
 */
package com.welnolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Navigator extends Activity implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mOrientation;

	/**
	 * Must be set before this activity starts; onCreate, every fix and every sensor reading use it
	 * without a null check.
	 */
	public static Location gotolocation;
	LocationManager mlocManager;
	LocationListener mlocListener;

	/**
	 * Starts far above any real distance, so the first fix always passes the rs[0] < lastdistance
	 * test.
	 */
	double lastdistance = 1E100;

	/**
	 * Stays null until a fix is known, which keeps onSensorChanged from drawing before a bearing
	 * can be computed.
	 */
	Location lastlocation;

	Context context;

	private float curScale = 1f;
	private double curRotate = 0;
	private double curRotateBG = 0;

	int dr = 0;

	int bmpWidth, bmpHeight;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(context, Main.class);
			startActivity(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.navigate);

		context = this;

		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admob);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				mlocListener);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		double latt = gotolocation.getLatitude();
		double longt = gotolocation.getLongitude();

		TextView tox = (TextView) findViewById(R.id.txt_px_to);
		TextView toy = (TextView) findViewById(R.id.txt_py_to);

		// DatabaseHelper.decimalToDeg gets 1 for the latitude label and 2 for the longitude label.
		tox.setText(DatabaseHelper.decimalToDeg(latt, 1));
		toy.setText(DatabaseHelper.decimalToDeg(longt, 2));

		// With a cached fix the screen is filled right away instead of waiting for the first GPS
		// callback.
		if (Main.lastlocation != null) {

			lastlocation = Main.lastlocation;

			ProgressBar prog = (ProgressBar) findViewById(R.id.progressbar);
			prog.setVisibility(View.GONE);

			TextView tv2 = (TextView) findViewById(R.id.txt_distance);

			// distanceBetween writes the distance in metres to rs[0]; the other slots are not
			// read.
			float[] rs = new float[3];
			Location.distanceBetween(lastlocation.getLatitude(),
					lastlocation.getLongitude(), gotolocation.getLatitude(),
					gotolocation.getLongitude(), rs);

			// Below 4000 m, whole metres or feet are shown, e.g. 3500 m gives 3500m or 11482ft.
			// Above that, the cast comes before the division, so 12345 m gives 12km, while miles
			// use the fractional value, 12.345 times 0.62137 giving 7mi.
			if (rs[0] < 4000) {
				if (Main.units == 0)
					tv2.setText((int) rs[0] + "m");
				else
					tv2.setText((int) (rs[0] * 3.28083) + "ft");
			} else {
				if (Main.units == 0)
					tv2.setText((int) rs[0] / 1000 + "km");
				else
					tv2.setText((int) (rs[0] / 1000 * 0.62137) + "mi");
			}

			TextView altitude = (TextView) findViewById(R.id.txt_atitude);
			if (Main.units == 0)
				altitude.setText((int) lastlocation.getAltitude() + "m");
			else
				altitude.setText((int) (lastlocation.getAltitude() * 3.28083)
						+ "ft");

			// lastdistance keeps the closest distance seen so far, so speed is only refreshed
			// while the target is getting nearer.
			if (rs[0] < lastdistance) {

				TextView tv1 = (TextView) findViewById(R.id.txt_speed);

				// getSpeed is in metres per second, so 10 m/s becomes 36 km/h, shown as 36km/h or
				// 22mph.
				double kmh = lastlocation.getSpeed() * 60 * 60 / 1000;

				if (Main.units == 0)
					tv1.setText((int) kmh + "km/h");
				else
					tv1.setText((int) (kmh * 0.6214) + "mph");

				lastdistance = rs[0];
			}

			// Below 0.5 m/s the time label is left as it was, so the division below never uses a
			// speed near zero.
			if (lastlocation.hasSpeed() && lastlocation.getSpeed() >= 0.5) {
				TextView tv3 = (TextView) findViewById(R.id.txt_time);

				// Seconds remaining at the current speed: 5000 m at 10 m/s is 500 s, giving minute
				// 8 and hour 0, printed as " 0:08" because the hour is space padded.
				int time = (int) (rs[0] / lastlocation.getSpeed());

				int minute = time / 60 % 60;
				int hour = time / 60 / 60;
				
				
				tv3.setText(String.format("%2d", hour) + ":"
						+ String.format("%02d", minute));
			}

			TextView fromx = (TextView) findViewById(R.id.txt_px_from);
			TextView fromy = (TextView) findViewById(R.id.txt_py_from);

			fromx.setText(DatabaseHelper.decimalToDeg(lastlocation.getLatitude(), 1));
			fromy.setText(DatabaseHelper.decimalToDeg(lastlocation.getLongitude(), 2));
		}

	}

	/* Class My Location Listener */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			lastlocation = loc;

			Main.lastlocation = loc;

			ProgressBar prog = (ProgressBar) findViewById(R.id.progressbar);
			prog.setVisibility(View.GONE);

			TextView tv2 = (TextView) findViewById(R.id.txt_distance);

			float[] rs = new float[3];
			Location.distanceBetween(lastlocation.getLatitude(),
					lastlocation.getLongitude(), gotolocation.getLatitude(),
					gotolocation.getLongitude(), rs);

			if (rs[0] < 4000) {
				if (Main.units == 0)
					tv2.setText((int) rs[0] + "m");
				else
					tv2.setText((int) (rs[0] * 3.28083) + "ft");
			} else {
				if (Main.units == 0)
					tv2.setText((int) rs[0] / 1000 + "km");
				else
					tv2.setText((int) (rs[0] / 1000 * 0.62137) + "mi");
			}

			TextView altitude = (TextView) findViewById(R.id.txt_atitude);
			if (Main.units == 0)
				altitude.setText((int) loc.getAltitude() + "m");
			else
				altitude.setText((int) (loc.getAltitude() * 3.28083) + "ft");

			if (rs[0] < lastdistance) {

				TextView tv1 = (TextView) findViewById(R.id.txt_speed);

				double kmh = lastlocation.getSpeed() * 60 * 60 / 1000;

				if (Main.units == 0)
					tv1.setText((int) kmh + "km/h");
				else
					tv1.setText((int) (kmh * 0.6214) + "mph");

				lastdistance = rs[0];
			}

			if (lastlocation.hasSpeed() && lastlocation.getSpeed() >= 0.5) {
				TextView tv3 = (TextView) findViewById(R.id.txt_time);

				int time = (int) (rs[0] / lastlocation.getSpeed());

				int minute = time / 60 % 60;
				int hour = time / 60 / 60;
				
				
				tv3.setText(String.format("%2d", hour) + ":"
						+ String.format("%02d", minute));
			}

			TextView fromx = (TextView) findViewById(R.id.txt_px_from);
			TextView fromy = (TextView) findViewById(R.id.txt_py_from);

			fromx.setText(DatabaseHelper.decimalToDeg(loc.getLatitude(), 1));
			fromy.setText(DatabaseHelper.decimalToDeg(loc.getLongitude(), 2));

			// Within 10 m, GPS updates are removed first so later fixes open no second dialog. The
			// dialog cannot be cancelled, and its OK finishes the activity.
			if (rs[0] < 10) {
				if (mlocManager!=null) mlocManager.removeUpdates(mlocListener);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("You have reached your destination.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										finish();

									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

			Toast.makeText(getApplicationContext(), "Gps Disabled",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProviderEnabled(String provider) {

			Toast.makeText(getApplicationContext(), "Gps Enabled",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}/* End of Class MyLocationListener */

	@Override
	protected void onPause() {
		super.onPause();
		// Both listeners are dropped while paused and registered again in onResume, so no fix or
		// sensor redraw arrives while the activity is hidden.
		if (mlocManager!=null) mlocManager.removeUpdates(mlocListener);
		mSensorManager.unregisterListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				mlocListener);
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mlocManager!=null) mlocManager.removeUpdates(mlocListener);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * values[0] is the device heading in degrees. The rose turns by its negative so its north
	 * stays fixed, and the arrow turns by target bearing minus heading so it points at the target.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {


		double angle = event.values[0];
	        
		curRotateBG = 0 - angle;

		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			if (lastlocation != null) {
				double deg = LatLongTodeg(lastlocation.getLatitude(),
						lastlocation.getLongitude(),
						gotolocation.getLatitude(),
						gotolocation.getLongitude());

				curRotate = deg - angle;

				drawMatrix();
				drawMatrix2();
			}
		}

	}
	
	/**
	 * Decodes the arrow drawable again on each call and shows a copy rotated by curRotate.
	 * curScale stays 1, so only the rotation changes.
	 */
	private void drawMatrix() {

		dr = 1;

		Matrix matrix = new Matrix();
		matrix.postScale(curScale, curScale);
		matrix.postRotate((float) curRotate);

		ImageView myImageView = (ImageView) findViewById(R.id.imageView3);

		Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.laban2);

		bmpWidth = myBitmap.getWidth();
		bmpHeight = myBitmap.getHeight();

		Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, true);

		myImageView.setImageBitmap(resizedBitmap);
	}

	/**
	 * Same as drawMatrix, but for the background rose, rotated by curRotateBG.
	 */
	private void drawMatrix2() {

		dr = 1;

		Matrix matrix = new Matrix();
		matrix.postScale(curScale, curScale);
		matrix.postRotate((float) curRotateBG);
		

		ImageView myImageView = (ImageView) findViewById(R.id.imageView4);

		Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.laban1);

		bmpWidth = myBitmap.getWidth();
		bmpHeight = myBitmap.getHeight();

		Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, true);

		myImageView.setImageBitmap(resizedBitmap);
	}
	
	/**
	 * Returns a bearing in whole degrees clockwise from north, treating the latitude and longitude
	 * differences as plane offsets. The arctangent of east offset over north offset is folded into
	 * the right quadrant. For example, one north and one east gives 45, and one south and one east
	 * gives -45 plus 180, which is 135. Equal longitudes give 0 or 180, and equal latitudes give
	 * 90 or 270.
	 */
	private int LatLongTodeg(double lat1, double long1, double lat2,
			double long2) {
		int angledeg = 0;

		if (long2 > long1) {
			if (lat2 == lat1) {
				angledeg = 90;
			} else {
				angledeg = (int) (Math
						.atan((long2 - long1) / (lat2 - lat1)) * (180 / Math.PI));
				if (angledeg < 0)
					angledeg = 180 + angledeg;
			}
		} else if (long2 < long1) {
			if (lat2 == lat1) {
				angledeg = 270;
			} else {
				// For a target to the west the offsets are reversed and 180 is added. South-west
				// lands between 180 and 270, and north-west, after the extra 180 for a negative
				// arctangent, lands between 270 and 360.
				angledeg = (int) (Math
						.atan((long1 - long2) / (lat1 - lat2)) * (180 / Math.PI));
				if (angledeg < 0)
					angledeg = 180 + angledeg;

				angledeg = angledeg + 180;
			}
		} else {
			if (lat2 > lat1)
				angledeg = 0;
			else
				angledeg = 180;
		}

		return angledeg;
	}

}
