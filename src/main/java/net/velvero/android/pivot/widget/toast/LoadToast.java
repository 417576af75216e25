/*
 * createLoadToast adds a hidden bar to the activity's content view at top centre. show makes it
 * visible in the info colours, and success or error recolours it and hides it after HIDE_DELAY.
 */
package net.velvero.android.pivot.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.velvero.android.pivot.R;

/**
 * A toast-like bar over the top of an activity: it shows its message while work runs, then takes
 * the success or error colour and hides.
 */
public class LoadToast extends TextView {

    /**
     * Milliseconds, as postDelayed takes them.
     */
    private static final int HIDE_DELAY = 1000;

    private LoadToast(Context context, String message) {
        super(context);
        setText(message);
        // Raw pixels, not scaled by screen density.
        setPadding(32, 16, 32, 16);
        setVisibility(GONE);
    }

    public static LoadToast createLoadToast(Context context, String message) {
        // The context must be an Activity, or the cast fails; the view is layered over the
        // existing content.
        LoadToast loadToast = new LoadToast(context, message);
        ((Activity) context).addContentView(loadToast, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return loadToast;
    }

    public void show() {
        setColors(R.color.colorInfo, R.color.brokenWhite);
        setVisibility(VISIBLE);
    }

    /**
     * Neither this nor error makes the bar visible, so without an earlier show it stays hidden.
     */
    public void success() {
        setColors(R.color.colorSuccess, R.color.colorPrimaryDark);
        hideLater();
    }

    public void error() {
        setColors(R.color.colorError, R.color.brokenWhite);
        hideLater();
    }

    private void setColors(int backgroundColorId, int textColorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorId));
        setTextColor(ContextCompat.getColor(getContext(), textColorId));
    }

    private void hideLater() {
        // Each call posts its own hide, so a show within a second after success or error is hidden
        // by the pending post.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, HIDE_DELAY);
    }
}
