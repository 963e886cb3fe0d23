/*
 * Tests the settings screen opened from Main: the metric and imperial buttons, which store the
 * unit choice and change Main and Navigator, and adding a place typed in as degrees, minutes and
 * seconds.
 */
package com.welnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Settings from Main's button, with a name typed in. */
	private static Activity open(Main main) throws Exception {
		click(main, R.id.setting);
		Activity settings = next(main);
		type(settings, R.id.editText1, "well");
		return settings;
	}

	@Test
	public void unitsAreStoredAndUsedAtOnceByMainAndNavigator() throws Exception {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		fix(52.0, 4.99, 12, 10);
		// Main is paused while settings is in front and resumed afterwards, and the resume alone
		// updates Main's readouts, with no new fix.
		controller.pause();
		Activity settings = open(main);
		click(settings, R.id.btn_metric);
		controller.resume();
		// Shows 12 m and 10 m/s, or 36 km/h, in metric; unit 0 is metric and, below, 1 is
		// imperial.
		assertEquals("12m 36km/h", text(main, R.id.txt_altidude) + " " + text(main, R.id.txt_speed));
		assertEquals(0, Main.preferences.getInt("unit", 1));
		Main.database.execSQL("insert into dt(lat,long,time) values(52000000,5000000,'home')");
		click(main, R.id.btn_navigate);
		// 686 m is the distance from 4.99 to 5.0 at 52° N.
		assertEquals("686m", text(next(main), R.id.txt_distance));
		click(settings, R.id.btn_imperial);
		assertEquals(1, Main.preferences.getInt("unit", 0));
		// Main was not resumed this time, so a new fix is what redraws it in feet and mph.
		fix(52.0, 4.99, 12, 10);
		assertEquals("39ft 22mph", text(main, R.id.txt_altidude) + " " + text(main, R.id.txt_speed));
	}

	@Test
	public void addNewStoresPlaceThatIsThenListed() throws Exception {
		Main main = launch().get();
		Activity settings = open(main);
		String[] fields = { "12", "30", "0", "1", "15", "36" };
		int[] ids = { R.id.e11, R.id.e12, R.id.e13, R.id.e21, R.id.e22, R.id.e23 };
		for (int i = 0; i < ids.length; i++)
			type(settings, ids[i], fields[i]);
		click(settings, R.id.bt12);
		click(settings, R.id.btn_addnew);
		assertEquals("Location added", message());
		// 12°30'0" with bt12 is -12.5. 1°15'36" is 1 + 0.25 + 0.01 = 1.26, positive because no
		// east-west button was pressed. The typed name goes to the time column.
		assertEquals(-12500000, DatabaseUtils.longForQuery(Main.database,
				"select lat from dt where time='well'", null));
		assertEquals(1260000, DatabaseUtils.longForQuery(Main.database,
				"select long from dt where time='well'", null));
		click(main, R.id.btn_navigate_other);
		Activity memory = next(main);
		assertEquals(1, ((ListView) memory.findViewById(R.id.listView1)).getAdapter()
				.getCount());
	}

	@Test
	public void emptyFieldSaysFillAllDataAndStoresNothing() throws Exception {
		Main main = launch().get();
		Activity settings = open(main);
		click(settings, R.id.btn_addnew);
		assertEquals("Please fill all data", message());
		// Every field is empty; the error title here is ERROR, not Main's Error.
		assertEquals("ERROR", shadowOf(dialog()).getTitle().toString());
		assertEquals(0, DatabaseUtils.queryNumEntries(Main.database, "dt"));
		click(settings, R.id.btn_close);
		assertTrue(settings.isFinishing());
	}
}
