package cz.prirato.android.easyChinese.gui.activities;

import android.content.Context;
import android.os.Environment;

import cz.prirato.android.easyChinese.ImportTask;

import app.dictionary.DictionaryImporter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Cipher;

/**
 * Import task for one file of the import directory. params[0] is the target category id (0 for
 * none), and params[1] is 1 for database files.
 */
final class ImportListActivity$2$1 extends ImportTask {
	ImportListActivity$2$1(ImportListActivity$2 parent, Context a, String arg1, String arg2)
	{
		super(a, arg1);
		this.parent = parent;
		this.fileName = arg2;
	}

	@Override
	protected final Short runImport(Integer... params) {
		File directory = new File(Environment
				.getExternalStorageDirectory(),
				"Wheebee Chinese");
		File file = new File(directory, fileName);

		BufferedReader br = null;
		ByteArrayOutputStream bos = null;
		FileInputStream in = null;

		short status;

		// Database files are read whole into memory and decrypted with DictionaryImporter.generateKey. The
		// result is read twice: once to count lines for the progress maximum, once to import.
		if (params.length != 1 && params[1] != 0) {
			int lineCount = 0;
			try {
				bos = new ByteArrayOutputStream();
				in = new FileInputStream(file);
				byte[] buf = new byte[8192];

				int len;

				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}

				byte[] contents = bos.toByteArray();

				byte[] decryptedContents = DictionaryImporter
						.desEncrypt(
								Cipher.DECRYPT_MODE,
								contents,
								DictionaryImporter
										.generateKey());

				ByteArrayInputStream bis = new ByteArrayInputStream(
						decryptedContents);

				br = new BufferedReader(
						new InputStreamReader(bis));

				while (br.readLine() != null) {
					lineCount++;
				}

				// maxProgress is stored even when no progress dialog exists yet.
				maxProgress = lineCount;
				if(progressDialog != null) {
					progressDialog.setMax(maxProgress);
				}

				// A fresh stream is needed because the counting pass consumed the first one.
				bis = new ByteArrayInputStream(
						decryptedContents);

				status = DictionaryImporter.importDictionary(
						parent.activity, bis, null, 0,
						this);
				
				markFinished();
				
				// A user cancel overrides whatever importDictionary returned, with status 7.
				if(isStopRequested()) {
					status = 7;
				}

				return status;									
				
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any failure on the database path reports status 4.
				return (short) 4;
			} finally {
				try {
					if (bos != null)
						bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// For plain text files, lines are counted here and importDictionary then reopens the
		// file.
		int lineCount = 0;					
		try {
			br = new BufferedReader(new FileReader(file));
			
			String firstLine = br.readLine();
			
			if("--version=2".equals(firstLine)) {
				// Versioned files start with information lines that are not imported. The loop
				// counts every line, so a 10-line file gives a progress maximum of 7.
				lineCount = -3; //remove the information lines at top
			}
			
			do {
				lineCount++;
			} while (br.readLine() != null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// On a read error the count reached so far is used.
		maxProgress = lineCount;
		if(progressDialog != null) {
			progressDialog.setMax(maxProgress);
		}
		
		int param = params[0];
		try {
			status = DictionaryImporter.importDictionary(parent.activity, new FileInputStream(file), null, param, this);
		} catch (FileNotFoundException e) {
			status = 4;
		}				
		
		markFinished();
		
		if(isStopRequested()) {
			return (short) 7;
		}
		
		return status;
	}

	@Override
	protected final void onPostExecute(Object result) {
		short cancelType = ((Short) result).shortValue();
		
		// Undoes the keep-screen-on set in onPreExecute.
		parent.activity.getListView().setKeepScreenOn(false);
		
		if (progressDialog != null)
			progressDialog.dismiss();

		
		cleanUp();
		
		// Status 7 means the user cancelled, so the cancel dialog is closed as well.
		if(cancelType == 7 && this.cancelDialog != null) {
			this.cancelDialog.dismiss();
		}
		
		DictionaryImporter.showErrorDialog(cancelType, parent.activity);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		(parent.activity.getListView()).setKeepScreenOn(true);									
	}

	final ImportListActivity$2 parent;
	private final String fileName;
}
