/*
 * Lets the user pick a file and shows the state of the reading done by ReaderViewModel. The
 * constructor sets up a lazily created view model and registers a GetContent file picker whose
 * result goes to FilePickerCallback. onCreate finds the progress bar and attaches three observers
 * to the view model's live data, so the screen follows status, progress and line count. It
 * launches the picker only on a fresh start.
 */
package cz.prirato.android.easyChinese.gui.activities;

import H.FilePickerCallback;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import cz.prirato.android.easyChinese.R;

import app.flashcards.ActivityViewModelSupplier;
import app.flashcards.FunctionObserver;
import app.flashcards.ImportStateObserver;

import app.loader.ReaderViewModel;

import kotlin.jvm.internal.Reflection;

public final class ImportActivity
  extends AppCompatActivity
{
  /**
   * Registered in the constructor; launching it with a MIME filter opens the system content
   * picker.
   */
  public final ActivityResultLauncher filePicker;
  public ProgressBar progressBar;
  public final ViewModelLazy viewModel;

  public ImportActivity()
  {
    ActivityViewModelSupplier factory = new ActivityViewModelSupplier(this, 0);
    // ViewModelLazy creates the ReaderViewModel on the first getValue call. The suppliers in modes
    // 1, 0 and 2 give its store, its factory and its creation extras, in the order of the
    // ViewModelLazy constructor.
    this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ReaderViewModel.class), new ActivityViewModelSupplier(this, 1), factory, new ActivityViewModelSupplier(this, 2));
    ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
    FilePickerCallback callback = new FilePickerCallback(this);
    // Registering in the constructor means it happens before the activity starts, as the result
    // API requires.
    this.filePicker = registerForActivityResult(contract, callback);
  }

  public final ReaderViewModel getViewModel()
  {
    // Each call returns the same view model instance for as long as its store keeps it.
    return (ReaderViewModel)this.viewModel.getValue();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    SettingsActivity.applyThemeAndLanguage(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_import);
    // Kept in a field so the observers created below can update the bar when the view model's data
    // changes.
    this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    ReaderViewModel viewModel = getViewModel();
    FunctionObserver observer = new FunctionObserver(new ImportStateObserver(this, 0));
    // Three observers, modes 0 to 2, watch status, progress and line count, bound to this
    // activity's lifecycle.
    viewModel.statusDataView.observe(this, observer);
    FunctionObserver observer2 = new FunctionObserver(new ImportStateObserver(this, 1));
    viewModel.progressDataView.observe(this, observer2);
    FunctionObserver observer3 = new FunctionObserver(new ImportStateObserver(this, 2));
    viewModel.lineCountDataView.observe(this, observer3);
    if (savedInstanceState == null) this.filePicker.launch("*/*"); // a recreated screen keeps its import
  }

}
