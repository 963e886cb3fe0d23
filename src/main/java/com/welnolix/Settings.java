/*
 * Drives a settings screen that converts degree, minute and second fields into signed integer
 * coordinates and inserts them into the table dt of Main.database, and toggles the unit
 * preference. The sign buttons set signlat and signlong, which the add handler reads later, so the
 * signs chosen on screen apply to the next insert. The unit toggle writes both the "unit" key in
 * Main.preferences and the static Main.units. The Menu key opens Main.
 */
package com.welnolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class Settings extends Activity {
	Context context;
	Button metric;
	Button imperial;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts Main on Menu, then still passes the key to default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{	
			startActivity(new Intent(context, Main.class)); 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting);
	    context = this;
	    // bt11 and bt12 form a sign pair for latitude; bt21 and bt22 do the same for longitude.
	    // Each click highlights one button and sets the sign to +1 or -1.
	    final Button bt11 = (Button)findViewById(R.id.bt11);
	    final Button bt12 = (Button)findViewById(R.id.bt12);
	    bt11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setstatus(bt11,bt12);
				signlat = 1;
			}
		});
	    bt12.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setstatus(bt12,bt11);
				signlat = -1;
			}
		});
	    final Button bt21 = (Button)findViewById(R.id.bt21);
	    final Button bt22 = (Button)findViewById(R.id.bt22);
	    bt21.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setstatus(bt21,bt22);
				signlong = 1;
			}
		});
	    bt22.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setstatus(bt22,bt21);
				signlong = -1;
			}
		});
	    metric = (Button)findViewById(R.id.btn_metric);
	    imperial = (Button)findViewById(R.id.btn_imperial);
	    metric.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				metric_click();
			}
		});
	    imperial.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imperial_click();
			}
		});
	    // Highlights the stored unit on open; this also rewrites the same preference value.
	    if (Main.units == 0) {
			metric_click();
		} else {
			imperial_click();
		}
	    Button close = (Button) findViewById(R.id.btn_close);
	    close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    Button addnew = (Button) findViewById(R.id.btn_addnew);
	    addnew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText name = (EditText)findViewById(R.id.editText1);
				EditText e11 = (EditText)findViewById(R.id.e11);
				EditText e12 = (EditText)findViewById(R.id.e12);
				EditText e13 = (EditText)findViewById(R.id.e13);
				EditText e21 = (EditText)findViewById(R.id.e21);
				EditText e22 = (EditText)findViewById(R.id.e22);
				EditText e23 = (EditText)findViewById(R.id.e23);
				try {
					// Degrees plus minutes/60 plus seconds/3600, times 1e6 and the sign. For
					// example, 10, 30, 36 with sign -1 gives -(10+0.5+0.01)*1e6 = -10510000. The
					// cast truncates toward zero.
					int latt = (int)(1e6 * signlat * (Double.parseDouble(e11.getText().toString())+
							Double.parseDouble(e12.getText().toString())/60 +
							Double.parseDouble(e13.getText().toString())/3600));
					int longt = (int)(1e6 * signlong * (Double.parseDouble(e21.getText().toString())+
							Double.parseDouble(e22.getText().toString())/60 +
							Double.parseDouble(e23.getText().toString())/3600));
					// Puts the name text in the time column, doubling single quotes so it stays
					// one SQL string literal.
					Main.database.execSQL("insert into dt(lat,long,time) values("+ (latt) +"," + (longt)+",'"+name.getText().toString().replace("'", "''")+"')");
					Show("Location added","");
				} catch (Exception e) {
					Show("Please fill all data","ERROR");
				}
			}
		});
	  }
	
	/**
	 * Shows a modal message whose OK button just cancels the dialog.
	 */
	void Show(String message,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
        		.setTitle(title)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               }); 
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	//0 Metric
	//1 Imperial
	void metric_click() {
		metric.setBackgroundColor(Color.parseColor("#000000"));
		metric.setTextColor(Color.parseColor("#FFFFFF"));
		imperial.setBackgroundResource(R.drawable.bt_bg);
		imperial.setTextColor(Color.parseColor("#000000"));
		SharedPreferences.Editor editor = Main.preferences.edit();
		editor.putInt("unit", 0); // value to store
		editor.commit();
		Main.units = 0;
	}
	
	/**
	 * Mirror of metric_click for imperial, storing 1.
	 */
	void imperial_click() {
		imperial.setBackgroundColor(Color.parseColor("#000000"));
		imperial.setTextColor(Color.parseColor("#FFFFFF"));
		metric.setBackgroundResource(R.drawable.bt_bg);
		metric.setTextColor(Color.parseColor("#000000"));
		SharedPreferences.Editor editor = Main.preferences.edit();
		editor.putInt("unit", 1); // value to store
		editor.commit();
		Main.units = 1;
	}
	
	/**
	 * Each sign is +1 or -1 and stays +1 until the matching negative button is pressed.
	 */
	int signlat = 1;
	int signlong = 1;
	/**
	 * Shows bt1 as selected (white on black) and resets bt2 to the bt_bg drawable with black text.
	 */
	private void setstatus(Button bt1,Button bt2) {
		bt1.setBackgroundColor(Color.parseColor("#000000"));
		bt1.setTextColor(Color.parseColor("#FFFFFF"));
		bt2.setBackgroundResource(R.drawable.bt_bg);
		bt2.setTextColor(Color.parseColor("#000000"));
	}
}
