/*
 * Runtime-permission helpers: requestPermission starts the system prompt, the activity's
 * onRequestPermissionsResult uses isPermissionGranted to read the answer, and
 * PermissionDeniedDialog reports a denial. The dialog keeps its finish flag in fragment arguments,
 * so the flag survives the fragment being recreated.
 */
package net.velvero.android.pivot.utility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtils {

    /**
     * Asks for the permission; the answer comes to the activity's onRequestPermissionsResult, where
     * a denial shows {@link PermissionDeniedDialog} with the same finishActivity.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId,
                                         String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        // Walks the parallel arrays to the entry for the permission and returns its result; with
        // {READ, FINE} and {0, -1}, FINE at index 1 gives -1, so false. An absent permission or
        // empty arrays, as on a cancelled prompt, also give false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Says that the location permission was denied; closes the activity when dismissed if asked to.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        /**
         * Fragments are rebuilt through their no-argument constructor, so the flag travels in the
         * arguments Bundle rather than in a field.
         */
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener of its own; it only dismisses, which runs onDismiss
            // below.
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Location permission was denied, so your location can't be shown.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Arguments exist only on dialogs made by newInstance; one made with the plain
            // constructor would fail here.
            if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY)) {
                getActivity().finish();
            }
        }
    }
}
