/*
 * Runs as a started service that sends one chat message to the server and then stops itself. An
 * intent with ACTION_START_FOREGROUND_SERVICE carries the message fields and the thumbnail and
 * media file paths as string extras. sendChatMessage packs these into a multipart Retrofit call
 * and enqueues it. When the reply reports success 1, the local chat message row named by the "id"
 * extra is updated with the server's notification time, message id and text.
 * ACTION_STOP_FOREGROUND_SERVICE, like every reply or failure, ends the service through
 * stopForegroundService.
 */
package co.evdator.parinde.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import co.evdator.parinde.util.api.ParindeApiClient;
import co.evdator.parinde.util.api.Pojo;
import co.evdator.parinde.util.database.DBOpenHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyForeGroundService extends Service {
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";

    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";

    public static final String ACTION_PLAY = "ACTION_PLAY";

    public static final String ACTION_PAUSE = "ACTION_PAUSE";


    public MyForeGroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips dispatch and just returns the default start mode from the
        // superclass.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    sendChatMessage(intent);
                    break;
                case ACTION_PLAY:
                    break;
                case ACTION_PAUSE:
                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                    stopForegroundService();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void sendChatMessage(Intent intent) {
        // A fresh API client is built for each message sent.
        ParindeApiClient parindeApiClient = ParindeApiClient.Factory.create(getApplicationContext());
        // Read before the call so the asynchronous callback can still find the local message row
        // once the reply arrives.
        String id = intent.getStringExtra("id");
        // Argument order must match sendMessageCall's parameters, and the first part is the fixed
        // text "sendMessage". Each text extra becomes a text/plain body, while the thumb and media
        // paths become file parts named "thumb" and "media".
        Call<Pojo.SendMessageResponse> call = parindeApiClient.sendMessageCall(createRequestBodyFromText("sendMessage"),
                createRequestBodyFromText(intent.getStringExtra("userId")),
                createRequestBodyFromText(intent.getStringExtra("profileImage")),
                createRequestBodyFromText(intent.getStringExtra("chatRoomID")),
                createRequestBodyFromText(intent.getStringExtra("userName")),
                createRequestBodyFromText(intent.getStringExtra("message")),
                createRequestBodyFromText(intent.getStringExtra("msgType")),
                createMultipartBodyImage("thumb", intent.getStringExtra("thumb")),
                createMultipartBodyImage("media", intent.getStringExtra("media")));


        // Retrofit runs the request off the calling thread and later calls one of the two methods
        // below.
        call.enqueue(new Callback<Pojo.SendMessageResponse>() {
            @Override
            public void onResponse(Call<Pojo.SendMessageResponse> call, Response<Pojo.SendMessageResponse> response) {
                // A null body, for example from an error status, or a success value other than 1,
                // leaves the local database untouched.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    System.out.println(response.body());
                    new DBOpenHelper(getApplicationContext()).updateChatMessage(id, response.body().getPayload().getNotificationTime(), response.body().getPayload().getMsgId(), response.body().getPayload().getMessageText());
                }
                // The service stops after any response, whether or not the row was updated.
                stopForegroundService();


            }

            @Override
            public void onFailure(Call<Pojo.SendMessageResponse> call, Throwable t) {
                // A network or conversion failure also stops the service, without changing the
                // local row.
                stopForegroundService();
            }
        });


    }

    /**
     * stopForeground(true) removes the service's notification, and stopSelf then ends the service.
     */
    private void stopForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");

        // Stop foreground service and remove the notification.
        stopForeground(true);

        // Stop the foreground service.
        stopSelf();
    }

    /**
     * Wraps a plain string as a text/plain part of the multipart request.
     */
    private RequestBody createRequestBodyFromText(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * The file's last path segment becomes the filename sent with the part.
     */
    private MultipartBody.Part createMultipartBodyImage(String partName, String filePath) {
        File file = new File(filePath);

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

}
