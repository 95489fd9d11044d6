package app.loader

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.database.WordDatabase
import app.dictionary.DictionaryImporter
import app.task.CancellationToken
import app.threading.DatabaseDispatchers

import factory.SharedInstance

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

internal class ReaderViewModel(application: Application)
    : AndroidViewModel(application), CancellationToken {

    private val pageData = MutableLiveData<Pair<Int, Int>>()
    val pageDataView: LiveData<Pair<Int, Int>> = pageData

    private val progressData = MutableLiveData(0)
    val progressDataView: LiveData<Int> = progressData

    private val statusData = MutableLiveData<Status>()
    val statusDataView: LiveData<Status> = statusData

    private val database: DatabaseDispatchers = SharedInstance.get()
    internal var dataSource: Job? = null
    private var refreshCount = 0

    override val isCancelled: Boolean
        get() = dataSource?.isCancelled == true

    override fun onSourceChanged() {
        progressData.postValue(++refreshCount)
    }

    internal suspend fun loadPage(input: Uri, pageIndex: Int) {
        withContext(database.background) { versionCheck(input, pageIndex) }
    }

    private suspend fun versionCheck(input: Uri, pageIndex: Int) {
        var lineCount = 0
        val stream = input.openStream() ?: return

        BufferedReader(stream.reader()).use { reader ->
            if (reader.readLine() == "--version=2") {
                lineCount -= 3
            }
            do {
                lineCount++
            } while (reader.readLine() != null)
        }

        withContext(database.main) { setLineCount(lineCount) }
        val pageCount = DictionaryImporter.importDictionary(
            getApplication<Application>(),
            input.openStream() ?: return,
            null,
            pageIndex,
            this
        )
        withContext(database.main) { setPageCount(pageCount) }
    }

    internal suspend fun queryDisplayName(input: Uri) {
        getApplication<Application>().contentResolver.query(input, null, null, null, null)
            ?.use inner@ {
                val idx = it.run { moveToFirst(); getColumnIndex("_display_name") }
                withContext(database.main) { readDisplayName(idx, input, it) }
            } ?: return
    }

    private suspend fun importDatabase(input: Uri) {
        try {
            ByteArrayOutputStream().use { buf ->
                val stream = input.openStream() ?: return
                stream.use {
                    it.copyTo(buf)

                    val inBytes = buf.toByteArray()
                    val outBytes = DictionaryImporter.desEncrypt(2, inBytes, DictionaryImporter.generateKey())

                    var lineCount = 0
                    val reader = BufferedReader(InputStreamReader(outBytes.inputStream()))
                    while (reader.readLine() != null) {
                        lineCount++
                    }
                    withContext(database.main) { setLineCount(lineCount) }

                    val pageCount = DictionaryImporter.importDictionary(
                        getApplication<Application>(),
                        outBytes.inputStream(),
                        null,
                        0,
                        this
                    )
                    withContext(database.main) { setPageCount(pageCount) }
                }
            }
        } catch (e: Exception) {
            withContext(database.main) { resetPages() }
        }
    }

    internal suspend fun fileImport(fileName: String, input: Uri) {
        try {
            if (fileName.endsWith(".db")) {
                withContext(database.background) { importDatabase(input) }
                return
            }
            val stream = input.openStream() ?: return

            BufferedReader(InputStreamReader(stream)).use {
                if (it.readLine() != "--version=2") {
                    val wordDb = WordDatabase(getApplication<Application>())
                    wordDb.open()
                    val hasEntries = wordDb.hasEntries()
                    wordDb.close()
                    withContext(database.main) { actionClickListener(hasEntries, input, fileName) }
                }
            }
        } catch (e: IOException) {
            withContext(database.main) { resetReader() }
        }
    }

    private suspend fun Uri.openStream(): InputStream? {
        val stream = getApplication<Application>().contentResolver.openInputStream(this)
        if (stream != null) {
            return stream
        }
        withContext(database.main) { fallbackOpen() }
        return stream
    }

}
