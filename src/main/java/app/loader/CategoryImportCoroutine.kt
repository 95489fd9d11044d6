/*
 * A suspend function object for launch; invoking it ignores the scope and runs importToCategory
 * with the stored Uri and category id.
 */
package app.loader

import android.net.Uri

import kotlinx.coroutines.CoroutineScope

/**
 * The job that imports a picked file into the chosen category.
 */
internal class CategoryImportCoroutine(
    private val viewModel: ReaderViewModel,
    private val input: Uri,
    private val categoryId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.importToCategory(input, categoryId)
    }
}
