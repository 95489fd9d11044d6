/*
 * A suspend function object for a coroutine launch; invoking it ignores the scope and runs
 * fileImport with the stored name and Uri.
 */
package app.loader

import android.net.Uri

import kotlinx.coroutines.CoroutineScope

/**
 * The job started when the import of a picked file is confirmed.
 */
internal class FileImportCoroutine(
    private val fileName: String,
    private val viewModel: ReaderViewModel,
    private val input: Uri
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.fileImport(fileName, input)
    }
}
