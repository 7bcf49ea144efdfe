/*
 * Receives upload work through enqueueWork and reads a file path from the "mFilePath" extra; work
 * without that extra is logged and dropped. Helpers build okhttp request bodies and multipart
 * parts from files and text. A counting body reports bytes written as a 0–1 fraction through a
 * FlowableEmitter. Progress, success and error messages go out as local broadcasts with action
 * "my.own.broadcast" and the text under "result", reaching receivers registered with
 * LocalBroadcastManager in the same process.
 */
package co.evdator.parinde.chat.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadService extends JobIntentService {

    private static final String TAG = "FileUploadService";
    /**
     * JobIntentService requires the same job id for every enqueue of a given service class.
     */
    private static final int JOB_ID = 102;
    Disposable mDisposable;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FileUploadService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ServiceTest", "Comming2");

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("ServiceTest", "onTaskRemoved");
    }

    @Override
    public boolean onStopCurrentWork() {
        Log.e("ServiceTest", "onStopCurrentWork");
        return super.onStopCurrentWork();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.e("ServiceTest", "Comming");
        String filePath = intent.getStringExtra("mFilePath");

        // A missing extra ends this work item early instead of building a File from null.
        if (filePath == null) {
            Log.e(TAG, "onHandleWork: Invalid file URI");
            return;
        }

        System.out.println(filePath+"mFilePath");

    }


    private void onErrors(Throwable throwable) {
        sendBroadcastMessage("Error in file upload " + throwable.getMessage());
        Log.e(TAG, "onErrors: ", throwable);
    }


    private void onProgress(Double progress) {
        // Progress is a 0–1 fraction; for example 0.375 becomes 37.5 and is truncated to 37,
        // giving "Uploading in progress... 37".
        sendBroadcastMessage("Uploading in progress... " + (int) (progress * 100));
        Log.i(TAG, "onProgress: " + progress);
    }

    private void onSuccess() {
        sendBroadcastMessage("File uploading successful ");
        Log.i(TAG, "onSuccess: File Uploaded");
    }

    public void sendBroadcastMessage(String message) {
        // Receivers must register for this exact action string to get the message in the "result"
        // extra.
        Intent localIntent = new Intent("my.own.broadcast");
        localIntent.putExtra("result", message);
        LocalBroadcastManager.getInstance(FileUploadService.this).sendBroadcast(localIntent);
    }

    private RequestBody createRequestBodyFromFile(File file, String mimeTypeValue) {
        return RequestBody.create(MediaType.parse(mimeTypeValue), file);
    }

    private RequestBody createRequestBodyFromText(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * The part's content type is always MimeType.IMAGE's value, and its body reports progress to
     * emitter as it is written.
     */
    private MultipartBody.Part createMultipartBody(String partName, String filePath, FlowableEmitter<Double> emitter) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(),
                createCountingRequestBody(file, MimeType.IMAGE.value, emitter));
    }

    /**
     * Builds a file part without progress reporting; the file's last path segment becomes the
     * part's filename.
     */
    private MultipartBody.Part createMultipartBodyImage(String partName, String filePath) {
        File file = new File(filePath);

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    /**
     * Wraps the plain file body so each write reports bytesWritten and contentLength; for example
     * 512 of 2048 bytes emits 0.25.
     */
    private RequestBody createCountingRequestBody(File file, String mimeTypeValue, FlowableEmitter<Double> emitter) {
        RequestBody requestBody = createRequestBodyFromFile(file, mimeTypeValue);
        CountingRequestBody.Listener progressListener = (bytesWritten, contentLength) -> {
            double progress = 1.0 * bytesWritten / contentLength; // 1.0 need to be before /, else progress/ content is integer divisor and progress value will be zero
            emitter.onNext(progress);
        };
        return new CountingRequestBody(requestBody, progressListener);
    }
}
