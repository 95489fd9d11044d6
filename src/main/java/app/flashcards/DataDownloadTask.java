/*
 * Downloads dictionary zip files in the background, unpacks each into its database file, and
 * reports progress and the outcome through dialogs of whichever activity is attached. The
 * constructor attaches the first activity; detach and attach let a new activity take over, and the
 * worker thread waits on this object whenever it needs an activity that is missing. doInBackground
 * returns an Integer code, which onPostExecute turns into saved preferences and listener calls or
 * an error dialog.
 */
package app.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.dictionary.DialogCallback;
import app.dictionary.model.CancelledException;
import app.dictionary.model.DictionaryDescriptor;
import app.util.AppUtils;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.ZipInputStream;

public final class DataDownloadTask extends AsyncTask {
  public final boolean checkOnly;
  /**
   * errorShown also acts as the cancel flag: the copy loops read it on every buffer and stop once
   * it is true. firstDownload picks the progress message and is cleared before unpacking starts.
   */
  public boolean errorShown = false, firstDownload = true;
  public final LinkedList files;
  public final int mode; // 0 = first time; 1 = update.
  public ProgressDialog progressDialog;
  public final boolean useExternalStorage;
  public URLConnection connection;
  public Activity activity;
  public DialogCallback listener;
  public AlertDialog alertDialog;
  /**
   * Byte counters shared by the worker and UI threads; the progress bar always shows
   * downloadedBytes, never the value passed to publishProgress.
   */
  public int totalBytes = 0;
  public int downloadedBytes = 0;
  public Integer pendingResult; // a result that came while no activity was attached
  
  public DataDownloadTask (int theMode, boolean theUseExternal, boolean theCheckOnly, LinkedList theFiles, Activity theActivity, DialogCallback theListener) {
    checkOnly = theCheckOnly;
    files = theFiles;
    mode = theMode;
    useExternalStorage = theUseExternal;
    attach(theActivity, theListener);
  }
  
  /**
   * Binds a possibly new activity and listener and redraws the dialog that fits the current state.
   * It wakes a worker blocked in wait() for an activity, then delivers any result that finished
   * while nothing was attached.
   */
  public final synchronized void attach(Activity newActivity, DialogCallback newListener) {
    activity = newActivity;
    listener = newListener;
    if (errorShown)
      showErrorDialog(false);
    else
      showProgressDialog();
    notifyAll();
    if (pendingResult != null) onPostExecute(pendingResult);
  }
  
  /**
   * Rebuilds the progress dialog from the counters, so after reattaching it resumes at the same
   * max and position; the screen stays on until onPostExecute clears it.
   */
  public final synchronized void showProgressDialog() {
    View view = activity.findViewById(R.id.main_layout);
    if (view!=null) view.setKeepScreenOn(true);
    progressDialog = new ProgressDialog(activity);
    progressDialog.setButton(activity.getString(R.string.cancel), new ProgressCancelListener(this, 0));
    progressDialog.setMessage(activity.getString(firstDownload ? R.string.download_loading_data : R.string.download_loading_files));
    progressDialog.setCancelable(false);
    progressDialog.setIcon(android.R.drawable.ic_dialog_info);
    progressDialog.setIndeterminate(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMax(totalBytes);
    progressDialog.show();
    progressDialog.setProgress(downloadedBytes);
  }
  
  /**
   * Until attach runs again, the worker blocks before it opens internal output, and a finished
   * result is kept in pendingResult.
   */
  public final synchronized void detach() {
    activity = null;
    listener = null;
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }
  
  /**
   * Sets errorShown before showing the alert, so a running copy stops at its next buffer and a
   * later attach redraws this alert instead of the progress dialog.
   */
  public final void showErrorDialog(boolean makeToast) {
    if (makeToast) Toast.makeText(activity, activity.getString(R.string.download_problem), Toast.LENGTH_LONG).show();
    errorShown = true;
    alertDialog = new AlertDialog.Builder(activity)
    .setIcon(android.R.drawable.ic_dialog_alert)
    .setMessage(mode==1 ? activity.getString(R.string.download_error_update_problem) : activity.getString(R.string.download_error_download_problem))
    .setTitle(activity.getString(R.string.error))
    .setCancelable(false)
    .setNeutralButton(activity.getString(R.string.ok), new ProgressCancelListener(this, 1))
    .create();
    alertDialog.show();
  }
  
  /**
   * Works in three passes over files: it sums the remote sizes, downloads each zip, and then
   * extracts them. Codes returned: 0 done, 1 failure, 2 cancelled, 3 no external dictionary
   * directory.
   */
  @Override
  public final Object doInBackground(Object[] param) {
    /* Determine the total size of files to download */
    Iterator iterator = files.iterator();
    sizes:
    while (iterator.hasNext()) {
      DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
      // Up to two tries per file, and a known length ends them. Exceptions are swallowed, so a
      // file that cannot be reached adds nothing to the total.
      for(int i=0; i<2; i++)
        try {
          // We try the descriptor's own link first, then our fallback download link.
          connection = new URL((i==0 ? desc.downloadUrl : "http://downloads.example/software/PracticeChineseCharacters/" + desc.zipFileName())).openConnection();
          int bytes = connection.getContentLength();
          if (bytes != -1) {
            totalBytes += bytes;
            break;
          } else if (i==1) {
            // The size is unknown, so the whole total is unknown.
            totalBytes = 0;
            break sizes;
          }
        } catch (Exception e) {}
    }
    /* Perform downloading */
    File targetDir;
    // The progress dialog and the activity are needed from here on, so the worker waits for the
    // notifyAll in attach. If totalBytes is 0, the dialog keeps its previous max.
    synchronized (this) {
      if (activity == null)
        try {wait();} catch (InterruptedException e) {} // waits while the activity is not ready
      if (totalBytes != 0) progressDialog.setMax(totalBytes);
      if (useExternalStorage) {
        targetDir = AppUtils.getExternalDictionaryDir(activity);
        if (targetDir == null) return new Integer(3);
      } else
        targetDir = activity.getFilesDir();
    }
    boolean cancelled = false;
    try {
      iterator = files.iterator();
      while (iterator.hasNext()) {
        DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
        // Same two-link order as the size pass, but here a failure on the second link aborts the
        // whole run.
        for (int i=0; i<2; i++) {
          int downloadedSize = 0;
          InputStream inputStream = null;
          OutputStream outputStream = null;
          try {
            // We try the descriptor's own link first, then our fallback download link.
            connection = new URL(i==0 ? desc.downloadUrl : "http://downloads.example/software/PracticeChineseCharacters/" + desc.zipFileName()).openConnection();
            inputStream = connection.getInputStream();
            if (useExternalStorage)
              outputStream = new FileOutputStream(new File(targetDir, desc.zipFileName()));
            else
              synchronized (this) {
                if (activity == null)
                  try {wait();} catch (InterruptedException e) {} // waits while the activity is not ready
                outputStream = activity.openFileOutput(desc.zipFileName(), Context.MODE_PRIVATE);
              }
            byte[] buffer = new byte[8192];
            int n;
            long lastTime = new Date().getTime();
            while ((n = inputStream.read(buffer)) != -1) {
              cancelled = errorShown;
              if (cancelled) throw new CancelledException();
              outputStream.write(buffer, 0, n);
              downloadedSize += n;
              downloadedBytes += n;
              long time = new Date().getTime();
              // Progress is published at most once a second. The published value is the chunk
              // length and is always positive, so onProgressUpdate only refreshes the bar.
              if (time-lastTime >= 1000) {
                publishProgress(new Integer[] {n});
                lastTime = time;
              }
            }
            break;
          } catch (Exception e) {
            // A failed first try removes the bytes it counted so the retry doesn't count them
            // twice: after 3,000 bytes are read, downloadedBytes drops by 3,000 again.
            if (i==0) {
              downloadedBytes -= downloadedSize;
              continue;
            }
            else throw e;
          } finally {
            if (inputStream != null) try {inputStream.close();} catch (IOException e) {}
            if (outputStream != null) try {outputStream.close();} catch (IOException e) {}
          }
        }
      }
      // Counters reset for the unpack phase, whose total is the sum of each zip's first-entry
      // uncompressed size.
      totalBytes = 0;
      downloadedBytes = 0;
      this.firstDownload = false;
      iterator = files.iterator();
      while (iterator.hasNext()) {
        File file = new File(targetDir, ((DictionaryDescriptor)iterator.next()).zipFileName());
        ZipInputStream inputStream = null;
        try {
          inputStream = new ZipInputStream(new FileInputStream(file));
          totalBytes += inputStream.getNextEntry().getSize();
        } finally {
          inputStream.close();
        }
      }
      // A negative value marks the new phase: -5,000,000 makes onProgressUpdate set totalBytes to
      // 5,000,000 and downloadedBytes to 0.
      publishProgress(new Integer[] {-totalBytes});
      iterator = files.iterator();
      while (iterator.hasNext()) {
        DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
        File zipFile = new File(targetDir, desc.zipFileName());
        File dbFile = new File(targetDir, desc.dbFileName());
        ZipInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
          inputStream = new ZipInputStream(new FileInputStream(zipFile));
          // Only the first entry of each zip is extracted.
          inputStream.getNextEntry();
          outputStream = new FileOutputStream(dbFile);
          byte[] buffer = new byte[8192];
          int n;
          long lastTime = new Date().getTime();
          while ((n = inputStream.read(buffer)) != -1) {
            cancelled = errorShown;
            if (cancelled) throw new CancelledException();
            outputStream.write(buffer, 0, n);
            downloadedBytes += n;
            long time = new Date().getTime();
            if (time-lastTime >= 500) {
              publishProgress(new Integer[] {downloadedBytes});
              lastTime = time;
            }
          }
          inputStream.close();
          outputStream.close();
          // The zip is removed, any existing plain database is removed, and the temporary file is
          // renamed to take its place. A failed rename aborts through CancelledException, which
          // yields code 1 unless errorShown was set.
          zipFile.delete();
          File newDbFile = new File(targetDir, desc.plainDbName());
          newDbFile.delete();
          if (!dbFile.renameTo(newDbFile)) throw new CancelledException();
        } finally {
          if (inputStream != null) inputStream.close();
          if (outputStream != null) outputStream.close();
        }
      }
      return new Integer(0);
    } catch (Exception e) {
      // the partial files are removed below
    }
    // Reached after any failure: it removes the zip and temporary database of every descriptor,
    // while databases already renamed in this run are kept.
    iterator = files.iterator();
    while (iterator.hasNext()) {
      DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
      new File(targetDir, desc.zipFileName()).delete();
      new File(targetDir, desc.dbFileName()).delete();
    }
    return new Integer(cancelled ? 2 : 1);
  }
  
  /**
   * Runs on the UI thread. With no activity attached, the code is stored in pendingResult and
   * replayed by attach; otherwise keep-screen-on is cleared and the mode decides what follows.
   */
  @Override
  public final void onPostExecute(Object result) {
    Integer resultCode = (Integer)result;
    super.onPostExecute(resultCode);
    synchronized (this) {
      pendingResult = activity==null ? resultCode : null;
      if (pendingResult != null) return; // handed to the activity that attaches next
      View view = activity.findViewById(R.id.main_layout);
      if ( view!=null ) view.setKeepScreenOn(false);
      switch ( mode ) {
        case 0: // First time
          // On success it stores the first-time flag, each dictionary's version under its name and
          // the storage choice. It then calls onDecline, shows the ready alert, dismisses progress
          // and calls onAccept. Codes 1 and 3 show the error dialog, with a toast only for 3; code
          // 2 shows nothing.
          if (resultCode.intValue()==0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean( activity.getString( R.string.first_time_key ), true );
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
              DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
              editor.putInt(desc.name, desc.versionNumber);
            }
            editor.putBoolean(activity.getString( R.string.storage_key ), this.useExternalStorage );
            editor.commit();
            listener.onDecline();
            AppUtils.showAlertDialog(activity, activity.getString( R.string.info_title ), activity.getString( R.string.app_ready_text ), false, null, true);
            this.progressDialog.dismiss();
            this.listener.onAccept();
          }
          else if (resultCode.intValue()==1 || resultCode.intValue()==3) showErrorDialog(resultCode.intValue()==3 ? true : false);
          break;
        case 1: // Update
          if (resultCode.intValue()==0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
              DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
              editor.putInt(desc.name, desc.versionNumber);
            }
            editor.commit();
            // update_border is reset to 0 only if every known dictionary is current or has no
            // stored version (0); a single stored older version leaves it unchanged.
            iterator = SearchActivity.dictionaries.iterator();
            while (true) {
              if (!iterator.hasNext()) {
                editor.putLong("update_border", 0).commit();
                break;
              }
              DictionaryDescriptor desc = (DictionaryDescriptor)iterator.next();
              int version = preferences.getInt(desc.name, 0);
              // One or more dictionaries still need an update.
              if (version!=desc.versionNumber && version!=0) break;
            }
            this.listener.onDecline();
            AppUtils.showAlertDialog(activity, activity.getString( R.string.info_title ), activity.getString( R.string.app_ready_text ), false, null, true);
            this.progressDialog.dismiss();
            this.listener.onAccept();
          }
          else if (resultCode.intValue()==1  || resultCode.intValue()==3) showErrorDialog(resultCode.intValue()==3 ? true : false);
          break;
        default:
      }
    }
  }
  
  @Override
  public final void onProgressUpdate(Object[] param) {
    Integer[] progress = (Integer[])param;
    super.onProgressUpdate(progress);
    // A zero value skips the counter reset but still takes the branch below that sets the message
    // and max.
    if (progress[0].intValue()<0) {
      downloadedBytes = 0;
      totalBytes = -progress[0].intValue();
    }
    synchronized (this) {
      if (this.activity!=null) {
        if (progress[0].intValue()>0)
          progressDialog.setProgress(downloadedBytes);
        else {
          progressDialog.setMessage(activity.getString(R.string.download_loading_files));
          progressDialog.setProgress(downloadedBytes);
          progressDialog.setMax(totalBytes);
        }
      }
    }
  }
}
