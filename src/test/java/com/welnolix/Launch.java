package com.welnolix;

import org.junit.Test;

/**
 * The host's part, as an example: starts the manifest's launcher, delivers one GPS fix given on
 * the command line (-Dlat -Dlong -Dalt -Dspeed) and prints what the main screen shows.
 */
public class Launch extends AppTest {

	@Test
	public void run() throws Exception {
		Main main = launch().get();
		fix(Double.parseDouble(System.getProperty("lat")),
				Double.parseDouble(System.getProperty("long")),
				Double.parseDouble(System.getProperty("alt", "0")),
				Float.parseFloat(System.getProperty("speed", "0")));
		for (int id : new int[] { R.id.txt_px, R.id.txt_py, R.id.txt_altidude, R.id.txt_speed }) {
			System.out.println(text(main, id));
		}
	}
}
