/*
 * Edits one saved point as degrees, minutes and seconds for latitude and longitude, plus a label,
 * with a pair of buttons per axis choosing the sign. The intent extras supply the id, lat and long
 * as integer millionths of a degree, and the label, and an id of -1 marks a new row. Loading
 * splits each value with DatabaseHelper.decimalToDeg2. Saving rebuilds the millionths and writes
 * an insert or update through Main.database, which Main must already have opened.
 */
package com.welnolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LocationEditor extends Activity {
	/**
	 * signlat and signlong hold 1 or -1 once they are set from the extras or by a sign button, and
	 * they are 0 before that.
	 */
	int id, signlat, signlong;
	Context context;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens Main, and the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this.context, Main.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.locationeditor);

		context = this;

		TextView title = (TextView) findViewById(R.id.txt_title);
		final EditText e11 = (EditText) findViewById(R.id.e11);
		final EditText e12 = (EditText) findViewById(R.id.e12);
		final EditText e13 = (EditText) findViewById(R.id.e13);
		final EditText e21 = (EditText) findViewById(R.id.e21);
		final EditText e22 = (EditText) findViewById(R.id.e22);
		final EditText e23 = (EditText) findViewById(R.id.e23);
		Button save = (Button) findViewById(R.id.Button01);
		Button cancel = (Button) findViewById(R.id.Button02);
		final Button bt11 = (Button) findViewById(R.id.bt11);
		final Button bt12 = (Button) findViewById(R.id.bt12);
		bt11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setstatus(bt11, bt12);
				signlat = 1;
			}
		});

		bt12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setstatus(bt12, bt11);
				signlat = -1;
			}
		});
		final Button bt21 = (Button) findViewById(R.id.bt21);
		final Button bt22 = (Button) findViewById(R.id.bt22);
		bt21.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setstatus(bt21, bt22);
				signlong = 1;
			}
		});

		bt22.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setstatus(bt22, bt21);
				signlong = -1;
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("id");
			if (id == -1) {
				title.setText("ADD NEW LOCATION");
			} else {
				title.setText("UPDATE LOCATION");
			}
			// The extras are millionths of a degree, so 40500000 becomes 40.5 and fills the fields
			// with 40, 30 and 0.0.
			int latt = bundle.getInt("lat");
			int longt = bundle.getInt("long");
			double[] lata = DatabaseHelper.decimalToDeg2(latt / 1000000.0, 1);
			double[] longa = DatabaseHelper
					.decimalToDeg2(longt / 1000000.0, 2);

			e11.setText((int) lata[0] + "");
			e12.setText((int) lata[1] + "");
			e13.setText(lata[2] + "");
			e21.setText((int) longa[0] + "");
			e22.setText((int) longa[1] + "");
			e23.setText(longa[2] + "");
			if (lata[3] == 1) {
				setstatus(bt11, bt12);
			} else {
				setstatus(bt12, bt11);
			}
			if (longa[3] == 1) {
				setstatus(bt21, bt22);
			} else {
				setstatus(bt22, bt21);
			}
			// The signs come from element 3, so saving without changes keeps the same hemisphere.
			signlat = (int) lata[3];
			signlong = (int) longa[3];
			String time = bundle.getString("time");
			EditText name = (EditText) findViewById(R.id.editText1);
			name.setText(time);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				final EditText name = (EditText) findViewById(R.id.editText1);
				// saving to database
				int latt, longt;
				try {
					// For example, 40, 30 and 0 with signlat -1 give -1 * 1000000 * (40 + 0.5 + 0)
					// = -40500000, and the int cast truncates toward zero.
					latt = (int) (signlat
							* 1000000 * (Double.parseDouble(e11.getText()
							.toString())
							+ Double.parseDouble(e12.getText().toString()) / 60 + (Double
							.parseDouble(e13.getText().toString()) / 3600)));
					longt = (int) (signlong
							* 1000000 * (Double.parseDouble(e21.getText()
							.toString())
							+ Double.parseDouble(e22.getText().toString()) / 60 + (Double
							.parseDouble(e23.getText().toString()) / 3600)));
				} catch (NumberFormatException e) {
					// An empty or non-numeric field: the editor stays open with the edit.
					new AlertDialog.Builder(context).setTitle("ERROR")
							.setMessage("Please fill all data").setPositiveButton("OK", null)
							.show();
					return;
				}

				// Single quotes in the label are doubled to keep it inside the SQL string literal,
				// and the coordinates are ints, so they go in as plain numbers.
				if (id != -1) {
					Main.database
							.execSQL("update dt set lat="
									+ latt
									+ ", long="
									+ longt
									+ ", time='"
									+ name.getText().toString()
											.replace("'", "''")
									+ "' where _id=" + id);
				} else {
					Main.database.execSQL("insert into dt(lat,long,time) values("
							+ latt
							+ ","
							+ longt
							+ ",'"
							+ name.getText().toString().replace("'", "''") + "')");
				}
				finish();
			}
		});

	}

	/**
	 * Marks bt1 as chosen with a black background and white text, and resets bt2 to the bt_bg
	 * drawable with black text, so callers pass the chosen button first.
	 */
	private void setstatus(Button bt1, Button bt2) {
		bt1.setBackgroundColor(Color.parseColor("#000000"));
		bt1.setTextColor(Color.parseColor("#FFFFFF"));
		bt2.setBackgroundResource(R.drawable.bt_bg);
		bt2.setTextColor(Color.parseColor("#000000"));
	}
}
