/*
 * Routes the picker's result on the import screen: a null Uri finishes the activity, and any other
 * Uri goes to the view model on its background dispatcher.
 */
package H

import android.net.Uri

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope

import cz.prirato.android.easyChinese.gui.activities.ImportActivity

import kotlinx.coroutines.launch

/**
 * Receives the file picked for import: its display name is looked up, which leads to the import
 * question. A cancelled picker closes the screen.
 */
internal class FilePickerCallback(private val activity: ImportActivity) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(result: Uri?) {
        if (result == null) {
            activity.finish()
            return
        }
        val viewModel = activity.getViewModel()
        // viewModelScope ties the lookup to the view model, so clearing the view model cancels the
        // job.
        viewModel.viewModelScope.launch(viewModel.dispatchers.background) { viewModel.queryDisplayName(result) }
    }
}
