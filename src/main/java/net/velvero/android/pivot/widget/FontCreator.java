/*
 * Creates a new Typeface on each call from assets/fonts, by file name or the default miso.otf,
 * using the application context so callers need none.
 */
package net.velvero.android.pivot.widget;

import android.graphics.Typeface;

import net.velvero.android.pivot.manager.ApplicationManager;

/**
 * Loads the app's fonts from assets/fonts.
 */
public class FontCreator {

    private static final String DEFAULT_FONT = "miso.otf";

    public static Typeface createFromAsset(String fontName) {
        return Typeface.createFromAsset(ApplicationManager.getAppContext().getAssets(), "fonts/" + fontName);
    }

    public static Typeface createFromAsset() {
        return createFromAsset(DEFAULT_FONT);
    }
}
