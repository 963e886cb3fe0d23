/*
 * Drives the location editor that Main's save button opens after a fix: the hemisphere buttons,
 * saving, the empty-field error and cancel.
 */
package com.welnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.EditText;

import org.junit.Test;

public class LocationEditorTest extends AppTest {

	/**
	 * Needs a fix first; without one, Main shows an error and starts nothing.
	 */
	private static Activity editorAt(Main main, double lat, double lng) throws Exception {
		fix(lat, lng, 0, 0);
		click(main, R.id.btn_save);
		return next(main);
	}

	@Test
	public void hemisphereButtonsSetSignAndQuotedNameIsSavedAsTyped() throws Exception {
		Main main = launch().get();
		Activity editor = editorAt(main, 10.5, 20.25);
		// bt12 and bt22 make latitude and longitude negative, and bt11 and bt21 make them
		// positive, whatever the fix's sign: 10.5, 20.25 is stored as -10500000, -20250000.
		click(editor, R.id.bt12);
		click(editor, R.id.bt22);
		((EditText) editor.findViewById(R.id.editText1)).setText("Joe's car");
		click(editor, R.id.Button01);
		editor = editorAt(main, -10.5, -20.25);
		click(editor, R.id.bt11);
		click(editor, R.id.bt21);
		click(editor, R.id.Button01);
		// Ordering by _id puts the first save first; coordinates are stored as millionths of a
		// degree.
		Cursor c = Main.database.rawQuery("select lat, long, time from dt order by _id", null);
		c.moveToFirst();
		assertEquals("-10500000 -20250000 Joe's car", c.getInt(0) + " " + c.getInt(1) + " "
				+ c.getString(2));
		c.moveToNext();
		assertEquals("10500000 20250000", c.getInt(0) + " " + c.getInt(1));
		c.close();
	}

	@Test
	public void saveWithEmptyFieldSaysErrorAndKeepsEdit() throws Exception {
		Activity editor = editorAt(launch().get(), 10.5, 20.25);
		((EditText) editor.findViewById(R.id.e13)).setText("");
		click(editor, R.id.Button01);
		// The error leaves the editor open and writes no row.
		assertEquals("Please fill all data", message());
		assertFalse(editor.isFinishing());
		assertEquals(0, DatabaseUtils.queryNumEntries(Main.database, "dt"));
	}

	@Test
	public void cancelClosesWithoutSaving() throws Exception {
		Activity editor = editorAt(launch().get(), 10.5, 20.25);
		click(editor, R.id.Button02);
		assertTrue(editor.isFinishing());
		assertEquals(0, DatabaseUtils.queryNumEntries(Main.database, "dt"));
	}
}
