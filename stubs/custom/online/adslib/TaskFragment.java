// Stand-in for the outside ads library's start call: it requests and shows no ad.
package custom.online.adslib;

import android.app.Activity;

public class TaskFragment {

	public static void StartAddRequest(Activity activity) {
	}
}
