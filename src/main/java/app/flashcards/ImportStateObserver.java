/*
 * Drives the import screen from view-model updates, with one instance per kind reacting to import
 * events, progress values or progress maximums. Each event arrives wrapped in a request whose
 * handled flag is set atomically on first delivery. When the same request is delivered again, for
 * instance to a new observer, nothing is shown a second time. Events open error dialogs or
 * question dialogs, or close the screen, and the follow-up dialogs hand off to
 * ImportOptionsListener and ImportDialogListener. Every branch returns Unit, as the Kotlin
 * function type requires.
 */
package app.flashcards;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.dictionary.DictionaryImporter;
import app.loader.AccessErrorEvent;
import app.loader.CloseEvent;
import app.loader.ConfirmImportEvent;
import app.loader.ConfirmFileEvent;
import app.loader.FormatErrorEvent;
import app.loader.ImportEvent;
import app.loader.NameRequiredEvent;
import app.loader.StorageErrorEvent;
import events.ImportRequest;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportActivity;

import app.util.AppUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImportStateObserver implements Function1 {

    // 0: import event, 1: progress value, otherwise progress maximum
    public final int kind;
    public final ImportActivity importActivity;

    public ImportStateObserver(ImportActivity importActivity, int kind) {
        this.kind = kind;
        this.importActivity = importActivity;
    }

    @Override
    public Object invoke(Object p) {
        switch (this.kind) {
            case 0: {
                ImportRequest ir = (ImportRequest) p;

                // getAndSet reads the old flag and marks the request handled in one step. Only the
                // first caller sees false and gets the event; later callers get null and do
                // nothing.
                boolean alreadyHandled = ir.handled.getAndSet(true);

                ImportEvent event = alreadyHandled ? null : (ImportEvent) ir.event;
                ImportActivity activity = importActivity;
                if (event != null) {
                    // Events without data are compared with equals against their shared instance.
                    // Events that carry a URI or a name are matched by type.
                    if (event.equals(StorageErrorEvent.instance)) {
                        DictionaryImporter.showErrorDialog((short) 4, activity);
                    } else if (event instanceof ConfirmImportEvent) {
                        ConfirmImportEvent confirm = (ConfirmImportEvent) event;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.flashcards_import_question)
                                .setCancelable(false);
                        // The yes button leads to naming a new category and the no button to
                        // picking an existing one. Both carry the event's URI.
                        builder.setPositiveButton(activity.getString(R.string.yes), new ImportOptionsListener(activity, confirm.uri, 0));
                        builder.setNegativeButton(activity.getString(R.string.no), new ImportOptionsListener(activity, confirm.uri, 1));
                        builder.create().show();
                    } else if (event instanceof NameRequiredEvent) {
                        // This event asks for a category name directly, without the yes/no
                        // question first.
                        NameRequiredEvent nameEvent = (NameRequiredEvent) event;
                        EditText et = new EditText(activity);
                        et.setHint(activity.getString(R.string.category_name));
                        AppUtils.showInputDialog(activity, new ImportDialogListener(et, activity, nameEvent.uri), et);
                    } else if (event.equals(FormatErrorEvent.instance)) {
                        DictionaryImporter.showErrorDialog((short) 3, activity);
                    } else if (event.equals(AccessErrorEvent.instance)) {
                        DictionaryImporter.showErrorDialog((short) 5, activity);
                    } else if (event.equals(CloseEvent.instance)) {
                        activity.finish();
                    } else if (event instanceof ConfirmFileEvent) {
                        ConfirmFileEvent fileEvent = (ConfirmFileEvent) event;
                        // Asks whether to import the words of the named file, warning that this
                        // cannot be undone.
                        String msg = activity.getString(R.string.words_imported_from_question) + " \"" + fileEvent.name + "\"? " + activity.getString(R.string.cannot_be_undone);
                        // Confirming starts the file import with the event's URI and name. Only
                        // the positive action gets a listener here.
                        AppUtils.showConfirmDialog(activity, msg,
                                new ImportDialogListener(activity, fileEvent.uri, fileEvent.name), null, null);
                    } else {
                        // Reached only by an event of a type not handled above. It throws instead
                        // of ignoring the event.
                        throw new NoWhenBranchMatchedException();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Integer i = (Integer) p;
                ProgressBar bar = importActivity.progressBar;
                // progressBar must be set by the activity before progress arrives; otherwise the
                // Kotlin uninitialized-property exception is thrown and the following throw is
                // never reached.
                if (bar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                bar.setProgress(i.intValue());
                return Unit.INSTANCE;
            }
            default: {
                Integer max = (Integer) p;
                // A maximum of zero or less leaves the bar as it was. A positive one, for example
                // 250, makes the bar determinate with 250 as its top, so the values from the
                // progress observer fill a fraction of it.
                if (max.intValue() > 0) {
                    ProgressBar bar2 = importActivity.progressBar;
                    if (bar2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    bar2.setIndeterminate(false);
                    ProgressBar bar3 = importActivity.progressBar;
                    if (bar3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    bar3.setMax(max);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
