/*
 * Imports a dictionary file chosen through a content URI and reports each stage to the UI through
 * LiveData. fileImport routes the file: names ending in ".db" go to importDatabase, and a file
 * whose first line is the version-2 header goes straight to importToCategory. Any other text file
 * makes the UI ask for a category first. Each import path counts lines so the UI can size its
 * progress display, then hands a fresh stream to DictionaryImporter, with this view model as the
 * progress and cancellation callback. All status and line-count updates switch to the main
 * dispatcher because post and setLineCount use setValue.
 */
package app.loader

import android.app.Application
import android.database.Cursor
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.database.WordDatabase
import app.dictionary.DictionaryImporter
import app.threading.DatabaseDispatchers

import events.ImportRequest
import factory.SharedInstance

import task.CancellationToken

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

internal class ReaderViewModel(application: Application)
    : AndroidViewModel(application), CancellationToken {

    private val lineCountData = MutableLiveData<Int>()
    @JvmField val lineCountDataView: LiveData<Int> = lineCountData

    /**
     * Starts at 0 and is bumped by reportProgress from the importer's background thread, so it is
     * written with postValue.
     */
    @JvmField val progressData = MutableLiveData(0)
    @JvmField val progressDataView: LiveData<Int> = progressData

    private val statusData = MutableLiveData<ImportRequest>()
    @JvmField val statusDataView: LiveData<ImportRequest> = statusData

    @JvmField val dispatchers = SharedInstance.sharedInstance.value as DatabaseDispatchers
    /**
     * Cancelling this job is the only signal isStopRequested checks, so stopping an import means
     * cancelling the job stored here.
     */
    @JvmField var importJob: Job? = null
    @JvmField var progressCount = 0

    override fun isStopRequested(): Boolean = importJob?.isCancelled == true

    override fun reportProgress() {
        progressData.postValue(++progressCount)
    }

    internal suspend fun importToCategory(input: Uri, categoryId: Int) {
        withContext(dispatchers.background) { countAndImport(input, categoryId) }
    }

    /**
     * Counting consumes the stream, so a second stream is opened for the importer; a null stream
     * at either step ends the import after openFailed has posted its event.
     */
    private suspend fun countAndImport(input: Uri, categoryId: Int) {
        var lineCount = 0
        val stream = input.openStream() ?: return

        // The first readLine is counted by the first do-loop pass, so a header file of 11 lines
        // gives -3 + 11 = 8.
        BufferedReader(stream.reader()).use { reader ->
            if (reader.readLine() == "--version=2") {
                lineCount -= 3
            }
            do {
                lineCount++
            } while (reader.readLine() != null)
        }

        withContext(dispatchers.main) { setLineCount(lineCount) }
        val result = DictionaryImporter.importDictionary(
            getApplication<Application>(),
            input.openStream() ?: return,
            null,
            categoryId,
            this
        )
        withContext(dispatchers.main) { postResult(result) }
    }

    internal suspend fun queryDisplayName(input: Uri) {
        getApplication<Application>().contentResolver.query(input, null, null, null, null)
            ?.use inner@ {
                // The cursor stays open inside use until readDisplayName has read the column on
                // the main thread.
                val idx = it.run { moveToFirst(); getColumnIndex("_display_name") }
                withContext(dispatchers.main) { readDisplayName(idx, input, it) }
            } ?: return
    }

    private suspend fun importDatabase(input: Uri) {
        try {
            ByteArrayOutputStream().use { buf ->
                val stream = input.openStream() ?: return
                stream.use {
                    it.copyTo(buf)

                    val inBytes = buf.toByteArray()
                    // The whole file is buffered in memory because desEncrypt works on a byte
                    // array rather than a stream.
                    val outBytes = DictionaryImporter.desEncrypt(2, inBytes, DictionaryImporter.generateKey())

                    // The lines of the transformed bytes are counted, not the raw file, so the
                    // total matches what the importer reads.
                    var lineCount = 0
                    val reader = BufferedReader(InputStreamReader(outBytes.inputStream()))
                    while (reader.readLine() != null) {
                        lineCount++
                    }
                    withContext(dispatchers.main) { setLineCount(lineCount) }

                    val result = DictionaryImporter.importDictionary(
                        getApplication<Application>(),
                        outBytes.inputStream(),
                        null,
                        0,
                        this
                    )
                    withContext(dispatchers.main) { postResult(result) }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed transform or import, becomes the same storage
            // error event.
            withContext(dispatchers.main) { importFailed() }
        }
    }

    internal suspend fun fileImport(fileName: String, input: Uri) {
        try {
            if (fileName.endsWith(".db")) {
                withContext(dispatchers.background) { importDatabase(input) }
                return
            }
            val stream = input.openStream() ?: return

            BufferedReader(InputStreamReader(stream)).use {
                // Only the first line is read here; importing reopens the URI, so this reader's
                // position does not matter.
                if (it.readLine() != "--version=2") {
                    val wordDb = WordDatabase(getApplication<Application>())
                    wordDb.openDatabase()
                    val hasEntries = wordDb.hasCategories()
                    wordDb.closeResources()
                    withContext(dispatchers.main) { askForCategory(hasEntries, input, fileName) }
                } else {
                    // version 2 files bring their own categories
                    importToCategory(input, 0)
                }
            }
        } catch (e: IOException) {
            withContext(dispatchers.main) { readFailed() }
        }
    }

    private suspend fun Uri.openStream(): InputStream? {
        val stream = getApplication<Application>().contentResolver.openInputStream(this)
        if (stream != null) {
            return stream
        }
        // A null stream still returns to the caller, which must stop; the error event is already
        // posted.
        withContext(dispatchers.main) { openFailed() }
        return stream
    }

    private fun post(event: ImportEvent) {
        statusData.value = ImportRequest(event)
    }

    private fun setLineCount(lineCount: Int) {
        lineCountData.value = lineCount
    }

    private fun postResult(result: Short) {
        // Codes 3, 4 and 5 map to specific error events, and every other code closes the import as
        // finished.
        post(when (result.toInt()) {
            3 -> FormatErrorEvent.instance
            4 -> StorageErrorEvent.instance
            5 -> AccessErrorEvent.instance
            else -> CloseEvent.instance
        })
    }

    private fun readDisplayName(idx: Int, input: Uri, cursor: Cursor) {
        post(ConfirmFileEvent(input, cursor.getString(idx)))
    }

    private fun askForCategory(hasCategories: Boolean, input: Uri, fileName: String) {
        // With no stored categories the UI must get a new category name before importing;
        // otherwise it asks to confirm a category choice.
        post(if (hasCategories) ConfirmImportEvent(input) else NameRequiredEvent(input))
    }

    private fun importFailed() = post(StorageErrorEvent.instance)

    private fun readFailed() = post(StorageErrorEvent.instance)

    private fun openFailed() = post(StorageErrorEvent.instance)

}
