/*
 * Shows a full-screen, untitled confirmation dialog over PlayActivity. Yes dismisses it, finishes
 * the activity and then asks the activity for an interstitial ad. No only dismisses the dialog, so
 * play goes on.
 */
package com.example.tonnypham.testmemory;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.test.iq.R;

public class ExitDialog extends DialogFragment {
	private TextView tvExit;
	private Button btnYes,btnNo;
	private PlayActivity activity;
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The transparent background and MATCH_PARENT size let the inflated layout draw its own
		// shape edge to edge, with no default dialog frame.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The host must be a PlayActivity, or this cast throws. The field must be set before
		// setFont, which reads the activity's assets.
		activity = (PlayActivity) getActivity();
		View v = inflater.inflate(R.layout.dialog_exit, container, false);
		
		
		tvExit = v.findViewById(R.id.tv_exit);
		btnYes= v.findViewById(R.id.btn_yes);
		btnNo= v.findViewById(R.id.btn_no);
		
		setFont(tvExit);
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first removes the dialog before the activity starts finishing; showAd
				// then runs on that finishing activity.
				dismiss();
				activity.finish();
				activity.showAd();
			}
		});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return v;
	}

	
	public void setFont(TextView view){
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "Molot.otf");
		view.setTypeface(myTypeface);
	}
}
