// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** The alternative preview surface (not a subclass of NvsLiveWindow): a plain View. */
public class NvsLiveWindowExt extends View {
    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap takeScreenshot() {
        return NvsLiveWindow.screenshot(this, Color.BLACK);
    }
}
