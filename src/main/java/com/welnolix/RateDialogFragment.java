/*
 * Shows a star-rating dialog, reports the chosen rating to an optional OnRateListener, then
 * closes. A rating of 4 or more also opens the app's store page. ShowDialog is the entry point,
 * onCreateDialog builds the view and rating handler, and onDismiss ends the host activity.
 */
package com.welnolix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * A star-rating dialog. Dismissing it by a rating or Back also finishes the host activity.
 */
public class RateDialogFragment extends DialogFragment {

	RatingBar rateBar;

	TextView tvTitle, tvDesc;

	OnRateListener onRateListener;

	public static RateDialogFragment newInstance() {
		RateDialogFragment f = new RateDialogFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	public static interface OnRateListener {
		public void OnRate(float rating);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A teardown (rotation) dismisses the dialog after the fragment is detached; the host
		// stays.
		if (getActivity() != null)
			getActivity().finish();
	}

	/**
	 * The tag lookup keeps a second dialog from being added while one is already showing; a null
	 * activity does nothing.
	 */
	public static void ShowDialog(FragmentActivity activity, OnRateListener onRateListener) {
		if (activity != null
				&& activity.getSupportFragmentManager().findFragmentByTag(
						"rateee_dialog") == null) {
			RateDialogFragment df = RateDialogFragment.newInstance();
			// The listener is kept only in this field, not in the argument Bundle, so a fragment
			// recreated by the system has none and the rating callback checks for null.
			df.onRateListener = onRateListener;
			df.show(activity.getSupportFragmentManager(), "rateee_dialog");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo);
	}

	@SuppressLint("NewApi") @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog b = new AlertDialog.Builder(getActivity()).setTitle("Rate")
				.create();

		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_rate, null, false);

		rateBar = (RatingBar) v.findViewById(R.id.ratingBar);

		LayerDrawable stars = (LayerDrawable) rateBar.getProgressDrawable();
		// On Lollipop and later one tint covers the whole drawable. Earlier versions filter each
		// of the three layers, and only when the drawable has at most three layers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			stars.setTint(0xFFF57F17);
		} else {
			if (stars.getNumberOfLayers() <= 3) {
				stars.getDrawable(2).setColorFilter(0xFFF57F17,
						PorterDuff.Mode.SRC_ATOP);
				stars.getDrawable(1).setColorFilter(0xFFF57F17,
						PorterDuff.Mode.SRC_ATOP);
				stars.getDrawable(0).setColorFilter(0xFFF57F17,
						PorterDuff.Mode.SRC_ATOP);
			}
		}

		rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				if (onRateListener != null)
					onRateListener.OnRate(rating);

				// dismiss triggers onDismiss, which finishes the host, so every rating closes the
				// screen; openMarket then starts the store on top.
				if (rating >= 4) {

					dismiss();

					openMarket();

				} else {

					dismiss();
				}

			}
		});

		b.setView(v);
		return b;
	}

	/**
	 * The market scheme is handled by the store app. If no activity accepts it,
	 * ActivityNotFoundException switches to the store's web page for the same package name.
	 */
	public void openMarket() {
		String appPackageName = getActivity().getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}
}
