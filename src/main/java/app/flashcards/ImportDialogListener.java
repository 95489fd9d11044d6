/*
 * Turns import-dialog answers into coroutine jobs on the activity's ReaderViewModel. Each job is
 * stored in the view model's importJob field and launched in the view-model scope, so it is
 * cancelled when that view model is cleared. The file import resets the progress state first and
 * runs on the view model's background dispatcher. The category imports first create or pick a
 * category id and then launch with an empty coroutine context.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import androidx.lifecycle.ViewModelKt;

import app.database.WordDatabase;
import app.dictionary.model.Category;
import app.loader.FileImportCoroutine;
import app.loader.CategoryImportCoroutine;
import app.loader.ReaderViewModel;

import cz.prirato.android.easyChinese.gui.activities.ImportActivity;

import app.util.AppUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Dialog callbacks of the import flow. Kind 0 starts the import of the picked file after
 * confirmation, kind 1 imports into a newly named category, and kind 2 imports into a picked
 * existing category.
 */
public final class ImportDialogListener implements DialogInterface.OnClickListener {

    // 0: import confirmed, 1: new category named, 2: existing category picked
    public final int kind;
    public final ImportActivity importActivity;
    public final Uri uri;
    /**
     * A String file name for kind 0, the EditText for kind 1, or the Category array for kind 2.
     * onClick casts it according to kind.
     */
    public final Object payload;

    public ImportDialogListener(ImportActivity importActivity, Uri uri, String name) {
        this.kind = 0;
        this.importActivity = importActivity;
        this.uri = uri;
        this.payload = name;
    }

    public ImportDialogListener(EditText editText, ImportActivity importActivity, Uri uri) {
        this.kind = 1;
        this.payload = editText;
        this.importActivity = importActivity;
        this.uri = uri;
    }

    public ImportDialogListener(ImportActivity importActivity, Category[] availableVersions,
            Uri uri) {
        this.kind = 2;
        this.importActivity = importActivity;
        this.payload = availableVersions;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                String fileName = (String) payload;

                ReaderViewModel vm = importActivity.getViewModel();
                // Progress is reset before the job starts so the bar does not show the previous
                // run's value. The job runs on the background dispatcher.
                vm.progressCount = 0;
                vm.progressData.setValue(0);
                // Assigning importJob replaces the handle to any earlier job with this one.
                vm.importJob = BuildersKt.launch(ViewModelKt.getViewModelScope(vm),
                        vm.dispatchers.background, CoroutineStart.DEFAULT,
                        new FileImportCoroutine(fileName, vm, uri));
                break;
            case 1:
                EditText et = (EditText) payload;
                // An empty name shows an error and launches nothing, but the dialog still closes
                // below.
                if (et.getText().toString().isEmpty()) {
                    AppUtils.showEmptyNameError(importActivity);
                } else {
                    WordDatabase db = new WordDatabase(importActivity);
                    db.openDatabase();
                    // The category is inserted on the main thread before the job starts, and its
                    // long id is narrowed to int for the coroutine.
                    long categoryId = db.insertCategory(et.getText().toString());
                    db.closeResources();

                    ReaderViewModel viewModel = importActivity.getViewModel();
                    viewModel.importJob = BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel),
                                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new CategoryImportCoroutine(viewModel, uri, (int) categoryId));
                }
                dialog.dismiss();
                break;
            default:
                // Here the dialog closes before the job is launched, while kind 1 dismisses it
                // after launching.
                dialog.dismiss();
                ReaderViewModel vm2 = importActivity.getViewModel();
                // which indexes the Category array that filled the selection list. For example,
                // tapping the first row (which 0) imports into the first category's id.
                int version = ((Category[]) payload)[which].id;
                vm2.importJob = BuildersKt.launch(ViewModelKt.getViewModelScope(vm2),
                                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        new CategoryImportCoroutine(vm2, uri, version));
                break;
        }
    }
}
