/*
 * Shows the end-of-game score and best score that PlayActivity passes in, with buttons for a new
 * game, exit and share. The two scores travel in the argument bundle and are read back when the
 * view is built, so a rebuilt fragment shows the same numbers. Sharing takes the activity's board
 * and this dialog's panel from their drawing caches and paints the panel over the board at its
 * on-screen offset. It then posts the combined image through the Facebook share dialog. Building
 * the view also asks the host to show its interstitial ad.
 */
package com.example.tonnypham.testmemory;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lantalio.test.iq.R;

public class GameOverDialog extends DialogFragment {
	private TextView tvWinner, tvVirtualIq, tvHighIQ;
	private Button btnNewGame, btnExit, btnShare;
	private Bitmap bitmap, bitmap2;
	private PlayActivity activity;
	private LinearLayout linear;
	private int iq, highScore;

	/**
	 * The system uses this empty constructor when it rebuilds the fragment, so iq and highScore
	 * then come only from the arguments read in onCreateView.
	 */
	public GameOverDialog() {
	}

	/**
	 * The scores are kept in the fragment arguments too, so a fragment that the system rebuilds
	 * through the empty constructor still shows them.
	 */
	@SuppressLint("ValidFragment")
	public GameOverDialog(int iq, int highScore) {
		this.iq = iq;
		this.highScore = highScore;
		Bundle args = new Bundle();
		args.putInt("iq", iq);
		args.putInt("highScore", highScore);
		setArguments(args);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		activity = (PlayActivity) getActivity();
		View v = inflater.inflate(R.layout.dialog_gameover, container, false);
		// The dialog cannot be cancelled, so back presses and outside touches leave it open until
		// the player picks new game or exit.
		setCancelable(false);
		linear = v.findViewById(R.id.linear);
		// postToFacebook reads this layout's drawing cache, and the cache must be enabled for
		// that.
		linear.setDrawingCacheEnabled(true);
		tvWinner = v.findViewById(R.id.tv_winner);
		tvVirtualIq = v.findViewById(R.id.tv_virtual_iq);
		tvHighIQ = v.findViewById(R.id.tv_high_iq);

		setFont(tvWinner);
		btnNewGame = v.findViewById(R.id.bt_newgame);
		btnExit = v.findViewById(R.id.btn_exit);
		btnShare = v.findViewById(R.id.bt_share);

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				activity.finish();
				activity.showAd();
			}
		});

		btnNewGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// resetValue restores level 1, three cells, iq 112 and zero fails before
				// startLevel rebuilds the board. Swapping these calls would restart at the old
				// level.
				dismiss();
				activity.resetValue();
				activity.startLevel();
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postToFacebook();
			}
		});

		// The bundle values overwrite the fields. A missing key reads as 0.
		if (getArguments() != null) {
			iq = getArguments().getInt("iq");
			highScore = getArguments().getInt("highScore");
		}
		tvVirtualIq.setText("Your Virtual IQ: " + iq);
		tvHighIQ.setText("High Virtual IQ: " + highScore);

		// Runs each time the view is created: the host shows a loaded interstitial, or otherwise
		// starts loading one.
		activity.openInterstitialAd();

		return v;
	}

	/**
	 * Both bitmaps come from drawing caches enabled earlier. The panel is drawn at its screen
	 * position minus the board's. For example, a panel at (100, 600) over a board at (0, 200)
	 * lands at (100, 400) in the board image.
	 */
	private void postToFacebook() {
		bitmap = activity.relative.getDrawingCache();

		// lấy vị trí của relative layout
		int relativelocation[] = new int[2];
		activity.relative.getLocationOnScreen(relativelocation);

		// lấy ra vị trí của linear layout
		int linearlocation[] = new int[2];
		linear.getLocationOnScreen(linearlocation);

		// lấy ra ảnh của linear layout dạng bitmap
		bitmap2 = linear.getDrawingCache();

		// vẽ lên ảnh của relative layout
		Canvas canvas = new Canvas(bitmap);

		// vẽ lại ảnh của linear layout lên relative
		canvas.drawBitmap(bitmap2, linearlocation[0] - relativelocation[0],
				linearlocation[1] - relativelocation[1], new Paint());

		ShareDialog shareDialog = new ShareDialog(activity);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		// If the share dialog can't handle photo content, a VIEW intent opens the Facebook app's
		// store page instead.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			shareDialog.show(content);
		} else {
			// Fallback: open the Facebook app page on the Play Store
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri fburi = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
			i.setData(fburi);
			startActivity(i);
		}
	}

	/**
	 * Needs activity to be set first, because the font is loaded from the host's assets.
	 */
	public void setFont(TextView view) {
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(),
				"Molot.otf");
		view.setTypeface(myTypeface);
	}
}
