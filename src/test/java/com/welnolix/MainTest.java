package com.welnolix;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsFixAndHidesProgress() throws Exception {
		Main main = Host.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar).getVisibility());
		Host.fix(52.370216, 4.895168, 12, 10);
		assertEquals("52°22'12.77\"N", text(main, R.id.txt_px));
		assertEquals("4°53'42.6\"E", text(main, R.id.txt_py));
		assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
	}
}
