/*
 * Builds styled snackbars and passes load-toast creation on to LoadToast. makeSnackBar maps a
 * SnackbarStyle to a display time and adds a dismiss action for the two alert styles. It then
 * colours the text and background for that style and returns the snackbar unshown, for the caller
 * to show.
 */
package net.velvero.android.pivot.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import net.velvero.android.pivot.R;
import net.velvero.android.pivot.widget.toast.LoadToast;

/**
 * Manager Class to customize the way Views are shown
 */
public class CustomView {

    public static LoadToast createLoadToast(Context context, String message) {

        return LoadToast.createLoadToast(context, message);
    }

    /**
     * Display times in milliseconds, passed straight to Snackbar.make as custom durations.
     */
    private static final int DURATION_SUCCESS = 3000;
    private static final int DURATION_INFO = 5000;
    private static final int DURATION_WARNING = 5000;
    private static final int DURATION_ERROR = 8000;

    @NonNull
    public static Snackbar makeSnackBar(@NonNull View layout,
                                        @NonNull String message,
                                        SnackbarStyle snackbarStyle) {

        // DURATION_INFO is kept for INFO and DEFAULT, which no branch below changes.
        int DURATION = DURATION_INFO;
        // A null style matches no branch here or below and ends in the final else, so it shows for
        // five seconds with the DEFAULT colours.
        if (SnackbarStyle.ERROR == snackbarStyle) {
            DURATION = DURATION_ERROR;
        } else if (SnackbarStyle.WARNING == snackbarStyle) {
            DURATION = DURATION_WARNING;
        } else if (SnackbarStyle.SUCCESS == snackbarStyle) {
            DURATION = DURATION_SUCCESS;
        } else if (SnackbarStyle.INDEFINITE_SUCCESS == snackbarStyle) {
            // LENGTH_INDEFINITE keeps the snackbar until it is dismissed or replaced, and this
            // style gets no OK action, so the caller must dismiss it.
            DURATION = BaseTransientBottomBar.LENGTH_INDEFINITE;
        }
        final Snackbar snackbar = Snackbar.make(layout, message, DURATION);
        // Only ERROR and WARNING get an OK action, which dismisses early; for example, an error
        // can be cleared before its 8000 ms run out.
        if (SnackbarStyle.ERROR == snackbarStyle || SnackbarStyle.WARNING == snackbarStyle) {
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(ContextCompat.getColor(layout.getContext(), R.color.colorPrimaryDark));
        }
        // snackbar_text is the message view inside the support library's snackbar layout.
        // brokenWhite is the base text colour, and the success styles override it below.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.brokenWhite));
        View sView = snackbar.getView();
        if (SnackbarStyle.ERROR == snackbarStyle) {
            sView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorError));
        } else if (SnackbarStyle.WARNING == snackbarStyle) {
            sView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorWarning));
        } else if (SnackbarStyle.INFO == snackbarStyle) {
            sView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorInfo));
        } else if (SnackbarStyle.SUCCESS == snackbarStyle ||
                SnackbarStyle.INDEFINITE_SUCCESS == snackbarStyle) {
            textView.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.colorPrimaryDark));
            sView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorSuccess));
        } else {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorAccent));
            sView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.colorPrimaryDark));
        }
        return snackbar;
    }

    public enum SnackbarStyle {
        SUCCESS, INFO, WARNING, ERROR, DEFAULT, INDEFINITE_SUCCESS
    }
}
