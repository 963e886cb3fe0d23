/*
 * Tests the saved-places list reached from Main's other-navigate button: the names it shows,
 * editing a row, deleting with confirmation, and tapping a name to navigate there.
 */
package com.welnolix;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MemoryTest extends AppTest {

	/**
	 * Builds each row from the adapter and joins the row names with ';', e.g. "home;car;".
	 */
	private static String names(Memory memory) {
		ListView lv = (ListView) memory.findViewById(R.id.listView1);
		String names = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names += ((TextView) row(memory, i).findViewById(R.id.textView1)).getText() + ";";
		return names;
	}

	private static View row(Memory memory, int position) {
		ListView lv = (ListView) memory.findViewById(R.id.listView1);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static Memory open() throws Exception {
		Main main = launch().get();
		// Adds two rows in insertion order, one north-east and one south-east, in millionths of a
		// degree.
		Main.database.execSQL("insert into dt(lat,long,time) values(52370216,4895168,'home')");
		Main.database.execSQL("insert into dt(lat,long,time) values(-33856800,151215300,'car')");
		click(main, R.id.btn_navigate_other);
		return (Memory) next(main);
	}

	@Test
	public void listsPlacesAndEditChangesRow() throws Exception {
		Memory memory = open();
		assertEquals("home;car;", names(memory));
		row(memory, 1).findViewById(R.id.button1).performClick();
		// peek leaves the intent queued, so next() can still start the editor and receiveResult
		// can name the request.
		Intent edit = shadowOf(memory).peekNextStartedActivity();
		Activity editor = next(memory);
		assertEquals("UPDATE LOCATION", text(editor, R.id.txt_title));
		assertEquals("car 33 51 24.47", text(editor, R.id.editText1) + " " + text(editor, R.id.e11)
				+ " " + text(editor, R.id.e12) + " " + text(editor, R.id.e13));
		((EditText) editor.findViewById(R.id.editText1)).setText("boat");
		((EditText) editor.findViewById(R.id.e11)).setText("34");
		click(editor, R.id.Button01);
		// The list shows the new name only once the result reaches Memory; the test returns
		// RESULT_CANCELED and still expects the change.
		shadowOf(memory).receiveResult(edit, Activity.RESULT_CANCELED, null);
		assertEquals("home;boat;", names(memory));
		// With degrees changed to 34 and 51' 24.47" kept, 34 + 0.85 + 0.0067972 = 34.8567972,
		// which is south, so -34856797.
		assertEquals(-34856797, DatabaseUtils.longForQuery(Main.database,
				"select lat from dt where time='boat'", null));
	}

	@Test
	public void deleteAsksAndYesRemovesNoKeeps() throws Exception {
		Memory memory = open();
		row(memory, 0).findViewById(R.id.button2).performClick();
		// The confirmation names the row; negative keeps it, and positive removes it from the list
		// and from dt.
		assertEquals("Are you sure you want to delete this location: home?", message());
		press(BUTTON_NEGATIVE);
		assertEquals("home;car;", names(memory));
		row(memory, 0).findViewById(R.id.button2).performClick();
		press(BUTTON_POSITIVE);
		assertEquals("car;", names(memory));
		assertEquals(1, DatabaseUtils.queryNumEntries(Main.database, "dt"));
	}

	@Test
	public void tappingNameNavigatesThere() throws Exception {
		Memory memory = open();
		row(memory, 1).findViewById(R.id.textView1).performClick();
		Activity navigator = next(memory);
		assertEquals("33°51'24.47\"S 151°12'55.06\"E", text(navigator, R.id.txt_px_to) + " "
				+ text(navigator, R.id.txt_py_to));
	}
}
