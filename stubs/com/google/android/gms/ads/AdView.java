// Stand-in for Google Mobile Ads (an ad service the registry does not serve): the banner. A loaded
// banner shows a plain grey placeholder; a paused banner takes no taps until it resumes; a
// destroyed banner shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
        setEnabled(false);
    }

    public void resume() {
        setEnabled(true);
    }

    public void destroy() {
        setBackground(null);
    }
}
