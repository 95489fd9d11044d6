/*
 * Runs one of two background jobs for flashcard screens as an AsyncTask. One loads the words of
 * the open category into its activity. The other exports the categories, words and their links to
 * an encrypted file in the cache and offers it to other apps. onPreExecute locks the screen to its
 * current orientation and prepares the UI, doInBackground does the database work off the main
 * thread, and onPostExecute redraws or reports the result and then releases the lock. The export
 * shares its progress dialog with DictionaryImporter through that class's static field: the dialog
 * is created before the job and dismissed after it.
 */
package app.flashcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.database.WordDatabase;
import app.dictionary.DictionaryImporter;
import export.ExportResult;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.FlashcardsOfACategoryFragmentActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.LinkedList;

public final class FlashcardTask extends AsyncTask<Integer, Integer, Object> {

    // 0: load the words of a category, otherwise export the flashcards
    public final int kind;
    public final Activity context;

    public FlashcardTask(Activity activity, int kind) {
        this.kind = kind;
        this.context = activity;
    }

    @Override
    public Object doInBackground(Integer[] params) {
        // These are declared before the switch so the export's finally block can close whichever
        // ones were opened, even when a later step throws.
        WordDatabase dbWrapper = null;
        Activity activity = this.context;

        FileOutputStream fos;
        Cursor catCursor = null;
        Cursor wordCursor = null;
        Cursor wcCursor = null;
        switch (this.kind) {
            case 0:
                FlashcardsOfACategoryFragmentActivity ffa = (FlashcardsOfACategoryFragmentActivity) activity;
                // This constructor passes the activity's pinyin pronunciation flag, and its other
                // arguments are null.
                WordDatabase db = new WordDatabase(ffa, null, null,
                        Boolean.valueOf(ffa.usePinyinPronunciation), null, null);
                db.openDatabase();
                int categoryId = ffa.categoryId;

                // Selects only the words linked to this category through words_categories, sorted
                // by the pinyin column. The cursor is closed in finally even if reading a row
                // fails.
                Cursor c = db.database.query("words", null, "_id IN (SELECT word FROM words_categories WHERE category = ?)",
                        new String[]{String.valueOf(categoryId)}, null, null, "pinyin");
                LinkedList words = new LinkedList();
                try {
                    while (c.moveToNext()) {
                        words.add(db.readWord(c, false));
                    }
                } finally {
                    c.close();
                }
                // The list is assigned on the background thread, and showFlashcards reads it later
                // in onPostExecute on the main thread.
                ffa.words = words;

                db.closeResources();
                return null;
            default:
                ImportExportActivity eia = (ImportExportActivity) activity;

                ProgressDialog pd = DictionaryImporter.progressDialog;
                File cacheDir = new File(eia.getCacheDir(), "export/flashcards");
                ExportResult result;
                // If the export folder does not exist and cannot be created, the job ends with
                // result 1, which onPostExecute reports as the no-path error.
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    result = new ExportResult(1, null);
                } else {
                    // The file name embeds the month, day, year, hour, minute and AM/PM marker.
                    // Exports made in the same minute share a name, and the later one overwrites
                    // the earlier file.
                    String timestamp = DateFormat.format("MM-dd-yy-hh-mmaa", new Date()).toString();
                    File outFile = new File(cacheDir, "wheebee-chinese-flashcards-" + timestamp + ".db");
                    ExportResult success;
                    try {
                        fos = new FileOutputStream(outFile);
                        try {
                            dbWrapper = new WordDatabase(eia);
                            dbWrapper.openDatabase();
                            SQLiteDatabase database = dbWrapper.database;

                            catCursor = database.query("categories", null, null, null, null, null, null);
                            // An empty categories table or words table ends the export with result
                            // 6, shown as the no-categories message. The file opened above then
                            // stays empty.
                            if (!catCursor.moveToFirst()) {
                                success = new ExportResult(6, null);
                            } else {
                                wordCursor = database.query("words", null, null, null, null, null, null);
                                if (!wordCursor.moveToFirst()) {
                                    success = new ExportResult(6, null);
                                } else {
                                    // The whole export is built in memory first: a version header
                                    // line, then the categories and words tables, then the link
                                    // table only if it has rows. Each table is written by
                                    // writeCursorTsv under its table name.
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    baos.write("--version=4\r\n".getBytes());
                                    DictionaryImporter.writeCursorTsv(catCursor, baos, "categories");
                                    DictionaryImporter.writeCursorTsv(wordCursor, baos, "words");

                                    wcCursor = database.query("words_categories", null, null, null, null, null, null);
                                    if (wcCursor.moveToFirst()) {
                                        DictionaryImporter.writeCursorTsv(wcCursor, baos, "words_categories");
                                    }

                                    // The buffered text is encrypted in one call with a key from
                                    // generateKey, and only the encrypted bytes reach the file.
                                    // The success result carries a FileProvider content URI for
                                    // the file, not its path.
                                    byte[] data = DictionaryImporter.desEncrypt(1, baos.toByteArray(),
                                            DictionaryImporter.generateKey());
                                    fos.write(data);
                                    success = new ExportResult(2, 
                                            FileProvider.getUriForFile(eia, 
                                                    "com.example.wheebee.fileprovider", outFile));
                                }
                            }
                            fos.close();
                        } finally {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                // Error closing file
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while opening, querying, writing or building the URI maps
                        // to result 1, the same code used when the folder cannot be created.
                        success = new ExportResult(1, null);
                    } finally {
                        // The cursors and the database are closed here on every path: success,
                        // empty table or exception.
                        if (catCursor != null) catCursor.close();
                        if (wordCursor != null) wordCursor.close();
                        if (wcCursor != null) wcCursor.close();
                        if (dbWrapper != null) dbWrapper.closeResources();
                    }
                    result = success;
                }

                return result;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        Activity context = this.context;
        switch (this.kind) {
            case 0:
                FlashcardsOfACategoryFragmentActivity activity = (FlashcardsOfACategoryFragmentActivity) context;
                super.onPostExecute((Integer) result);
                FlashcardsOfACategoryFragmentActivity.showFlashcards(activity);
                // -1 is the unspecified orientation. It releases the lock set in onPreExecute so
                // the screen can rotate again.
                activity.setRequestedOrientation(-1);
                break;
            default:
                ExportResult exportResult = (ExportResult) result;
                DictionaryImporter.progressDialog.dismiss();
                // Result codes map to messages: 0 is insufficient space, 1 is no path, 2 is
                // success with a share chooser, and 6 is no categories. Any other code shows
                // nothing, but the dialog is still dismissed and the orientation released.
                int res = exportResult.result;
                ImportExportActivity activity1 = (ImportExportActivity) context;
                if (res == 0) {
                    Toast.makeText(activity1, activity1.getString(R.string.error_insufficient_space), Toast.LENGTH_LONG).show();
                } else if (res == 1) {
                    Toast.makeText(activity1, activity1.getString(R.string.error_export_no_path), Toast.LENGTH_LONG).show();
                } else if (res == 2) {
                    Toast.makeText(activity1, activity1.getString(R.string.export_success), Toast.LENGTH_SHORT).show();
                    Boolean pinyinSetting = ImportExportActivity.cachedPinyinSetting;
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", exportResult.uri);
                    intent.setType("application/octet-stream");
                    // Flag 1 grants read permission on the content URI, so the app chosen in the
                    // share chooser can open the file.
                    intent.addFlags(1);
                    activity1.startActivity(Intent.createChooser(intent, null));
                } else if (res == 6) {
                    Toast.makeText(activity1, activity1.getString(R.string.error_export_no_categories), Toast.LENGTH_LONG).show();
                }
                activity1.setRequestedOrientation(-1);
                break;
        }
    }

    @Override
    public void onPreExecute() {
        Activity context = this.context;
        switch (this.kind) {
            case 0:
                FlashcardsOfACategoryFragmentActivity activity = (FlashcardsOfACategoryFragmentActivity) context;
                // Configuration orientation 1 is portrait. The screen is pinned to portrait (1) or
                // otherwise landscape (0) until onPostExecute releases it, so any non-portrait
                // configuration locks to landscape.
                if (activity.getResources().getConfiguration().orientation == 1) {
                    activity.setRequestedOrientation(1);
                } else {
                    activity.setRequestedOrientation(0);
                }
                // The word buttons stay disabled while the words load; showFlashcards enables them.
                activity.findViewById(R.id.add).setEnabled(false);
                activity.findViewById(R.id.move).setEnabled(false);
                activity.findViewById(R.id.copy).setEnabled(false);
                activity.findViewById(R.id.delete).setEnabled(false);
                super.onPreExecute();
                break;
            default:
                ImportExportActivity activity1 = (ImportExportActivity) context;
                if (activity1.getResources().getConfiguration().orientation == 1) {
                    activity1.setRequestedOrientation(1);
                } else {
                    activity1.setRequestedOrientation(0);
                }
                String message = activity1.getString(R.string.export_msg);
                ProgressDialog pd = DictionaryImporter.progressDialog;
                pd = new ProgressDialog(activity1);
                // The new dialog replaces any earlier one in the static field, and onPostExecute
                // dismisses it through that same field.
                DictionaryImporter.progressDialog = pd;
                pd.setMessage(message);
                DictionaryImporter.progressDialog.setIndeterminate(true);
                // Because the dialog is not cancelable, it stays on screen until onPostExecute
                // dismisses it, whatever the result.
                DictionaryImporter.progressDialog.setCancelable(false);
                DictionaryImporter.progressDialog.setIcon(android.R.drawable.ic_dialog_info);
                DictionaryImporter.progressDialog.show();
                break;
        }
    }
}
