/*
 * Opens the shared writable database, listens for GPS fixes and shows the latest fix as degree,
 * minute and second latitude and longitude, with altitude and speed in metric or imperial units.
 * Other activities read the static fields database, lastlocation, units and preferences, so
 * onCreate must run before those activities use them. The save button passes the current fix to
 * LocationEditor as a new row. The navigate button passes the last stored row to Navigator through
 * its static gotolocation. The back key opens a three-choice dialog built by setBackButtons.
 */
package com.welnolix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import custom.online.adslib.TaskFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Main extends FragmentActivity implements AdListener {
	/**
	 * This is static so that a later instance can close the connection an earlier one opened.
	 */
	private static DatabaseHelper mDatabaseOpenHelper;
	LocationManager mlocManager;
	LocationListener mlocListener;
	public static SQLiteDatabase database;
	/**
	 * Each GPS fix sets this and onDestroy clears it, and while it is null the save button shows
	 * an error instead of opening the editor.
	 */
	public static Location lastlocation;
	List<Location> recents = new ArrayList<>();
	Context context;
	/**
	 * A value of 0 selects metres and km/h, and any other value selects feet and mph; it stays -1
	 * until onCreate reads the saved unit, which defaults to 1.
	 */
	public static int units = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TaskFragment.StartAddRequest(this);

		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				"ca-app-pub-0000000000000000/0000000000");

		LinearLayout layout = (LinearLayout) findViewById(R.id.adm);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();

		adView.loadAd(request);

		context = this;

		preferences = this.getPreferences(Context.MODE_PRIVATE);

		units = preferences.getInt("unit", 1);
		// An earlier instance's connection (rotation, the menu key) is closed, as all use
		// Main.database.
		if (mDatabaseOpenHelper != null)
			mDatabaseOpenHelper.close();
		mDatabaseOpenHelper = new DatabaseHelper(this);
		database = mDatabaseOpenHelper.getWritableDatabase();

		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		mlocListener = new MyLocationListener();

		// A minimum time and distance of zero request every fix the GPS provider reports, and
		// onPause removes this registration while onResume adds it again.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				mlocListener);

		Button save = (Button) findViewById(R.id.btn_save);
		Button navigate = (Button) findViewById(R.id.btn_navigate);
		Button navigate_other = (Button) findViewById(R.id.btn_navigate_other);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lastlocation != null) {
					Date date = new Date();
					String currentDateTimeString = DateFormat
							.getDateInstance().format(date);
					// Minutes are padded to two digits but hours are not, so the date is followed
					// by a time such as 9:05.
					currentDateTimeString += " - " + date.getHours() + ":"
							+ String.format("%02d", date.getMinutes());
					Intent intent = new Intent(context, LocationEditor.class);
					intent.putExtra("id", -1);
					// Coordinates are passed as int millionths of a degree, truncated, so
					// 48.8583701 becomes 48858370.
					intent.putExtra("lat", (int) (lastlocation.getLatitude() * 1000000));
					intent.putExtra("long", (int) (lastlocation.getLongitude() * 1000000));
					intent.putExtra("time", currentDateTimeString);
					startActivityForResult(intent, 1);
				} else {
					showdialog("Error", "Your location not found");
				}
			}
		});
		navigate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The query has no ORDER BY, so the row used is the last one in the order SQLite
				// returns; on an empty table moveToLast is false and nothing starts.
				Cursor c = Main.database.query("dt", new String[] { "lat",
						"long", "time" }, null, null, null, null, null);
				int latt, longt;

				if (c.moveToLast() == true) {

					latt = c.getInt(0);
					longt = c.getInt(1);
					Intent intent = new Intent(getApplicationContext(),
							Navigator.class);
					// The target is passed through the static Navigator.gotolocation, which is set
					// before startActivity, and its provider name is the coordinates as text.
					Navigator.gotolocation = new Location((float) latt / 1000000.0 + ", "
							+ longt / 1000000.0);
					Navigator.gotolocation.setLatitude((float) latt / 1000000.0);
					Navigator.gotolocation.setLongitude((float) longt / 1000000.0);
					startActivity(intent);
				}

				c.close();
			}
		});
		navigate_other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, Memory.class);
				startActivity(intent);
			}
		});

		Button setting = (Button) findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, Settings.class);
				startActivity(intent);

			}
		});
		setBackButtons();

	}

	public static SharedPreferences preferences;

	CloseButton[] closeButtons;

	/**
	 * This must run before any back press, since onBackPressed reads closeButtons by index: 0 is
	 * Exit, which calls the default back handling, 1 is Rate and 2 is Cancel.
	 */
	@SuppressLint("NewApi")
	void setBackButtons() {
		closeButtons = new CloseButton[3];
		closeButtons[0] = new CloseButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Main.super.onBackPressed();
					}
				});
		closeButtons[1] = new CloseButton("Rate",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each Rate tap adds one to show_rate_counter, which starts at 0, and
						// commit writes the value before the rating dialog opens.
						preferences
								.edit()
								.putInt("show_rate_counter",
										preferences.getInt("show_rate_counter",
												0) + 1).commit();
						RateDialogFragment.ShowDialog(Main.this,
								new RateDialogFragment.OnRateListener() {

									@Override
									public void OnRate(float rate) {
									}
								});
					}
				});
		closeButtons[2] = new CloseButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	class CloseButton {
		String text;
		DialogInterface.OnClickListener backButtonsListener;

		public CloseButton(String text, DialogInterface.OnClickListener backButtonsListener) {
			this.text = text;
			this.backButtonsListener = backButtonsListener;
		}

	}

	@Override
	public void onBackPressed() {
		// Entries 0, 1 and 2 map to the positive, neutral and negative buttons.
		new AlertDialog.Builder(this)
				.setPositiveButton(closeButtons[0].text, closeButtons[0].backButtonsListener)
				.setNeutralButton(closeButtons[1].text, closeButtons[1].backButtonsListener)
				.setNegativeButton(closeButtons[2].text, closeButtons[2].backButtonsListener)
				.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops GPS updates while the screen is hidden, and onResume registers them again.
		if (mlocManager != null)
			mlocManager.removeUpdates(mlocListener);

	}

	@Override
	protected void onResume() {
		super.onResume();

		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				mlocListener);

		// Refills the readouts from the last known fix, which may predate this resume, and
		// onLocationChanged applies the same formatting.
		if (lastlocation != null) {
			TextView px = (TextView) findViewById(R.id.txt_px);
			TextView py = (TextView) findViewById(R.id.txt_py);
			TextView altitude = (TextView) findViewById(R.id.txt_altidude);
			TextView speed = (TextView) findViewById(R.id.txt_speed);
			px.setText(DatabaseHelper.decimalToDeg(lastlocation.getLatitude(),
					1));
			py.setText(DatabaseHelper.decimalToDeg(lastlocation.getLongitude(),
					2));
			if (units == 0) {
				altitude.setText((int) lastlocation.getAltitude() + "m");
			} else {
				// There are 3.28083 feet per metre, so 100 m shows as 328ft.
				altitude.setText((int) (lastlocation.getAltitude() * 3.28083)
						+ "ft");
			}
			if (units == 0) {
				// getSpeed is in metres per second, and multiplying by 3600 / 1000 gives km/h: 10
				// m/s shows 36km/h, and a further factor of 0.6214 gives 22mph.
				speed.setText((int) (lastlocation.getSpeed() * 60 * 60 / 1000)
						+ "km/h");
			} else {

				speed.setText((int) ((lastlocation.getSpeed() * 60 * 60 / 1000) * 0.6214)
						+ "mph");
			}
			ProgressBar b = (ProgressBar) findViewById(R.id.progressbar);

			b.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mlocManager != null)
			mlocManager.removeUpdates(mlocListener);
		// Clearing the static fix makes a new instance wait for a fresh fix before save works.
		lastlocation = null;
	}

	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			lastlocation = loc;
			TextView px = (TextView) findViewById(R.id.txt_px);
			TextView py = (TextView) findViewById(R.id.txt_py);
			TextView altitude = (TextView) findViewById(R.id.txt_altidude);
			TextView speed = (TextView) findViewById(R.id.txt_speed);
			px.setText(DatabaseHelper.decimalToDeg(loc.getLatitude(), 1));
			py.setText(DatabaseHelper.decimalToDeg(loc.getLongitude(), 2));
			if (units == 0) {
				altitude.setText((int) loc.getAltitude() + "m");
			} else {
				altitude.setText((int) (loc.getAltitude() * 3.28083) + "ft");
			}
			if (units == 0) {
				speed.setText((int) (loc.getSpeed() * 60 * 60 / 1000) + "km/h");
			} else {

				speed.setText((int) ((loc.getSpeed() * 60 * 60 / 1000) * 0.6214)
						+ "mph");
			}
			ProgressBar b = (ProgressBar) findViewById(R.id.progressbar);

			// The progress bar is hidden once the first fix arrives.
			b.setVisibility(View.GONE);
		}

		/**
		 * Only shows a short toast, and the listener stays registered.
		 */
		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(),
					"Gps Disabled, need enable it", Toast.LENGTH_SHORT).show();
		}

		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled",
					Toast.LENGTH_SHORT).show();

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	ProgressDialog dialog;

	/**
	 * Shows a one-button alert on the activity's context, and OK just cancels it.
	 */
	private void showdialog(String title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text).setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	int counter = 0;

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	/**
	 * Shuffles the array in place with the Fisher-Yates method: from the last index down, each
	 * element swaps with a random index from 0 to i inclusive, so arrays of length 0 or 1 stay
	 * unchanged.
	 */
	static void shuffleArray(Object[] ar) {
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			Object a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

}
