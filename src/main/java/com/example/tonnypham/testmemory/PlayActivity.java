package com.example.tonnypham.testmemory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantalio.test.iq.R;

import java.util.Random;
import java.util.Vector;

/**
 * Memory game. Each level marks `index` random cells on an n by n grid, hides them, then the
 * player taps them back.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ad
     */
    public InterstitialAd interstitial;

    private AdView mAdView;

    public RelativeLayout relative;

    public AdRequest adRequest;
    /**
     * Every cell count uses n * n, so 7 gives 49 cells with ids 0 to 48.
     */
    int n = 7; // size of board
    int lv = 1;
    /**
     * Starts at 3 and grows by one per cleared level, so it always equals lv + 2. It must stay at
     * or below n * n, or randomNumber never returns. The last level played, 44, needs 46 of 49
     * cells.
     */
    int index = 3; // so mau xuat hien
    /**
     * Correct taps in the current level. startLevel sets it back to 0.
     */
    int count = 0;
    /**
     * Starts at 112 and gains 2 per cleared level.
     */
    int iq = 112;
    /**
     * Wrong taps over the whole game, not per level. The fourth one ends the game.
     */
    int fail = 0;

    private LinearLayout show_view, show_board;
    private TextView tvScore;
    Random rd = new Random();

    private Vector vNumber;
    private ImageView array_icon[];
    private Button btnExit, btnShare;

    //các khai báo về Sound
    public static SoundPool sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    /**
     * Slot 0 is the click sound, 1 the fail sound and 2 the complete sound.
     */
    private int soundIds[] = new int[3];

    public int highScore = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The pool is shared by every PlayActivity, so only this screen's three sounds go.
        for (int soundId : soundIds) {
            sp.unload(soundId);
        }
        super.onDestroy();
    }

    /**
     * The interstitial is only built when the ad unit string is non-empty. openInterstitialAd
     * checks the same condition before touching it.
     */
    public void initialiseInterstitialAd() {
        if (getResources().getString(R.string.interstitial_full_screen).length() > 0) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("79105FEBC62AFE7701A32775C65684E7").build();

            if (!interstitial.isLoaded()) {
                interstitial.loadAd(adRequest);
            }

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Loads the next ad once one closes, so a later show can find it ready.
                    interstitial.loadAd(adRequest);
                }
            });
        }
    }

    public void openInterstitialAd() {
        if (getResources().getString(R.string.interstitial_full_screen).length() > 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no ad is ready yet, a load starts and nothing is shown this time.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        interstitial.loadAd(adRequest);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        initialiseInterstitialAd();
        setContentView(R.layout.activity_play);
        initialiseInterstitialAd();
        mAdView = findViewById(R.id.adView);

        // This request is for the banner only; the interstitial keeps its own in adRequest.
        AdRequest bannerRequest = new AdRequest.Builder()
                .addTestDevice("79105FEBC62AFE7701A32775C65684E7")
                .build();
        mAdView.loadAd(bannerRequest);

        relative = findViewById(R.id.relative);
        // Caching is turned on here so GameOverDialog can grab the board as a bitmap to share.
        relative.setDrawingCacheEnabled(true);
        soundIds[0] = sp.load(this, R.raw.click, 1);
        soundIds[1] = sp.load(this, R.raw.fail, 1);
        soundIds[2] = sp.load(this, R.raw.complete, 1);

        show_view = findViewById(R.id.show_view);
        show_board = findViewById(R.id.show_board);
        tvScore = findViewById(R.id.tv_score);
        btnExit = findViewById(R.id.btn_exit);
        btnShare = findViewById(R.id.btn_share);
        btnExit.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        setFont(tvScore);

        // vẽ khung game lần đầu tiên
        DrawBoard(show_board);
        // The stored best is read before play starts, so saveHighScore compares against it.
        loadHighScore();
        startLevel();

    }

    private void loadHighScore() {
        SharedPreferences pre = getSharedPreferences("HighScore", MODE_PRIVATE);
        highScore = pre.getInt("highscore", 0);
    }

    public void showAd() {
        openInterstitialAd();
    }

    private void setFont(TextView view) {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Bodoni.ttf");
        view.setTypeface(myTypeface);
    }


    /**
     * Puts back the starting values of a new game. The caller has to call startLevel afterwards.
     */
    public void resetValue() {
        lv = 1;
        index = 3;
        count = 0;
        iq = 112;
        fail = 0;
    }

    /**
     * Bat dau level hien tai
     */
    public void startLevel() {
        // Rows from the previous level must be removed, or CreateGame stacks new rows under them.
        show_view.removeAllViews();
        count = 0;
        tvScore.setText("Level " + lv);
        // moi khi bat dau moi level se random ra index so khong trung nhau trong 1 vector
        randomNumber(index);
        // ve lai
        CreateGame();

    }

    /**
     * ham random day so khong trung nhau
     * amount: dem vao la gia tri so luong so random se xuat hien
     */

    private void randomNumber(int amount) {
        this.index = amount;
        vNumber = new Vector();
        int i = 0;
        // Draws until `index` distinct cells are found. Near the last level, 46 of 49, this takes
        // many retries.
        while (i < index) {
            // Values 0 to n*n-1 match the view ids that CreateGame gives the cells.
            int number = rd.nextInt(n * n);
            // bay h` moi` check
            if (!vNumber.contains(number)) {
                i = i + 1;
                // chi them so chua co trong vector
                vNumber.add(number);
            }
        }
    }


    // bat dau xay dung game
    private void CreateGame() {
        array_icon = new ImageView[n * n];

        DrawBoard(show_board);
        LinearLayout[] rows = new LinearLayout[n];
        LinearLayout.LayoutParams p_unit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        p_unit.setMargins(2, 2, 2, 2);
        for (int i = 0; i < n; i++) {
            rows[i] = new LinearLayout(this);
            rows[i].setGravity(Gravity.CENTER_HORIZONTAL);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            rows[i].setLayoutParams(p_unit);
            show_view.addView(rows[i]);
        }

        for (int i = 0; i < n * n; i++) {
            // Row holding cell i. For example, i = 15 with n = 7 is in row 2.
            int row = i / n; // hang chua o thu i

            array_icon[i] = new ImageView(this);
            array_icon[i].setLayoutParams(p_unit);
            // The id equals the cell index. The click handler uses getId() both to index
            // array_icon and to look up vNumber.
            array_icon[i].setId(i);
            DrawIcon(array_icon[i]);

            rows[row].addView(array_icon[i]);
        }
        // sau 1.3 s hien thi danh dau cho nhung o xuat hien ngau nhien
        new CountDownTimer(1300, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // neu dung`,tuc la neu thang duoi khop voi thang trong Vector
                for (int y = 0; y < n * n; y++) {
                    for (int x = 0; x < vNumber.size(); x++) {
                        // vNumber holds boxed Integers, so each one is unboxed for this
                        // comparison.
                        if (y == ((Integer) vNumber.get(x))) {
                            DrawMarkedIcon(array_icon[y]);
                        }
                    }
                }
                new CountDownTimer(1300, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // an het cac o da danh dau
                        for (int i = 0; i < n * n; i++) {
                            DrawIcon(array_icon[i]);
                            System.out.print("\n AAA: " + array_icon[i].getId());
                            // Listeners are attached only after the cells are hidden, so taps
                            // during the reveal do nothing.
                            array_icon[i].setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // get id cua the ma` view do xay ra tren do de check so sanh voi Vector
                                    // de tinh count
                                    int id = view.getId();
                                    System.out.println("ID = " + id);
                                    // checking new created clickable image is in the known number list or not
                                    // neu ko ton tai trong array thi danh dau o sai
                                    if (vNumber.contains(id) == false) {
                                        sp.play(soundIds[1], 1, 1, 1, 0, 1);
                                        Draw_IconComplete(array_icon[id]);
                                        fail += 1;
                                        new CountDownTimer(1300, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                                // onTick first fires when the timer starts, so every
                                                // cell is disabled straight away for the whole
                                                // pause.
                                                for (int j = 0; j < n * n; j++) {
                                                    array_icon[j].setEnabled(false);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                // After up to three wrong taps, the same level
                                                // replays with freshly drawn cells.
                                                if (fail <= 3) {
                                                    // tiep tuc choi
                                                    continuePlay();
                                                } else {
                                                    // thua cuoc
                                                    GameOver();
                                                }
                                            }
                                        }.start();

                                    }
                                    // tuc la so xuat hien la 1 trong cac so dung
                                    else {
                                        sp.play(soundIds[0], 1, 1, 1, 0, 1);
                                        // Disabling the cell stops one correct cell from being
                                        // counted twice.
                                        array_icon[id].setEnabled(false);

                                        // dung`
                                        count += 1;

                                        DrawMarkedIcon(array_icon[id]);

                                        // dung` het cac so:
                                        if (PlayActivity.this.count == vNumber.size()) {

                                            // xong level hien tai, sang level tiep theo
                                            // play sound
                                            sp.play(soundIds[2], 1, 1, 1, 0, 1);

                                            lv += 1;
                                            index += 1; // them 1 o can nho
                                            iq += 2;


                                            // The last level played is 44. Clearing it makes iq
                                            // 112 + 2 * 44 = 200, and that value is saved and
                                            // passed as both the score and the best.
                                            if (lv < 45) {
                                                continuePlay();
                                            } else {
                                                // hoan thanh tat ca level
                                                saveHighScore();
                                                GameOverDialog dialog = new GameOverDialog(iq, iq);
                                                dialog.show(getFragmentManager(), "");
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
        }.start();
    }


    // STOP
    private void GameOver() {
        // Reveals the answer, like continuePlay, then saves the best score and opens the final
        // dialog after 1.3 s. If the player has left by then, the dialog is added without saved
        // state and shows on return; once the screen is destroyed, it is dropped.
        new CountDownTimer(1300, 1000) {
            @Override
            public void onTick(long l) {
                for (int j = 0; j < n * n; j++) {
                    Draw_IconComplete(array_icon[j]);
                    array_icon[j].setEnabled(false);
                    for (int x = 0; x < vNumber.size(); x++) {
                        if (j == ((Integer) vNumber.get(x))) {
                            DrawMarkedIcon(array_icon[j]);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                saveHighScore();
                GameOverDialog dialog = new GameOverDialog(iq, highScore);
                getFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
            }
        }.start();
    }

    private void saveHighScore() {
        SharedPreferences pre = getSharedPreferences("HighScore", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        // The stored best only ever goes up. commit writes the value synchronously.
        if (iq > highScore) {
            highScore = iq;
        }
        editor.putInt("highscore", highScore);
        editor.commit();
    }

    // hien dap an roi bat dau level moi
    private void continuePlay() {
        // Delay for showing
        new CountDownTimer(1300, 1000) {
            @Override
            public void onTick(long l) {
                // Every cell is painted in the board colour and disabled, and then the correct
                // cells are drawn dark on top.
                for (int j = 0; j < n * n; j++) {
                    Draw_IconComplete(array_icon[j]);
                    array_icon[j].setEnabled(false);
                    for (int x = 0; x < vNumber.size(); x++) {
                        if (j == ((Integer) vNumber.get(x))) {
                            DrawMarkedIcon(array_icon[j]);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                //Create new level
                startLevel();
            }
        }.start();

    }

    public void onClick(View v) {
        // Both buttons share this listener, so each is matched by reference.
        if (v == btnExit) {
            ExitDialog dialog = new ExitDialog();
            dialog.show(getFragmentManager(), "");
        } else if (v == btnShare) {
            ShareDialog shareDialog= new ShareDialog(this);
            ShareLinkContent linkContent= new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.iqtest"))
                    .build();
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(linkContent);
            } else {
                // Fallback: open the Facebook app page on the Play Store
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri fburi = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
                i.setData(fburi);
                startActivity(i);
            }
        }
    }

    //VẼ ICON
    private void DrawIcon(ImageView i) {
        // Cell bitmap size: 400 / 7 = 57, minus 2 * 5 margins, gives 47 px. n must stay at or
        // below 36, or the size reaches 0 and createBitmap throws.
        int ww = 400 / n;
        int hh = 400 / n;
        int margin = 5;
        int wwCell = ww - margin * 2;
        int hhCell = hh - margin * 2;
        Bitmap bitmap = Bitmap.createBitmap(wwCell, hhCell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Light grey marks a hidden cell.
        paint.setColor(Color.rgb(222, 222, 222));
        RectF rect = new RectF(0, 0, wwCell, hhCell);
        canvas.drawRoundRect(rect, margin, margin, paint);
        i.setImageBitmap(bitmap);

    }


    //VẼ Ô TRÊN BÀN game_board_bg
    private void DrawMarkedIcon(ImageView i) {
        int ww = 400 / n;
        int hh = 400 / n;
        int margin = 5;
        int wwCell = ww - margin * 2;
        int hhCell = hh - margin * 2;
        Bitmap bitmap = Bitmap.createBitmap(wwCell, hhCell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // not square contours

        // Near black marks a cell to remember or one tapped correctly.
        paint.setColor(Color.rgb(9, 9, 9));
        RectF rect = new RectF(0, 0, wwCell, hhCell);
        canvas.drawRoundRect(rect, margin, margin, paint);
        i.setImageBitmap(bitmap);

    }


    //ĐÁNH DẤU Ô CÙNG MÀU BÀN
    private void Draw_IconComplete(ImageView i) {
        int ww = 400 / n;
        int hh = 400 / n;
        int margin = 5;
        int wwCell = ww - margin * 2;
        int hhCell = hh - margin * 2;
        Bitmap bitmap = Bitmap.createBitmap(wwCell, hhCell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // not square contours

        // 14, 75, 126 is the board colour #0e4b7e, so these cells blend into the board.
        paint.setColor(Color.rgb(14, 75, 126));
        RectF rect = new RectF(0, 0, wwCell, hhCell);
        canvas.drawRoundRect(rect, margin, margin, paint);
        i.setImageBitmap(bitmap);

    }

    //VẼ BÀN game_board_bg
    private void DrawBoard(LinearLayout l) {
        // A fixed 400 px square background. CreateGame redraws it each level.
        int ww = 400;
        int hh = 400;
        Bitmap bitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#0e4b7e")); // mau sac ban co
        RectF rect = new RectF(0, 0, ww, hh);
        canvas.drawRoundRect(rect, 10, 10, paint);
        l.setBackgroundDrawable(new BitmapDrawable(getApplication().getResources(), bitmap));

    }
}
