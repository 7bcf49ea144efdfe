/*
 * Uploads the given files in order on a single new thread, each as its own multipart POST to url
 * with the file under fileKey. Progress from each CountingRequestBody and the final list of
 * response bodies are posted to the main looper, so every callback runs on the main thread. Any
 * exception stops the remaining uploads and leads to onError instead of onFinish.
 */
package co.evdator.parinde.util.api

import android.content.Context
import android.os.Handler
import android.os.Looper

import co.evdator.parinde.chat.service.CountingRequestBody

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts files one by one as multipart uploads under one field name, reporting progress and the
 * server's answers on the main thread.
 */
class FileUploader(private val context: Context) {

    interface FileUploaderCallback {
        fun onError()
        fun onFinish(responses: Array<String>?)
        fun onProgressUpdate(currentpercent: Int, totalpercent: Int, filenumber: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun uploadFiles(url: String, fileKey: String, files: List<File>, callback: FileUploaderCallback) {
        Thread {
            try {
                // The ConnectivityInterceptor makes an offline attempt throw IOException, which
                // ends in onError below.
                val client = OkHttpClient.Builder().addInterceptor(ConnectivityInterceptor(context)).build()
                val responses = files.mapIndexed { index, file ->
                    val fileBody = CountingRequestBody(RequestBody.create(MediaType.parse("multipart/form-data"), file)) { written, length ->
                        val current = (100 * written / length).toInt()
                        // Example: three files, the second (index 1) at 40 % gives total (100 +
                        // 40) / 3 = 46 and file number 2.
                        val total = (100 * index + current) / files.size
                        mainHandler.post { callback.onProgressUpdate(current, total, index + 1) }
                    }
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart(fileKey, file.name, fileBody).build()
                    // execute blocks this worker thread until the server answers; use closes the
                    // response once its body text is read, and the texts keep the files' order.
                    client.newCall(Request.Builder().url(url).post(body).build()).execute().use { it.body()!!.string() }
                }
                mainHandler.post { callback.onFinish(responses.toTypedArray()) }
            } catch (e: Exception) {
                mainHandler.post { callback.onError() }
            }
        }.start()
    }
}
