/*
 * Drives the memory game end to end under Robolectric, launched through GameHost so every test
 * starts from the manifest's launcher activity. The helpers pace the main looper in 1300 ms steps:
 * one step brings up a level's flashed cells and a second hides them. Taps go to cell views whose
 * ids are 0 to 48, and the result is judged by each cell's centre pixel, the level label, the
 * game's public fields and the dialog under tag "". The tests cover clearing and failing levels,
 * game over, the best IQ kept in shared preferences, ads, sharing and the square board.
 */
package com.example.tonnypham.testmemory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.lantalio.test.iq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each job of the game, played from the manifest's launcher as a player would. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Centre colour of a cell that is flashing or has been tapped correctly.
     */
    private static final int DARK = Color.rgb(9, 9, 9);
    /**
     * Centre colour of a hidden cell, as every cell shows once a level's flash is over.
     */
    private static final int GREY = Color.rgb(222, 222, 222);
    /**
     * Colour of the board behind the cells; a wrongly tapped cell also shows it at its centre.
     */
    private static final int BOARD = Color.parseColor("#0e4b7e");

    private ActivityController<PlayActivity> controller;
    private PlayActivity game;

    /**
     * PlayActivity.sp is static, so its record of played sounds is cleared here; wasResourcePlayed
     * then only sees sounds played during this test.
     */
    @Before
    public void startGame() throws Exception {
        controller = GameHost.launch();
        game = controller.get();
        shadowOf(PlayActivity.sp).clearPlayed();
    }

    /**
     * Runs the main looper's queued and delayed work up to the given time; idle(0) only runs what
     * is already due.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the centre pixel because the cell's whole bitmap has one colour per state, so one
     * pixel is enough to compare with DARK, GREY or BOARD.
     */
    private int colour(int cell) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) game.findViewById(cell)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Watches the level's cells flash and hide again; returns the flashed ones. */
    private List<Integer> watchLevel() {
        // The first 1300 ms step brings the level's cells up in DARK; they are collected before
        // the second step hides them.
        idle(1300);
        List<Integer> flashed = new ArrayList<>();
        for (int cell = 0; cell < 49; cell++) {
            if (colour(cell) == DARK) {
                flashed.add(cell);
            }
        }
        idle(1300);
        return flashed;
    }

    private void tap(int cell) {
        game.findViewById(cell).performClick();
    }

    /**
     * A correct tap on every flashed cell finishes the level; the last 1300 ms step lets the next
     * level's label and board appear before the next watchLevel.
     */
    private void clearLevel() {
        for (int cell : watchLevel()) {
            tap(cell);
        }
        idle(1300);
    }

    /**
     * Returns the lowest cell id missing from the list; for flashed cells [0, 1, 5] it returns 2.
     * With only a few flashed cells out of 49, the result is always a real cell.
     */
    private static int notFlashed(List<Integer> flashed) {
        int cell = 0;
        while (flashed.contains(cell)) {
            cell++;
        }
        return cell;
    }

    /** Taps a cell that did not flash, then waits out the pause and the answer. */
    private void tapWrong() {
        tap(notFlashed(watchLevel()));
        // 2600 ms is two 1300 ms steps, the same pause and replay that
        // wrongTapPausesTheBoardAndReplaysTheLevel walks through one step at a time.
        idle(2600);
    }

    /**
     * Four misses in a row on level 1 reach game over; thirdWrongTapReplaysAndTheFourthEndsTheGame
     * shows that three are not enough.
     */
    private GameOverDialog loseGame() {
        for (int wrong = 0; wrong < 4; wrong++) {
            tapWrong();
        }
        return (GameOverDialog) shownDialog();
    }

    /** The dialog on screen: the game opens both of its dialogs under the tag "". */
    private DialogFragment shownDialog() {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("");
    }

    private String level() {
        return ((TextView) game.findViewById(R.id.tv_score)).getText().toString();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Passes only when the label measures the same with the asset's typeface as with its own paint
     * and differently from a default Paint. The second check stops a label drawn in the default
     * font from matching a font that happens to give the same width.
     */
    private static boolean inFont(TextView view, String asset) {
        Paint shown = new Paint(view.getPaint());
        Paint font = new Paint(view.getPaint());
        font.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), asset));
        String text = view.getText().toString();
        return shown.measureText(text) == font.measureText(text)
                && new Paint().measureText(text) != font.measureText(text);
    }

    /**
     * Returns -1 when no best score has been saved yet, so a missing write fails the equality
     * checks below.
     */
    private int savedBest() {
        return game.getSharedPreferences("HighScore", Context.MODE_PRIVATE).getInt("highscore", -1);
    }

    @Test
    public void startShowsLevelOneOnASquareBoardWithAds() {
        TextView level = game.findViewById(R.id.tv_score);
        assertEquals("Level 1", level());
        assertTrue(inFont(level, "Bodoni.ttf"));
        View board = game.findViewById(R.id.show_board);
        assertTrue(board instanceof SquareLayout);
        assertEquals(board.getWidth(), board.getHeight());
        // The pixel at (200, 200) falls inside the board's background bitmap and is compared with
        // BOARD.
        assertEquals(BOARD, ((BitmapDrawable) board.getBackground()).getBitmap().getPixel(200, 200));
        assertEquals(49, GameHost.cells(game));
        assertNotNull(game.findViewById(R.id.adView).getBackground());
        assertTrue(game.interstitial.isLoaded());
    }

    @Test
    public void rightTapsClearTheLevelAndStartTheNext() {
        List<Integer> flashed = watchLevel();
        assertEquals(3, flashed.size());
        for (int cell = 0; cell < 49; cell++) {
            assertEquals(GREY, colour(cell));
        }
        tap(flashed.get(0));
        assertTrue(shadowOf(PlayActivity.sp).wasResourcePlayed(R.raw.click));
        assertEquals(DARK, colour(flashed.get(0)));
        assertFalse(game.findViewById(flashed.get(0)).isEnabled());
        tap(flashed.get(1));
        tap(flashed.get(2));
        assertTrue(shadowOf(PlayActivity.sp).wasResourcePlayed(R.raw.complete));
        assertEquals(2, game.lv);
        // index is 4 at level 2, matching the four cells that level flashes after three on level
        // 1.
        assertEquals(4, game.index);
        // The IQ goes from 112 to 114 after one cleared level; clearingLevel44EndsTheGameAt200
        // fits two points a level, 112 + 2 × 44 = 200.
        assertEquals(114, game.iq);
        idle(1300);
        assertEquals("Level 2", level());
        assertEquals(4, watchLevel().size());
    }

    @Test
    public void wrongTapPausesTheBoardAndReplaysTheLevel() {
        List<Integer> flashed = watchLevel();
        int wrong = notFlashed(flashed);
        tap(wrong);
        assertTrue(shadowOf(PlayActivity.sp).wasResourcePlayed(R.raw.fail));
        assertEquals(BOARD, colour(wrong));
        // idle(0) runs the disabling that the wrong tap has already posted, before the 1300 ms
        // replay step.
        idle(0);
        for (int cell = 0; cell < 49; cell++) {
            assertFalse(game.findViewById(cell).isEnabled());
        }
        idle(1300);
        for (int cell : flashed) {
            assertEquals(DARK, colour(cell));
        }
        idle(1300);
        assertEquals("Level 1", level());
        assertEquals(1, game.fail);
        assertEquals(3, watchLevel().size());
    }

    @Test
    public void thirdWrongTapReplaysAndTheFourthEndsTheGame() {
        int[] shown = new int[1];
        // Counts closes of the interstitial so the test can check that game over shows exactly one
        // ad.
        game.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        for (int wrong = 0; wrong < 3; wrong++) {
            tapWrong();
        }
        assertNull(shownDialog());
        assertEquals("Level 1", level());
        tapWrong();
        GameOverDialog dialog = (GameOverDialog) shownDialog();
        assertFalse(dialog.isCancelable());
        assertEquals("Your Virtual IQ: 112", text(dialog, R.id.tv_virtual_iq));
        assertEquals("High Virtual IQ: 112", text(dialog, R.id.tv_high_iq));
        assertTrue(inFont(dialog.getView().findViewById(R.id.tv_winner), "Molot.otf"));
        assertEquals(112, savedBest());
        assertEquals(1, shown[0]);

        // Rebuilt as on rotation, the dialog keeps both scores.
        game = controller.recreate().get();
        dialog = (GameOverDialog) shownDialog();
        assertEquals("Your Virtual IQ: 112", text(dialog, R.id.tv_virtual_iq));
        assertEquals("High Virtual IQ: 112", text(dialog, R.id.tv_high_iq));
    }

    @Test
    public void leavingDuringTheGameOverPauseSavesTheBestAndShowsTheDialogOnReturn() {
        for (int wrong = 0; wrong < 3; wrong++) {
            tapWrong();
        }
        tap(notFlashed(watchLevel()));
        // This 1300 ms step leaves the game inside the pause after the fourth miss, before the
        // game-over dialog opens, and the activity is then stopped and its state saved.
        idle(1300);
        controller.pause().stop().saveInstanceState(new Bundle());
        idle(1300);
        // The best score must already be written while the activity is stopped, before any dialog
        // has been shown.
        assertEquals(112, savedBest());
        controller.restart().resume();
        idle(0);
        assertEquals("Your Virtual IQ: 112", text(shownDialog(), R.id.tv_virtual_iq));
    }

    @Test
    public void clearingLevel44EndsTheGameAt200() {
        for (int level = 1; level <= 44; level++) {
            clearLevel();
        }
        GameOverDialog dialog = (GameOverDialog) shownDialog();
        assertEquals("Your Virtual IQ: 200", text(dialog, R.id.tv_virtual_iq));
        assertEquals("High Virtual IQ: 200", text(dialog, R.id.tv_high_iq));
    }

    @Test
    public void newGameStartsAtLevelOneWithThreeCells() {
        clearLevel();
        loseGame().getView().findViewById(R.id.bt_newgame).performClick();
        assertEquals(1, game.lv);
        assertEquals(112, game.iq);
        assertEquals(0, game.fail);
        assertEquals("Level 1", level());
        assertEquals(49, GameHost.cells(game));
        assertEquals(3, watchLevel().size());
    }

    @Test
    public void exitFromGameOverFinishesAndShowsTheInterstitial() {
        loseGame().getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(game.isFinishing());
        assertFalse(game.interstitial.isLoaded());
    }

    @Test
    public void exitDialogYesFinishesAndNoOnlyCloses() {
        game.findViewById(R.id.btn_exit).performClick();
        idle(0);
        DialogFragment dialog = shownDialog();
        assertTrue(inFont(dialog.getView().findViewById(R.id.tv_exit), "Molot.otf"));
        dialog.getView().findViewById(R.id.btn_no).performClick();
        idle(0);
        assertNull(shownDialog());
        assertFalse(game.isFinishing());

        game.findViewById(R.id.btn_exit).performClick();
        idle(0);
        dialog = shownDialog();
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertTrue(game.isFinishing());
        assertFalse(game.interstitial.isLoaded());
    }

    @Test
    public void shareOnThePlayScreenOpensTheFacebookFeedDialog() {
        game.findViewById(R.id.btn_share).performClick();
        Intent feed = shadowOf(game).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", feed.getComponent().getClassName());
    }

    @Test
    public void shareFromGameOverComposesTheBoardAndPanelThenOpensTheStorePage() {
        // The panel's position is compared with the board's position on screen so that each panel
        // pixel can be matched with the same spot in the board's drawing cache.
        GameOverDialog dialog = loseGame();
        View panel = dialog.getView().findViewById(R.id.linear);
        // The bitmap that the share draws on: the board's drawing cache.
        Bitmap shared = game.relative.getDrawingCache();
        dialog.getView().findViewById(R.id.bt_share).performClick();

        Bitmap drawn = panel.getDrawingCache();
        int[] board = new int[2];
        int[] at = new int[2];
        game.relative.getLocationOnScreen(board);
        panel.getLocationOnScreen(at);
        int compared = 0;
        // Samples every 7th pixel. A panel at screen (100, 600) over a board at (0, 400) maps
        // panel pixel (14, 7) to board pixel (114, 207). Only pixels that fall inside the board's
        // bitmap are compared.
        for (int x = 0; x < drawn.getWidth(); x += 7) {
            for (int y = 0; y < drawn.getHeight(); y += 7) {
                int left = at[0] - board[0] + x;
                int top = at[1] - board[1] + y;
                if (left >= 0 && top >= 0 && left < shared.getWidth() && top < shared.getHeight()) {
                    assertEquals(drawn.getPixel(x, y), shared.getPixel(left, top));
                    compared++;
                }
            }
        }
        // More than 100 matches proves the panel really overlaps the board and was drawn onto it,
        // not just a few pixels at an edge.
        assertTrue(compared > 100);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana",
                store.getDataString());
    }

    @Test
    public void adsFollowTheScreenAndAClosedInterstitialLoadsTheNext() {
        View banner = game.findViewById(R.id.adView);
        controller.pause();
        assertFalse(banner.isEnabled());
        controller.resume();
        assertTrue(banner.isEnabled());

        // Showing the interstitial uses up the loaded ad; the next load is only posted, so it is
        // loaded again only after idle(0).
        game.showAd();
        assertFalse(game.interstitial.isLoaded());
        idle(0);
        assertTrue(game.interstitial.isLoaded());

        controller.pause().stop().destroy();
        assertNull(banner.getBackground());
    }

    @Test
    public void bestIqSurvivesARestartAndOnlyRises() throws Exception {
        clearLevel();
        loseGame();
        assertEquals(114, savedBest());

        // A second launch in the same test reads the same shared preferences, so the 114 saved by
        // the first game is still there. The lower 112 that follows leaves it unchanged.
        game = GameHost.launch().get();
        GameOverDialog dialog = loseGame();
        assertEquals("Your Virtual IQ: 112", text(dialog, R.id.tv_virtual_iq));
        assertEquals("High Virtual IQ: 114", text(dialog, R.id.tv_high_iq));
        assertEquals(114, savedBest());
    }

    @Test
    public void squareLayoutMeasuresBothSidesAsTheShorterOne() {
        SquareLayout square = new SquareLayout(game);
        // With both sides EXACTLY, 1080 by 1500, both measured sides become the shorter 1080.
        square.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        assertEquals(1080, square.getMeasuredWidth());
        assertEquals(1080, square.getMeasuredHeight());
        // An AT_MOST width of 1500 with an EXACTLY height of 900 gives 900 for both sides.
        square.measure(View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(900, square.getMeasuredWidth());
        assertEquals(900, square.getMeasuredHeight());
    }
}
