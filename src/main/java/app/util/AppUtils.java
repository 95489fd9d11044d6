/*
 * Static helpers that build and show AlertDialogs with the app's button labels, show a toast for
 * empty names, and look up the external files folder. Nothing here keeps state, and every dialog
 * is shown at once by the call that builds it, so callers keep no reference to it.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

import app.dictionary.CancelOnClickListener;
import app.dictionary.model.Category;

import java.io.File;

/**
 * The dialog helpers and the external dictionary folder, shared by every screen.
 */
public final class AppUtils {

    /**
     * A yes/no question. A missing No listener cancels the dialog, so the cancel listener runs.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener yes,
            DialogInterface.OnClickListener no, DialogInterface.OnCancelListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, yes);
        builder.setNegativeButton(R.string.no, no != null ? no : new CancelOnClickListener());
        // A null cancel listener means cancelling runs no callback.
        builder.setOnCancelListener(cancel);
        builder.show();
    }

    /**
     * Asks for a text in the given EditText; OK hands it to the listener.
     */
    public static void showInputDialog(Context context, DialogInterface.OnClickListener ok, EditText input) {
        new AlertDialog.Builder(context).setView(input).setPositiveButton(R.string.ok, ok)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Works like showInputDialog but adds a title and a message, both given as string resource
     * ids.
     */
    public static void showTextInputDialog(Context context, DialogInterface.OnClickListener ok, EditText input,
            int title, int message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(R.string.ok, ok).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Lists the categories by name in array order, so the listener's which is the array index.
     */
    public static void showSelectDialog(Context context, Category[] categories, DialogInterface.OnClickListener l) {
        // An empty array shows a dialog with no rows to pick.
        String[] names = new String[categories.length];
        for (int i = 0; i < categories.length; i++)
            names[i] = categories[i].name;
        new AlertDialog.Builder(context).setItems(names, l).show();
    }

    /**
     * A message with one OK button; error adds the alert icon.
     */
    public static void showAlertDialog(Context context, String title, String message, boolean error,
            DialogInterface.OnClickListener ok, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (error)
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, ok);
        // With cancelable false, Back and touches outside are ignored, so the dialog closes only
        // through OK.
        builder.setCancelable(cancelable);
        builder.show();
    }

    public static void showEmptyNameError(Context context) {
        Toast.makeText(context, R.string.empty_name_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The dictionary folder on external storage, or null when no card is mounted.
     */
    public static File getExternalDictionaryDir(Context context) {
        // The state is checked first; passing null as the type then asks for the app's own
        // top-level external files folder, which getExternalFilesDir can still return as null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        return context.getExternalFilesDir(null);
    }
}
