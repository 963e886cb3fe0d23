/*
 * Checks DatabaseHelper's coordinate formatting and its upgrade from an older schema.
 */
package com.welnolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppTest {

	@Test
	public void decimalToDegGivesHemisphereLettersAndTruncatesSeconds() {
		// A second argument of 1 gives N/S and 2 gives E/W. Worked: 33.8568° is 33° 51.408', so
		// 51' and about 24.48"; the expected 24.47 shows that seconds are cut to two decimals, not
		// rounded.
		assertEquals("33°51'24.47\"S", DatabaseHelper.decimalToDeg(-33.8568, 1));
		assertEquals("151°12'55.08\"E", DatabaseHelper.decimalToDeg(151.2153, 2));
		assertEquals("0°30'0.0\"W", DatabaseHelper.decimalToDeg(-0.5, 2));
		assertEquals("0°0'0.0\"N", DatabaseHelper.decimalToDeg(0, 1));
	}

	@Test
	public void decimalToDeg2KeepsSignApartFromDegrees() {
		// The result holds degrees, minutes and seconds, all positive here, with the sign -1 or 1
		// in the fourth slot.
		assertArrayEquals(new double[] { 0, 30, 0, -1 }, DatabaseHelper.decimalToDeg2(-0.5, 1), 0);
		assertArrayEquals(new double[] { 33, 51, 24.47, -1 },
				DatabaseHelper.decimalToDeg2(-33.8568, 1), 1e-9);
		assertArrayEquals(new double[] { 151, 12, 55.08, 1 },
				DatabaseHelper.decimalToDeg2(151.2153, 2), 1e-9);
	}

	@Test
	public void olderDatabaseIsDroppedAndRecreated() {
		Context context = RuntimeEnvironment.getApplication();
		// Builds a version-2 database under the helper's file name whose dt table has no long or
		// time column and holds one row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				context.getDatabasePath("lastsaved"), null);
		old.execSQL("create table dt(_id INTEGER PRIMARY KEY, lat NUMBER)");
		old.execSQL("insert into dt(lat) values(1)");
		old.setVersion(2);
		old.close();
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(3, db.getVersion());
		// Opening it through the helper moves it to version 3; no row survives, and the recreated
		// table accepts long and time.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "dt"));
		db.execSQL("insert into dt(lat,long,time) values(1,2,'a')");
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "dt"));
		db.close();
	}
}
