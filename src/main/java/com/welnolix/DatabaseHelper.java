/*
 * Creates and upgrades the SQLite database of saved points, one row each with an autoincrement id,
 * integer lat and long, and a text label kept in the time column. It also converts signed decimal
 * degrees into degree, minute and second form, either as display text or as separate numbers for
 * editing.
 */
package com.welnolix;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lastsaved";
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_NAME = "dt";
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, lat NUMBER,long NUMBER, time TEXT)";

	public DatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, so saved rows are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	// axe == 1 formats a latitude (N/S), otherwise a longitude (E/W)
	public static String decimalToDeg(double n, int axe) {
		int sign = 1;
		if (n < 0) {
			sign = -1;
			n *= -1;
		}
		String s = (int) n + "";
		n = n - (int) n;
		n = n * 60;
		s += (char) 176 + "" + (int) n;
		n = n - (int) n;
		n = n * 60;

		// Seconds are truncated to hundredths, not rounded: -12.5 with axe 1 gives 12 degrees, 30
		// minutes, 0.0 seconds and S, and 15.678 seconds become 15.67.
		n = (int) (n * 100);
		n = n / 100;
		s += "'" + n + "\"";
		if (axe == 1) {
			if (sign == 1)
				s += "N";
			else
				s += "S";
		} else {

			if (sign == 1)
				s += "E";
			else
				s += "W";
		}
		return s;
	}

	// returns {degrees, minutes, seconds, sign}
	public static double[] decimalToDeg2(double n, int axe) {
		double re[] = new double[4];
		int sign = 1;
		if (n < 0) {
			sign = -1;
			n *= -1;
		}
		// re[3] is 1 or -1, re[0] and re[1] hold whole numbers, and re[2] is truncated to
		// hundredths as in decimalToDeg.
		re[3] = sign;
		String s = (int) n + "";
		re[0] = (int) n;
		n = n - (int) n;
		n = n * 60;
		s += (char) 176 + "" + (int) n;
		re[1] = (int) n;
		n = n - (int) n;
		n = n * 60;
		re[2] = ((int) (n * 100)) / 100.0;
		s += "'" + (int) (n) + "\"";
		if (axe == 1) {
			if (sign == 1)
				s += "N";
			else
				s += "S";
		} else {

			if (sign == 1)
				s += "E";
			else
				s += "W";
		}
		return re;
	}

}
