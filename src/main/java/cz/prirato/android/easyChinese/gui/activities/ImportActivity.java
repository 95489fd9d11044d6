package cz.prirato.android.easyChinese.gui.activities;

import A.ViewModelHolder;

import H.FilePickerCallback;

import H0.ClassLookup;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.T_2;

import c.ResultLauncher;

import cz.prirato.android.easyChinese.R;

import g.BaseActivity;

import app.flashcards.ActivityViewModelSupplier;
import app.flashcards.FunctionObserver;
import app.flashcards.ImportStateObserver;

import app.loader.ReaderViewModel;

public final class ImportActivity
  extends BaseActivity
{
  public static final int DEFAULT_FLAG = 0;
  public final ResultLauncher filePicker;
  public ProgressBar progressBar;
  public final ViewModelHolder viewModel;

  public ImportActivity()
  {
    // Three suppliers with modes 0, 1 and 2; the mode-0 one is passed as the factory.
    ActivityViewModelSupplier factory = new ActivityViewModelSupplier(this, 0);
    this.viewModel = new ViewModelHolder(ClassLookup.of(ReaderViewModel.class), new ActivityViewModelSupplier(this, 1), factory, new ActivityViewModelSupplier(this, 2));
    T_2 contract = new T_2(1);
    FilePickerCallback callback = new FilePickerCallback(this);
    // The counter makes each registration key unique. Registering in the constructor means it
    // happens before the activity starts, as the result API requires.
    String key = "activity_rq#" + nextRequestCode.getAndIncrement();
    this.filePicker = resultRegistry.register(key, this, contract, callback);
  }

  public final ReaderViewModel getViewModel()
  {
    return (ReaderViewModel)this.viewModel.get();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    SettingsActivity.applyThemeAndLanguage(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_import);
    this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    ReaderViewModel viewModel = getViewModel();
    FunctionObserver observer = new FunctionObserver(new ImportStateObserver(this, 0));
    // Three observers, modes 0 to 2, watch status, progress and page data, bound to this
    // activity's lifecycle.
    viewModel.statusDataView.d(this, observer);
    ReaderViewModel viewModel2 = getViewModel();
    FunctionObserver observer2 = new FunctionObserver(new ImportStateObserver(this, 1));
    viewModel2.progressDataView.d(this, observer2);
    ReaderViewModel viewModel3 = getViewModel();
    FunctionObserver observer3 = new FunctionObserver(new ImportStateObserver(this, 2));
    viewModel3.pageDataView.d(this, observer3);
    this.filePicker.launch("*/*");
  }

}
