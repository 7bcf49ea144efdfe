/*
 * Shows one chat room's messages, keeps them in a local database and sends new ones. The list
 * starts from cached database rows. Once storage permissions are granted on resume, it appends the
 * server messages whose ids aren't already held. Messages pushed through the local "chat"
 * broadcast are added while the screen is resumed. The in-memory chatMessages list is the
 * adapter's data, and each path that changes it calls notifyDataSetChanged. chatMessagesIds is the
 * duplicate filter for fetches. Text messages are posted through the API client, while image and
 * video messages go to MyForeGroundService after a local row is stored.
 */
package co.evdator.parinde.chat

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.chat.adapter.ChatMessageAdapter
import co.evdator.parinde.chat.service.MyForeGroundService
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo.ChatRoom
import co.evdator.parinde.util.api.Pojo.Message
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.listner.KeyboardUtils
import co.evdator.parinde.util.ui.KeyBoard
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import com.anilokcun.uwmediapicker.UwMediaPicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

class ChatMessageActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_chat_message
    }

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.rvChatMessages)
    lateinit var rvChatMessages: RecyclerView

    /**
     * This is the same list instance given to ChatMessageAdapter in initView, so adding here
     * changes what the adapter shows once it is notified.
     */
    private var chatMessages = ArrayList<Message>()
    /**
     * Holds messageIds from database rows and broadcasts; fetchMessages scans it with a linear
     * contains for every server message.
     */
    private var chatMessagesIds = ArrayList<String>()

    private lateinit var chatObject: ChatRoom

    private lateinit var mContext: Context

    private lateinit var client: ParindeApiClient

    /**
     * Only the latest fetch or text-send subscription is kept; each new call overwrites the
     * reference, and onPause disposes whichever is current.
     */
    private var disposable: Disposable? = null

    private lateinit var dbHelper: DBOpenHelper

    @BindView(R.id.etComment)
    lateinit var etComment: EditText

    @BindView(R.id.layoutMedia)
    lateinit var layoutMedia: LinearLayout

    @BindView(R.id.ivAttachment)
    lateinit var ivAttachment: ImageView

    /**
     * Becomes true only after a fetch response with success 1, so every resume fetches again until
     * one succeeds; a new activity instance starts at false.
     */
    private var messagesFetchedFromServer = false

    /**
     * These codes tell the image and video picker results apart in onActivityResult.
     */
    private val REQUEST_CODE_PICK_IMAGE = 10
    private val REQUEST_CODE_PICK_VIDEO = 20

    /**
     * Scratch list that is refilled from each picker result and cleared again after sending.
     */
    private var selectedMediaPaths = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setBackClickListener(ivBack)
        mContext = this
        // The "chatObject" extra must be present and be a ChatRoom; with missing extras or another
        // type the cast throws and the activity fails in onCreate.
        chatObject = intent?.extras?.get("chatObject")  as ChatRoom
        client = ParindeApiClient.Factory.create(mContext)
        dbHelper = DBOpenHelper(mContext)
        // initView attaches the adapter over chatMessages before fetchMessagesFromDb fills that
        // list, so the cached rows appear on the first layout without a notify call.
        initView()
        fetchMessagesFromDb()
        println("Oncreate")

        // The attachment button is hidden once the field holds any text and shown again when it is
        // emptied, including after sendTextMessage clears it.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length != 0) {
                    ivAttachment.visibility = View.GONE
                } else {
                    ivAttachment.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun fetchMessagesFromDb() {
        // Loads this room's cached rows and records each messageId, so a later server fetch won't
        // append them a second time.
        chatMessages.addAll(dbHelper.getChatMessages(chatObject.chatRoomId))
        for (message in chatMessages) {
            chatMessagesIds.add(message.messageId)
        }
        // Jumps to the newest message, for example position 11 with twelve cached; an empty list
        // scrolls to 0.
        rvChatMessages.scrollToPosition(if (chatMessages.isNotEmpty()) chatMessages.size.minus(1) else 0)
    }

    override fun onResume() {
        super.onResume()
        KeyBoard.hideKeyboard(this)
        // Registered on every resume and unregistered in onPause, so broadcast messages are only
        // taken in while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, IntentFilter("chat"))

        // The check runs on every resume. A fetch starts only when both permissions are granted
        // and no fetch has succeeded yet. A denial that isn't permanent does nothing now and is
        // asked about again on the next resume.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    report?.let {
                        if (report.areAllPermissionsGranted()) {
                            if (!messagesFetchedFromServer) {
                                fetchMessages()
                            }

                        } else {
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // The dialog can't be cancelled, and its only button opens this
                                // app's system details page so the user can grant the permissions
                                // there.
                                val builder = AlertDialog.Builder(mContext, R.style.full_screen_dialog)
                                builder.setMessage("Do you want to grant permission to the application?").setCancelable(false)
                                    .setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            val intent = Intent()
                                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            intent.data = Uri.fromParts("package", packageName, null)
                                            startActivity(intent)
                                            dialog?.cancel()
                                        }

                                    })
                                val alert = builder.create()
                                alert.setTitle("Permission Error")
                                alert.show()
                            }
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Lets the system permission prompt go ahead without showing a custom
                    // rationale first.
                    token?.continuePermissionRequest();
                }

            })
            .onSameThread()
            .check()

        // Shared flag that is true only between onResume and onPause of this screen.
        TempConstant.inChatMessageActivity = true
    }

    private fun initView() {
        rvChatMessages.layoutManager = LinearLayoutManager(mContext)
        // Orientation 1 is DividerItemDecoration.VERTICAL, so the drawable is placed between rows.
        val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(mContext, 1)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.transaprent_resource2)!!)
        rvChatMessages.addItemDecoration(dividerItemDecoration)
        rvChatMessages.adapter = ChatMessageAdapter(
            chatMessages,
            mContext
        )
        tvTitle.text = chatObject.name
        // Paired with removeAllKeyboardToggleListeners in onDestroy.
        KeyboardUtils.addKeyboardToggleListener(this, keyBoardListener)
    }

    private val keyBoardListener = KeyboardUtils.SoftKeyboardToggleListener {
        // On every keyboard show or hide with three or more messages, the list scrolls to the last
        // one, for example position 2 with three; with two or fewer it stays put.
        if (chatMessages.size > 2) rvChatMessages.smoothScrollToPosition(chatMessages.size - 1)
    }

    @OnClick(R.id.ivAttachment)
    internal fun ivAttachmentClicked() {
        // While the media panel is open, the text field is disabled; layoutMediaClicked or
        // onActivityResult turns it back on.
        layoutMedia.visibility = View.VISIBLE
        etComment.isEnabled = false
        etComment.isClickable = false
        // Any exception from hiding the keyboard is ignored so the panel still opens.
        try {
            KeyBoard.hideKeyboard(this)
        } catch (e: Exception) {

        }
    }

    @OnClick(R.id.layoutMedia)
    internal fun layoutMediaClicked() {
        // Tapping the panel's background closes it and gives the text field back.
        layoutMedia.visibility = View.GONE
        etComment.isEnabled = true
        etComment.isClickable = true
    }

    override fun onBackPressed() {
        // Back closes an open media panel first and only leaves the screen when the panel is
        // hidden.
        if (layoutMedia.visibility == View.VISIBLE) {
            layoutMediaClicked()
        } else {
            super.onBackPressed()
        }
    }

    @OnClick(R.id.ivImage)
    internal fun ivImageClicked() {
        // Up to five images are picked, compressed to fit 1280 by 720 as PNG into the public
        // Pictures directory; the paths come back to onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        UwMediaPicker
            .with(this)
            .setRequestCode(REQUEST_CODE_PICK_IMAGE)
            .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
            .setGridColumnCount(3)
            .setMaxSelectableMediaCount(5)
            .setLightStatusBar(true)
            .enableImageCompression(true)
            .setCompressionMaxWidth(1280.0f)
            .setCompressionMaxHeight(720.0f)
            .setCompressFormat(Bitmap.CompressFormat.PNG)
            .setCompressionQuality(60)
            .setCompressedFileDestinationPath(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
            )
            .open()
    }

    @OnClick(R.id.ivVideo)
    internal fun ivVideoClicked() {
        // Only one video can be picked, and it comes back under REQUEST_CODE_PICK_VIDEO.
        UwMediaPicker
            .with(this)
            .setRequestCode(REQUEST_CODE_PICK_VIDEO)
            .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
            .setGridColumnCount(3)
            .setMaxSelectableMediaCount(1)
            .setLightStatusBar(false)
            .enableImageCompression(true)
            .setCompressionMaxWidth(1280.0f)
            .setCompressionMaxHeight(720.0f)
            .setCompressFormat(Bitmap.CompressFormat.PNG)
            .setCompressionQuality(60)
            .setCompressedFileDestinationPath(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
            )
            .open()
    }

    @OnClick(R.id.ivSendMessage)
    internal fun ivSendMessageClicked() {
        // Trims the ends and collapses runs of carriage returns, so "hi\r\r\rthere" becomes
        // "hi\rthere".
        var message = etComment.text.toString().trim().replace("\r+".toRegex(), "\r")
        if (message.startsWith("\n")) {
            message = message.replaceFirst("\n", "")
        }
        // Blank input only shows an error toast; nothing is stored or sent. Type "0" marks a text
        // message.
        if (message.isNotEmpty() && !message.equals("\r")) {
            sendTextMessage(message, "0")
        } else {
            Toasts.showErrorToast(mContext, "Can't send blank Comment")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with data is handled. The picker's paths are read from
        // "UwMediaPickerResultKey", and the !! throws if that extra is absent.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            selectedMediaPaths.clear()
            selectedMediaPaths.addAll(data.getStringArrayExtra("UwMediaPickerResultKey")!!)
            // Each picked image becomes its own type "1" message with a 100 by 100 PNG thumbnail
            // made next to it.
            for (path in selectedMediaPaths) {
                val thumbFile: File = getThumbFile(path)
                sendMediaMessage(File(path), thumbFile, "1")
            }
            selectedMediaPaths.clear()
            layoutMedia.visibility = View.GONE
        } else if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_VIDEO) {
            selectedMediaPaths.clear()
            selectedMediaPaths.addAll(data.getStringArrayExtra("UwMediaPickerResultKey")!!)
            // Only the first path is used because of the break, sent as type "2" with a frame
            // grabbed from the video as its thumbnail.
            for (path in selectedMediaPaths) {
                val mediaFile = File(path)
                sendMediaMessage(mediaFile, createVideoFrame(path), "2")
                break
            }
            selectedMediaPaths.clear()
            layoutMedia.visibility = View.GONE
        }
        // The field is re-enabled after any result, including a cancel, although the media panel
        // is hidden only in the two handled branches.
        etComment.isEnabled = true
        etComment.isClickable = true
    }

    /**
     * Decodes the whole image, reduces it to a 100 by 100 bitmap and writes it as PNG to the
     * external storage root. The name is the current millisecond time plus "_thumb.png". If the
     * bitmap is null, nothing is compressed, but the file is still created and returned.
     */
    private fun getThumbFile(imageFile: String): File {
        var bitmap: Bitmap? = BitmapFactory.decodeFile(imageFile);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100)
        val file = File(Environment.getExternalStorageDirectory(), System.currentTimeMillis().toString() + "_thumb" + ".png");
        // An existing file with the same name is deleted first, so the new thumbnail replaces it
        // rather than being written after old bytes.
        if (file.exists()) {
            file.delete();
        }
        val out = FileOutputStream(file);
        bitmap?.compress(Bitmap.CompressFormat.PNG, 60, out);
        out.flush()
        out.close()
        return file
    }

    /***
     * Method for create frame/bitmap for video files
     */
    private fun createVideoFrame(videoPath: String): File {
        val mediaMetadataRetriever: MediaMetadataRetriever = MediaMetadataRetriever();
        // getFrameAtTime takes microseconds, so 1000000 asks for the frame at the one second mark.
        var endTimeUSecMediaPlayer: Long = 1000000; // 1 second
        // The retriever is released in finally, so it is freed even when setDataSource throws.
        val bitmap: Bitmap = try {
            mediaMetadataRetriever.setDataSource(videoPath);
            mediaMetadataRetriever.getFrameAtTime(endTimeUSecMediaPlayer);
        } finally {
            mediaMetadataRetriever.release()
        }
        val file =
            File(Environment.getExternalStorageDirectory(), System.currentTimeMillis().toString() + "_thumb" + ".png");
        if (file.exists()) {
            file.delete()
        }
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush()
        }
        return file
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending fetch or text send. If a fetch is cut off, its wait dialog closes,
        // messagesFetchedFromServer stays false and the next onResume retries.
        disposable?.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver)
        TempConstant.inChatMessageActivity = false
    }

    /**
     * Media messages carry no typed text; sendMessage builds their body from the two file paths.
     */
    private fun sendMediaMessage(mediaFile: File, thumbFile: File, msgType: String) {
        sendMessage("", mediaFile, thumbFile, msgType)
    }

    private fun sendTextMessage(message: String, msgType: String) {
        sendMessage(message, null, null, msgType)
        // Clearing the field after the local insert also fires the text watcher, which shows the
        // attachment button again.
        etComment.text.clear()
    }

    private fun sendMessage(message: String, mediaFile: File?, thumbFile: File?, msgType: String) {
        // Text is stored as typed; types "1" and "2" join the media path and the thumbnail path
        // with a fixed separator token, and any other type gets an empty body.
        val msg: String = when (msgType) {
            "0" -> {
                message
            }
            "1" -> {
                "${mediaFile?.absolutePath}HDOCSPTR${thumbFile?.absoluteFile}"
            }
            "2" -> {
                "${mediaFile?.absolutePath}HDOCSPTR${thumbFile?.absoluteFile}"
            }
            else -> {
                ""
            }
        }
        // Local placeholder whose first two fields are "temp" plus the current list size, for
        // example "temp7" with seven messages held, sent by the signed-in user and timed "Just
        // Now".
        val chatMessage = Message(
            "temp${chatMessages.size}",
            "temp${chatMessages.size}",
            chatObject.chatRoomId,
            TempConstant.userData.id,
            TempConstant.userData.firstName + " " + TempConstant.userData.lastName,
            "",
            msg,
            msgType,
            "Just Now",
            "",
            "0"
        )
        // The database insert id becomes chatMessage.id, which the service and the
        // updateChatMessage call below use to find this row.
        val id = dbHelper.addChatMessage(chatMessage)
        println("$id insertId new")
        chatMessage.id = id.toString()
        // The message is shown at once, before the server confirms it.
        chatMessages.add(chatMessage)
        rvChatMessages.adapter?.notifyDataSetChanged()
        rvChatMessages.scrollToPosition(if (chatMessages.isNotEmpty()) chatMessages.size.minus(1) else 0)
        // Media messages are passed to MyForeGroundService with every field as an extra and the
        // file paths as strings, so the upload goes on without this activity waiting.
        if (msgType != "0") {
            Intent(this, MyForeGroundService::class.java).apply {
                action = "ACTION_START_FOREGROUND_SERVICE"
                putExtra("action", "sendMessage")
                putExtra("id", chatMessage.id)
                putExtra("userId", chatMessage.userId)
                putExtra("profileImage", chatMessage.profileImage)
                putExtra("chatRoomID", chatMessage.chatRoomId)
                putExtra("userName", chatMessage.userName)
                putExtra("message", chatMessage.message)
                putExtra("msgType", chatMessage.msgType)
                putExtra("thumb", thumbFile?.absolutePath.toString())
                putExtra("media", mediaFile?.absolutePath.toString())
                startService(this)
            }

        } else {
            // Text messages are posted directly with null thumb and media parts; the request runs
            // on the io scheduler, and its result is handled on the main thread.
            disposable = client.sendMessage(
                ParindeApiClient.getRetroRequestString("sendMessage"),
                ParindeApiClient.getRetroRequestString(chatMessage.userId),
                ParindeApiClient.getRetroRequestString(chatMessage.profileImage),
                ParindeApiClient.getRetroRequestString(chatMessage.chatRoomId),
                ParindeApiClient.getRetroRequestString(chatMessage.userName),
                ParindeApiClient.getRetroRequestString(chatMessage.message),
                ParindeApiClient.getRetroRequestString(chatMessage.msgType),
                ParindeApiClient.getRetroRequestImage("thumb", thumbFile),
                ParindeApiClient.getRetroRequestImage("media", mediaFile)
            )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        println(it)
                        // On success 1, only the database row found by the local id gets the
                        // server's time, message id and text, and the entry in chatMessages stays
                        // as it is. Success 0 shows the server's message, and other values are
                        // ignored.
                        when (it.success) {
                            0 -> {
                                Toasts.showErrorToast(mContext, it.message)
                            }
                            1 -> {
                                dbHelper.updateChatMessage(
                                    chatMessage.id,
                                    it.payload.notificationTime,
                                    it.payload.msgId,
                                    it.payload.messageText
                                )
                            }
                        }
                    },
                    {
                        // Network and parsing errors show their message, or the exception's text
                        // when the message is null.
                        Toasts.showErrorToast(
                            mContext,
                            it.message ?: it.toString()
                        )
                    }
                )
        }


    }

    /**
     * Each "chat" broadcast must carry a Message under "message". It is appended and saved without
     * a check against chatMessagesIds, and its id is added there so a later fetch skips it.
     */
    private val chatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The !! throws if the broadcast has no "message" extra.
            val message: Message = intent.getParcelableExtra("message")!!
            chatMessages.add(
                message
            )
            chatMessagesIds.add(message.messageId)
            val list = ArrayList<Message>()
            list.add(message)
            // Stored through the list-based insert as a one-element list.
            dbHelper.addChatMessages(list)
            // The list refreshes but doesn't scroll, unlike after a send or a fetch.
            rvChatMessages.adapter?.notifyDataSetChanged()
        }
    }

    fun fetchMessages() {
        // Touch is blocked before the dialog shows, so nothing can be tapped while the request is
        // open.
        WindowTouch.disableTouch(window);
        val waitDialog: Dialog = ProgressDialog.progressDialog(mContext)
        (waitDialog.findViewById(R.id.tvMessage) as TextView).setText("Please Wait!!!")

        waitDialog.show()
        // The offset sent is the number of messages held, local and sent together, e.g. "40" with
        // forty cached and "0" when empty. Touch stays disabled and the wait dialog stays up until
        // one of the callbacks runs or the fetch is disposed.
        disposable = client.fetchMessages(
            "fetchMessages",
            chatObject.chatRoomId,
            TempConstant.userData.id,
            (if (chatMessages.isNotEmpty()) chatMessages.size else 0).toString()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnDispose {
            WindowTouch.enableTouch(window)
            waitDialog.cancel()
        }.subscribe(
            {
                // This room's stored notifications are deleted on any delivered response,
                // including success 0.
                dbHelper.deleteChatNotifications(chatObject.chatRoomId)
                when (it.success) {
                    0 -> {
                    }
                    1 -> {
                        Toasts.showSuccessToast(mContext, it.message)
                        val temp = ArrayList<Message>()
                        // Only messages whose messageId wasn't among those loaded from the
                        // database or received by broadcast are appended. Sent messages keep
                        // their temp ids and aren't compared here.
                        for (message in it.data) {
                            if (!chatMessagesIds.contains(message.messageId)) {
                                temp.add(message)
                            }
                        }
                        println("temp size " + temp.size)
                        dbHelper.addChatMessages(temp)
                        chatMessages.addAll(temp)
                        rvChatMessages.adapter?.notifyDataSetChanged()
                        // Set only on success 1, so a success 0 reply makes the next resume fetch
                        // again.
                        messagesFetchedFromServer = true
                    }
                }
                // Any delivered response scrolls to the newest message and then releases touch and
                // the dialog.
                rvChatMessages.scrollToPosition(if (chatMessages.isNotEmpty()) chatMessages.size.minus(1) else 0)
                WindowTouch.enableTouch(window)
                waitDialog.cancel()

            },
            {
                // On error, touch is restored and the dialog closed, and messagesFetchedFromServer
                // stays false, so the next resume retries.
                Toasts.showErrorToast(
                    mContext,
                    it.message ?: it.toString()
                )
                WindowTouch.enableTouch(window)
                println(it.message)
                waitDialog.cancel()
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the keyboard toggle listener added in initView.
        KeyboardUtils.removeAllKeyboardToggleListeners()
    }
}
