package com.example.tonnypham.testmemory;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.test.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's host under Robolectric, run by the README's start command: it installs the app as a
 * device would (INTERNET granted), resolves the manifest's MAIN/LAUNCHER activity, starts it and
 * prints what its screen shows. The tests start the game through {@link #launch()} too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @SuppressWarnings("unchecked")
    static ActivityController<PlayActivity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<PlayActivity> controller =
                (ActivityController<PlayActivity>) Robolectric.buildActivity(activity, launcher);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The number of cells on the board: the cells stand in rows inside show_view. */
    static int cells(Activity activity) {
        ViewGroup rows = activity.findViewById(R.id.show_view);
        int cells = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            cells += ((ViewGroup) rows.getChildAt(i)).getChildCount();
        }
        return cells;
    }

    @Test
    public void start() throws Exception {
        PlayActivity game = launch().get();
        TextView level = game.findViewById(R.id.tv_score);
        System.out.println(game.getClass().getSimpleName() + " shows \"" + level.getText()
                + "\" on a board of " + cells(game) + " cells");
    }
}
