/*
 * Shows the rows of table dt from the shared Main.database as a list of saved locations. Each row
 * has an edit button, a delete button and a tappable time label. AllMemory turns the query result
 * into xLocation objects and MyCustomAdapter binds them to rows. Returning from the editor with
 * request code 1, or confirming a delete, rebuilds the adapter from a fresh AllMemory call.
 * Tapping a label hands the location to Navigator through its static gotolocation field.
 */
package com.welnolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Memory extends Activity {

	Context context;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event still goes on to the superclass after Main is started, so default key
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(context, Main.class);
			startActivity(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.locationmemory);

		context = this;

		final ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new MyCustomAdapter(context, R.layout.listitem,
				AllMemory()));
	}

	/**
	 * Reads columns by position: 0 is the id, 1 and 2 are latitude and longitude as integers, and
	 * 3 is the time text shown in the list. An empty table yields an empty list.
	 */
	public List<xLocation> AllMemory() {

		List<xLocation> rs = new ArrayList<xLocation>();

		Cursor cursor = null;

		try {
			cursor = Main.database.rawQuery("select * from dt", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (cursor.moveToNext()) {
			xLocation item = new xLocation();
			item.id = cursor.getInt(0);
			// Coordinates are stored as whole millionths of a degree and are only divided by 1E06
			// when handed to Navigator.
			item.Latitude = cursor.getInt(1);
			item.Longitude = cursor.getInt(2);
			item.time = cursor.getString(3);
			rs.add(item);
		}

		cursor.close();

		return rs;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one the edit button uses, so the list is reloaded after the editor
		// returns, whatever its result code.
		if (requestCode == 1) {
			final ListView lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(new MyCustomAdapter(context, R.layout.listitem,
					AllMemory()));
		}
	}

	public class MyCustomAdapter extends ArrayAdapter<xLocation> {

		private List<xLocation> list;

		public MyCustomAdapter(Context context, int textViewResourceId,
				List<xLocation> list) {
			super(context, textViewResourceId, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for each position instead of reusing convertView, so the
			// listeners below always close over this position's item.
			View row = getLayoutInflater().inflate(R.layout.listitem, parent,
					false);

			TextView t1 = (TextView) row.findViewById(R.id.textView1);
			Button bt1 = (Button) row.findViewById(R.id.button1);
			Button bt2 = (Button) row.findViewById(R.id.button2);

			final xLocation item = list.get(position);

			t1.setText(item.time);

			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, LocationEditor.class);
					intent.putExtra("id", item.id);
					intent.putExtra("lat", item.Latitude);
					intent.putExtra("long", item.Longitude);
					intent.putExtra("time", item.time);
					startActivityForResult(intent, 1);
				}
			});

			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(
							"Are you sure you want to delete this location: "
									+ item.time + "?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												// item.id is an int, so the statement holds only a
												// number. After the delete, the adapter is rebuilt
												// so the row disappears.
												Main.database
														.execSQL("delete from dt where _id="
																+ item.id);
												final ListView lv = (ListView) findViewById(R.id.listView1);
												lv.setAdapter(new MyCustomAdapter(
														context,
														R.layout.listitem,
														AllMemory()));
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});

			t1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(),
							Navigator.class);
					// Dividing by 1E06 turns stored millionths into degrees, e.g. 21028511 becomes
					// 21.028511. The static field must be set before startActivity because
					// Navigator.onCreate reads it at once.
					Navigator.gotolocation = new Location("0," + (float) item.Latitude / 1E06 + "," + (float) item.Longitude / 1E06);
					Navigator.gotolocation.setLatitude((float) item.Latitude / 1E06);
					Navigator.gotolocation.setLongitude((float) item.Longitude / 1E06);
					startActivity(intent);
				}
			});

			return row;
		}

	}

}
