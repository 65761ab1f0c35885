/*
 * Runs the screen for one chat room: it joins the room over XMPP, keeps the room's messages in a
 * content-provider table, and shows them in a list that pages back five at a time. The list is
 * built only from the ROOM_MESSAGE_URI rows of this room: sending code inserts a row with
 * sender_state 1, worker threads later move it to 4 or 3, and loadMessages followed by
 * refreshMessageList rebuilds the list from the table. Workers reach the UI thread through
 * SendStateHandler message 3 or through broadcasts that RoomChatReceiver turns into a reload.
 * Voice clips are recorded with MediaRecorder, pictures come from the camera, the gallery or a
 * cropper, and PictureUploadTask uploads both. onResume wires the views and registers the
 * receiver, onPause unregisters it, and the background threads read or replace chatRoom only while
 * holding the activity's lock.
 */
package com.drarivia.huijiakk.ui;

import com.calnonor.qlauncher.R;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.drarivia.huijiakk.service.BitmapLoader;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.MemberUtils;
import com.drarivia.huijiakk.service.NetWorkConnectService;
import com.eldevan.common.widget.RuyiToast;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.RoomMessage;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.AppInitializer;
import com.drarivia.huijiakk.service.ChatPreferences;
import com.drarivia.huijiakk.service.ConnectionHelper;
import com.drarivia.huijiakk.service.ConnectionManager;
import com.drarivia.huijiakk.service.ImageBlurer;
import com.drarivia.huijiakk.service.LogUtil;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.drarivia.huijiakk.service.RoomMessageListener;
import com.drarivia.huijiakk.service.XmppConnectionHolder;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.imageCrop.CropImageActivity;
import com.drarivia.huijiakk.service.ImageFiles;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;

/**
 * The nested helper classes are static and take this activity as an argument, so they share its
 * fields directly: the message lists, chatRoom, the recorder and the paths all live here and are
 * read or written from listeners, handlers and worker threads.
 */
public class RoomChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate; every use below assumes onCreate has run.
	 */
	Context context;
	/**
	 * Room id from the intent. It is the room_jid value of every stored row, and, joined with
	 * AppConfig.roomServiceSuffix, the address of the multi-user chat. onDestroy sets it to null.
	 */
	String roomJid;

	String TAG = "RoomChatActivity";

	/**
	 * Values of the sender_state column. Rows are inserted with 1 while a send is pending and are
	 * updated to 4 (stateDone) on success or 3 (stateFailed) on failure. The adapter marks 1 with
	 * " ..." and 3 with " !".
	 */
	private final int stateIdle = 0;
	private final int stateRecording = 1;
	private final int stateSending = 2;
	private final int stateFailed = 3;
	private final int stateDone = 4;
	private final int stateRead = 5;
	private final int stateUnread = 6;
	private final int stateCancelled = 7;

	/**
	 * Request codes for startActivityForResult. onActivityResult acts on 0 (text from
	 * SendTextActivity), 10 (gallery pick or system crop), 14 (camera) and 17 (CropImageActivity);
	 * its default branch returns for any other code.
	 */
	public final int cropRequestCode = 17;
	public final int galleryRequestCode = 10;
	public final int requestCode11 = 11;
	public final int requestCode12 = 12;
	public final int requestCode13 = 13;
	public final int cameraRequestCode = 14;
	public final int requestCode15 = 15;
	public final int requestCode16 = 16;

	/**
	 * Display size, read once in onCreate.
	 */
	int screenWidth;
	int screenHeight;

	public int pendingRequestCode = galleryRequestCode;

	Button voiceButton;
	MyListView messageListView;

	Button systemMessageButton;

	LinearLayout toolbarLayout;

	MessageAdapter messageAdapter;

	LayoutInflater layoutInflater;

	private ImageButton backButton;
	private ImageButton moreButton;

	/**
	 * Non-null only from startRecording until stopRecording releases it. It is written on the UI
	 * thread and on the worker threads that run stopRecording, which is why updateVoiceLevel
	 * copies it into a local first.
	 */
	MediaRecorder recorder = null;

	/**
	 * Set by VoiceTouchListener while the finger slides above the button; RecordHandler message 4
	 * reads it to decide whether the finished clip is uploaded.
	 */
	boolean recordCancelled = false;

	String audioFileName = "";
	/**
	 * Set by createAudioFile before each recording; startRecording writes the clip there and
	 * RecordHandler message 4 uploads it.
	 */
	String audioFilePath = "";
	String nomediaPath = "";
	/**
	 * File of the picture on its way to upload: set by CameraClickListener before the camera
	 * starts, by a gallery pick, by a crop result or by the intent extra in onCreate.
	 */
	String picturePath = "";
	String tempPath = "";

	boolean autoScroll = true;

	boolean loading = false;
	boolean visible = true;

    private Button sendTextButton;
    private Button cameraButton;

    private Bitmap pictureBitmap;
    
    String lastText = "";

    /**
     * Null until joinRoom creates it, and null again after detachRoom. A non-null value is not
     * proof of membership, because a failed join leaves it set; TextSendTask therefore checks
     * isJoined.
     */
    org.jivesoftware.smackx.muc.MultiUserChat chatRoom = null;

    /**
     * Listener attached to chatRoom; detachRoom removes it together with the room.
     */
    RoomMessageListener roomMessageListener = null;

    LayoutInflater inflater;
    /**
     * Volatile because stopRecording clears it on a worker thread while handlers and touch
     * listeners on the UI thread read it.
     */
    volatile boolean recording;
    private final int defaultState = 0;

    public final int zeroCode = 0;

    /**
     * How many rows from the front of allMessages, which is newest first, the visible window
     * covers. loadMoreMessages adds five to it each time.
     */
    private int loadedCount = 0;

    /**
     * The rows shown, oldest first and without duplicate keys. The adapter holds this same list
     * object, so clearing and refilling it changes what the list shows once notifyDataSetChanged
     * is called.
     */
    List visibleMessages = new ArrayList();

    /**
     * Maps each RoomMessage key to its message while a window is being built; a second row with
     * the same key is skipped.
     */
    HashMap uniqueMessages = new HashMap();

    /**
     * Every stored row of this room, newest first, as read by loadMessages.
     */
    private List allMessages = new ArrayList();

    RelativeLayout recordTipLayout = null;

    RelativeLayout voiceLevelLayout = null;

    TextView recordHintView = null;

    RelativeLayout recordCancelLayout = null;

    /**
     * True when allMessages holds more rows than the current window.
     */
    boolean hasMoreMessages = false;

    /**
     * Singleton that plays voice messages. Playback is stopped before recording, before the text
     * or picture screens open, and in onPause and onDestroy.
     */
    ConnectionManager connectionManager = ConnectionManager.getInstance();

    private byte[] pictureBytes = null;

    /**
     * Field initializers run on the thread that constructs the activity, the main thread, so
     * Looper.myLooper() is the main looper and message 3 sent from workers is handled on the UI
     * thread.
     */
    SendStateHandler sendStateHandler = new SendStateHandler(this, Looper.myLooper());

    private TextView titleView;
    RelativeLayout wifiLayout;
    Button wifiButton;

    /**
     * Creates and joins the room only when chatRoom is still null, the XMPP connection is up and
     * an account is stored; otherwise it does nothing. Both callers, RoomChatReceiver and
     * TextSendTask, call it from worker threads while holding the activity's lock, because join
     * blocks for up to the reply timeout.
     */
    void joinRoom() {
        String account = AppConfig.getAccount(this.context);
        // Milliseconds of the last stored message for this account, kept as text.
        String lastTime = ChatPreferences.getLastMessageTime(this.context, account);
        if (this.chatRoom == null) {
            ConnectionHelper.prepare(this.context);
            if (XmppConnectionHolder.isConnected() && account != null) {
                this.chatRoom = new org.jivesoftware.smackx.muc.MultiUserChat(XmppConnectionHolder.getConnection(),
                        this.roomJid + AppConfig.roomServiceSuffix);
                // listening before the join, so the history the room sends at once is stored
                this.roomMessageListener = new RoomMessageListener(this.context);
                this.chatRoom.addMessageListener(this.roomMessageListener);
                org.jivesoftware.smackx.muc.DiscussionHistory history = new org.jivesoftware.smackx.muc.DiscussionHistory();
                // Request the room history since the last stored message time
                if (lastTime != null && lastTime.length() != 0) {
                    // The stored text is read as milliseconds since the epoch; a stored "5000"
                    // asks the room only for messages after 5000 ms past the epoch.
                    history.setSince(new Date(Long.parseLong(lastTime)));
                } else {
                    // With no stored time, history starts now, so the first join receives no
                    // backlog.
                    history.setSince(new Date());
                }
                try {
                    // Joins with the account as nickname and no password. A failed join is only
                    // printed, and chatRoom stays set although the room is not joined.
                    this.chatRoom.join(account, null, history, SmackConfiguration.getPacketReplyTimeout());
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forgets the current room, if any, and detaches its message listener. chatRoom is null
     * afterwards, so joinRoom joins again.
     */
    private void detachRoom() {
        org.jivesoftware.smackx.muc.MultiUserChat oldRoom = this.chatRoom;
        this.chatRoom = null;
        if (oldRoom != null && this.roomMessageListener != null) {
            oldRoom.removeMessageListener(this.roomMessageListener);
            this.roomMessageListener = null;
        }
    }

    /**
     * position is an index into visibleMessages with the list's header rows already subtracted by
     * MessageLongClickListener. The first button only closes the dialog; the second deletes that
     * message.
     */
    void showConfirmDialog(int position) {
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        // The layout is given through setView and set again as the window content after show();
        // the findViewById calls below search that window content.
        dialog.setView(LayoutInflater.from(this.context).inflate(2130903121, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(2130903121);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = display.getWidth();
        // horizontalMargin is a fraction of the screen width: a 20 px dimension on a 480 px wide
        // display gives 20 / 480, about 0.042 on each side.
        attributes.horizontalMargin = this.context.getResources().getDimension(2131427445) / display.getWidth();
        window.setAttributes(attributes);
        LinearLayout background = (LinearLayout) window.findViewById(2131165205);
        int colorIndex = ThemeUtils.getDialogThemeIndex(this.context);
        // The theme index picks an entry of dialogBackgrounds, so it must lie within that array.
        background.setBackgroundResource(ThemeResources.dialogBackgrounds[colorIndex]);
        TextView titleText = (TextView) window.findViewById(2131165208);
        TextView messageText = (TextView) window.findViewById(2131165299);
        Button firstButton = (Button) window.findViewById(2131165207);
        Button secondButton = (Button) window.findViewById(2131165539);
        titleText.setText(this.context.getString(2131493076));
        messageText.setText(this.context.getString(2131493880));
        firstButton.setText(this.context.getString(2131493050));
        secondButton.setText(this.context.getString(2131493049));
        firstButton.setOnClickListener(new DismissDialogListener(this, dialog));
        secondButton.setOnClickListener(new ConfirmDialogListener(this, dialog, position));
    }

    /**
     * Marks every row with this message id as failed (3), whatever its state, then posts message 3
     * so the list reloads on the UI thread. Worker threads call it; a null or empty id does
     * nothing.
     */
    void setSendStateFailed(String messageId) {
        if (messageId != null && messageId.length() != 0) {
            LogUtil.d(TAG, "setSendStateFailed");
            String[] selectionArgs = {"" + messageId};
            ContentValues values = new ContentValues();
            values.put("sender_state", Integer.valueOf(stateFailed));
            this.context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, values, "room_message_id = ?", selectionArgs);
            this.sendStateHandler.sendEmptyMessage(3);
        }
    }

    static void noOp() {
    }

    /**
     * Rebuilds allMessages from every stored row of this room, newest first by _id. Columns are
     * found by name, so the keys written at insert time must be spelled the same way,
     * room_messsage_content_local included. An exception is printed and leaves allMessages holding
     * only the rows read before it. Callers run on the UI thread, and allMessages must not be
     * null, as it is after onDestroy.
     */
    final void loadMessages() {
        allMessages.clear();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = ("" + roomJid);
            // "" + roomJid turns a null room id into the text null, which then becomes the query
            // argument.
            cursor = this.context.getContentResolver().query(DatabaseUris.ROOM_MESSAGE_URI, null, "room_jid = ? ", selectionArgs, "_id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        RoomMessage message = new RoomMessage();
                        int idIndex = cursor.getColumnIndex("_id");
                        message.setId(cursor.getInt(idIndex));
                        int packetIdIndex = cursor.getColumnIndex("room_message_packet_id");
                        message.setPacketId(cursor.getString(packetIdIndex));
                        int contentIndex = cursor.getColumnIndex("content");
                        message.setContent(cursor.getString(contentIndex));
                        int timeIndex = cursor.getColumnIndex("time");
                        message.setTime(Long.valueOf(cursor.getLong(timeIndex)));
                        int roomJidIndex = cursor.getColumnIndex("room_jid");
                        message.setRoomJid(cursor.getString(roomJidIndex));
                        int senderIndex = cursor.getColumnIndex("sender");
                        message.setSender(cursor.getString(senderIndex));
                        int readStateIndex = cursor.getColumnIndex("read_state");
                        message.setReadState(cursor.getInt(readStateIndex));
                        int senderStateIndex = cursor.getColumnIndex("sender_state");
                        message.setSenderState(cursor.getInt(senderStateIndex));
                        int localContentIndex = cursor.getColumnIndex("room_messsage_content_local");
                        message.setLocalContent(cursor.getString(localContentIndex));
                        int messageTypeIndex = cursor.getColumnIndex("room_message_type");
                        message.setMessageType(cursor.getString(messageTypeIndex));
                        int messageIdIndex = cursor.getColumnIndex("room_message_id");
                        message.setMessageId(cursor.getString(messageIdIndex));
                        int attachmentIdIndex = cursor.getColumnIndex("message_attachment_id");
                        message.setAttachmentId(cursor.getString(attachmentIdIndex));
                        allMessages.add(message);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED.
     */
    static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Runs on the UI thread for RecordHandler messages 3 (first tick, 500 ms after start) and 0
     * (every later tick). Each run redraws one level image and schedules the next tick 100 ms
     * later, so polling stops by itself once recording is false or the recorder is gone.
     */
    void updateVoiceLevel() {
        MediaRecorder activeRecorder = this.recorder;
        if (this.recording && activeRecorder != null) {
            // Scale the amplitude to a level between 0 and 7
            int level;
            try {
                // getMaxAmplitude gives the peak since the previous call, from 0 to 32767, so the
                // integer result runs from 0 to 6: a peak of 16384 gives 16384 * 7 / 32768 = 3.
                // The product is taken first and at most 229369, which fits in an int.
                level = activeRecorder.getMaxAmplitude() * 7 / 32768;
            } catch (IllegalStateException e) {
                // released by a stop on another thread; polling ends here
                return;
            }
            System.out.println("vuSize=" + level);
            ImageView levelView = new ImageView(this);
            // level is an int, so the decimal bounds pick whole numbers: 0 and 1 take this branch,
            // 2, 3 and 4 one branch each, and 5 and 6 the fifth. Each matched branch clears the
            // layout first, so only one level view shows. Within a branch each
            // setBackgroundResource call replaces the previous one, so the last one shows.
            if (level >= 0 && level <= 1) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838418);
            } else if (1.1 <= level && level <= 2) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838419);
                levelView.setBackgroundResource(2130838420);
            } else if (2.1 <= level && level <= 3) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838421);
                levelView.setBackgroundResource(2130838422);
                levelView.setBackgroundResource(2130838423);
            } else if (3.1 <= level && level <= 4) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838424);
                levelView.setBackgroundResource(2130838425);
                levelView.setBackgroundResource(2130838426);
                levelView.setBackgroundResource(2130838427);
            } else if (5 <= level && level <= 6) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838428);
                levelView.setBackgroundResource(2130838429);
                levelView.setBackgroundResource(2130838430);
                levelView.setBackgroundResource(2130838431);
            } else if (7 <= level && level <= 200) {
                this.voiceLevelLayout.removeAllViews();
                levelView.setBackgroundResource(2130838431);
            }
            levelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.voiceLevelLayout.addView(levelView);
            this.recordHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    /**
     * Called on worker threads only, because it sleeps. The recorder keeps running during the 500
     * ms sleep, so half a second after the finger lifts is still recorded. Message 4 follows one
     * second later even when no recorder was active, and its handler then checks the file length.
     * If stop throws, the catch skips the remaining steps, message 4 included.
     */
    void stopRecording() {
        try {
            Thread.sleep(500L);
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
                this.recording = false;
                this.recorder = null;
            }
            this.recordHandler.sendEmptyMessageDelayed(4, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before startRecording, which records into audioFilePath. The file name is the
     * current time in milliseconds: at 1234 ms the clip is 1234.amr inside a folder named after
     * the room, then the account. Missing parent folders are created first.
     */
    void createAudioFile() {
        this.audioFileName = String.valueOf(System.currentTimeMillis()) + ".amr";
        this.audioFilePath = "/mnt/sdcard/ruyiui/huijiakk/" + this.roomJid + "/" + AppConfig.getAccount(this.context) + "/"
                + this.audioFileName;
        File audioFile = new File(this.audioFilePath);
        if (!audioFile.exists()) {
            if (!audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Keeps the recordings out of the media scanner
            this.nomediaPath = "/mnt/sdcard/ruyiui/huijiakk/.nomedia";
            File nomediaFile = new File(this.nomediaPath);
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any recorder left over from a quick earlier press is stopped and released before a new one
     * is built; its exceptions are only logged.
     */
    void startRecording() {
        // Set before the recorder exists. If prepare or start throws, nothing is scheduled, the
        // recorder is released and this flag is cleared.
        this.recording = true;
        if (this.recorder != null) {
            try {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            } catch (IllegalStateException e) {
                Log.d(TAG,
                        "IllegalStateException \u5f55\u97f3\u5feb\u901f\u70b9\u51fb\u65f6\u51fa\u7684\u5f02\u5e38==="
                        + e);
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG,
                        "Exception \u5f55\u97f3\u5feb\u901f\u70b9\u51fb\u65f6\u51fa\u7684\u5f02\u5e38===" + e);
            }
        }
        this.recorder = new MediaRecorder();
        // The AMR narrowband format and encoder match the
        // .amr name. MediaRecorder requires source, format, file and encoder in this order before
        // prepare().
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        this.recorder.setOutputFile(this.audioFilePath);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            this.recorder.prepare();
            this.recorder.start();
            // Message 3 starts the level display after 500 ms. Message 2 ends the recording after
            // 50.5 seconds; any earlier message 2 is removed first, so a previous recording's
            // timeout cannot cut this one short.
            this.recordHandler.sendEmptyMessageDelayed(3, 500L);
            this.recordHandler.removeMessages(2);
            this.recordHandler.sendEmptyMessageDelayed(2, 50500L);
        } catch (Exception e) {
            e.printStackTrace();
            this.recorder.release();
            this.recorder = null;
            this.recording = false;
        }
    }

    /**
     * Resets the window to the newest five rows and binds a new adapter. allMessages is newest
     * first, so the first five are taken and then added in reverse to put the oldest at the top.
     * With eight rows whose _id runs 8 down to 1, the list shows 4, 5, 6, 7, 8, loadedCount is 5
     * and hasMoreMessages is true. Must follow loadMessages.
     */
    final void refreshMessageList() {
        int i = 0;

        List newestMessages = new ArrayList();
        newestMessages.clear();
        this.visibleMessages.clear();
        this.uniqueMessages.clear();

        this.hasMoreMessages = false;
        int j;
        if(this.allMessages.size() > 5) {
            this.hasMoreMessages = true;
            j = 5;
        } else {
            j = this.allMessages.size();
            this.hasMoreMessages = false;
        }

        // loadedCount counts rows taken from allMessages, including any dropped as duplicates, so
        // the next page starts after them.
        this.loadedCount = j;
        newestMessages.clear();
        for (int k = 0; k < j; k++) {
            newestMessages.add(this.allMessages.get(k));
        }

        i = newestMessages.size() - 1;
        for (int m = i; m >= 0; m--) {
            String id = ((RoomMessage) newestMessages.get(m)).getKey();
            if (!this.uniqueMessages.containsKey(id)) {
                this.uniqueMessages.put(id, (RoomMessage) newestMessages.get(m));
                this.visibleMessages.add((RoomMessage) newestMessages.get(m));
            }
        }

        // setAdapterWithTime is MyListView's own method; a new adapter is built around the same
        // visibleMessages list object each time.
        this.messageAdapter = new MessageAdapter(this.context, this.visibleMessages);
        this.messageListView.setAdapterWithTime(this.messageAdapter);
        this.messageAdapter.notifyDataSetChanged();

    }

    /**
     * Widens the window by five older rows and rebuilds visibleMessages in place, oldest first.
     * With 12 rows and loadedCount 5 it shows 10 rows and keeps hasMoreMessages true; the next
     * call shows all 12 and sets it false. It neither notifies nor replaces the adapter, so
     * ListRefreshListener calls notifyDataSetChanged afterwards.
     */
    final void loadMoreMessages() {
        int i = 0;
        this.hasMoreMessages = false;
        List newestMessages = new ArrayList();

        this.visibleMessages.clear();
        this.uniqueMessages.clear();

        int j;
        if (this.allMessages.size() > this.loadedCount + 5) {
            j = this.loadedCount + 5;
            this.hasMoreMessages = true;
        } else {
            j = this.allMessages.size();
            this.hasMoreMessages = false;
        }

        while (true) {
            if (i >= j) {
                break;
            }
            newestMessages.add(this.allMessages.get(i));
            i++;
        }
        i = newestMessages.size() - 1;
        for (int k = i; k >= 0; k--) {
            String id = ((RoomMessage) newestMessages.get(k)).getKey();
            if (!this.uniqueMessages.containsKey(id)) {
                this.uniqueMessages.put(id, (RoomMessage) newestMessages.get(k));
                this.visibleMessages.add((RoomMessage) newestMessages.get(k));
            }
        }

        this.loadedCount = j;
    }

    /**
     * Results other than RESULT_OK are dropped. Code 0 stores and sends a text, 10 handles a
     * picked or cropped picture, 14 a camera shot and 17 the output of CropImageActivity. With the
     * flags as they start (cropEnabled false, uploadEnabled true), codes 10 and 14 go straight to
     * upload.
     */
    @Override
    public void onActivityResult(int originReqCode, int code, Intent intent) {
        super.onActivityResult(originReqCode, code, intent);
        // Any other result code is ignored.
        if (code == Activity.RESULT_OK) {
            Cursor cursor = null;
            switch (originReqCode) {
                default:
                    return;
                case 0:
                    String body = intent.getStringExtra("body");
                    if (body != null && body.length() != 0) {
                        // The message id is the account followed by the current milliseconds:
                        // account "bob" at 1000 ms gives "bob1000". The packet content wraps that
                        // id in messageIdMarker and the body in messageBodyMarker.
                        String messageId = AppConfig.getAccount(this.context) + System.currentTimeMillis();
                        String packetId = AppConfig.messageIdMarker + messageId + AppConfig.messageIdMarker;
                        String content = packetId + AppConfig.messageBodyMarker + body + AppConfig.messageBodyMarker;

                        ContentValues values = new ContentValues();
                        values.put("room_message_id", messageId);
                        values.put("room_jid", this.roomJid);
                        values.put("sender", AppConfig.getAccount(this.context));
                        values.put("time", Long.valueOf(System.currentTimeMillis()));
                        // Stored as pending (1) and already read; "-1" means no attachment.
                        // TextSendTask later moves the state to 4 or 3.
                        values.put("sender_state", Integer.valueOf(1));
                        values.put("content", content);
                        values.put("room_messsage_content_local", body);
                        values.put("room_message_type", "message_type_text");
                        values.put("read_state", Integer.valueOf(1));
                        values.put("message_attachment_id", "-1");
                        this.context.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, values);
                        Intent newIntent = new Intent();
                        // This action is one the registered receiver answers by marking rows read
                        // and reloading, so the pending message shows at once.
                        newIntent.setAction("com.android.ACTION_NEW_GROUP_CHAT_LOGIN");
                        this.context.sendBroadcast(newIntent);
                        // The send runs on its own thread because joining and sending block on the
                        // network.
                        new Thread(new TextSendTask(this, body, content, messageId)).start();
                        return;
                    }

                    // An empty or missing body only shows a toast.
                    RuyiToast.show(this.context, this.context.getString(2131493450));
                    return;
                case 10: {
                    if (this.cropEnabled) {
                        if (intent != null) {
                            try {
                                Uri imgUri = intent.getData();
                                // A content URI has an authority and is turned into a file path
                                // through its _data column; a plain file URI has none, and its
                                // path is used as it stands. Exceptions in this branch are dropped
                                // without a message.
                                if (!TextUtils.isEmpty(imgUri.getAuthority())) {
                                    String path = null;
                                    try {
                                        cursor = getContentResolver().query(imgUri, new String[]{"_data"}, null, null, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            path = cursor.getString(cursor.getColumnIndex("_data"));
                                        } else {
                                            RuyiToast.show(this.context, this.context.getString(2131493881));
                                            return;
                                        }
                                    } catch (Exception e2) {

                                        e2.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }


                                    Log.i(TAG, "path=" + path);
                                    if (path != null) {
                                        Intent cropIntent = new Intent(this, CropImageActivity.class);
                                        cropIntent.putExtra("path", path);
                                        // 17 is cropRequestCode; the cropped file comes back to
                                        // case 17.
                                        startActivityForResult(cropIntent, 17);
                                    }
                                } else {
                                    Log.i(TAG, "path=" + imgUri.getPath());
                                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                                    cropIntent.putExtra("path", imgUri.getPath());
                                    startActivityForResult(cropIntent, 17);
                                }
                            } catch (Exception e2) {

                            }
                        }
                    } else if (this.uploadEnabled) {
                        if (intent != null) {
                            try {
                                Uri uri = intent.getData();
                                String[] proj = {"_data"};
                                String pickedPath = null;
                                try {
                                    // picturePath changes only when the query yields a row;
                                    // without one a toast is shown and nothing is uploaded.
                                    cursor = getContentResolver().query(uri, proj, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        int actual_image_column_index = cursor.getColumnIndex("_data");
                                        String img_path = cursor.getString(actual_image_column_index);
                                        this.picturePath = img_path;
                                        pickedPath = img_path;
                                        cursor.close();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                                Log.d(TAG, "mUploadPicturePath=" + this.picturePath);

                                if (pickedPath == null) {
                                    RuyiToast.show(this.context, this.context.getString(2131493881));
                                    return;
                                }
                                new PictureUploadTask(this.context, this.roomJid, this.picturePath).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e(TAG, "data is null");
                        }
                    } else {
                        // This branch takes the result of the system crop started by case 14,
                        // which uses request 10 and asks for return-data, so the cropped bitmap
                        // comes in the data extra. It is saved to a new file and that file is
                        // uploaded.
                        this.pictureBitmap = ((Bitmap) intent.getParcelableExtra("data"));

                        this.pictureBytes = ImageFiles.toBytes(this.pictureBitmap);
                        this.picturePath = ImageBlurer.createPicturePath(this.context, this.roomJid);

                        ImageFiles.save(this.pictureBytes, this.picturePath);

                        new PictureUploadTask(this.context, this.roomJid, this.picturePath).start();

                    }


                    return;
                }
                case 14: {
                    if (this.cropEnabled) {
                        Intent cropIntent = new Intent(this, CropImageActivity.class);
                        // picturePath was set by CameraClickListener, and the camera wrote the
                        // shot to that file through EXTRA_OUTPUT.
                        cropIntent.putExtra("path", this.picturePath);
                        startActivityForResult(cropIntent, 17);
                    } else if (this.uploadEnabled) {
                        new PictureUploadTask(this.context, this.roomJid, this.picturePath).start();

                    } else {
                        Uri imageUri = Uri.fromFile(new File(this.picturePath));

                        Display display = ((Activity)context)
                                .getWindowManager().getDefaultDisplay();
                        // Crop output size from the display: 480 px wide minus a 40 px dimension
                        // gives 440, and 800 px high times 0.47 gives 376.
                        int cropWidth = display.getWidth()
                                - (int) context.getResources().getDimension(2131427458);

                        int cropHeight = (int)(display.getHeight()*0.47);
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(imageUri, "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("aspectX", 474);
                        cropIntent.putExtra("aspectY", 367);
                        cropIntent.putExtra("outputX", cropWidth);
                        cropIntent.putExtra("outputY", cropHeight);
                        cropIntent.putExtra("return-data", true);


                        // The cropped picture comes back with request 10 and is handled by the
                        // last branch of case 10, which runs under the same flag values as this
                        // one.
                        startActivityForResult(cropIntent, galleryRequestCode);
                    }
                    return;
                }
                case 17:
                    if (intent != null) {
                        // CropImageActivity returns the cropped file's path in the path extra;
                        // without it nothing is uploaded.
                        picturePath = intent.getStringExtra("path");
                        if (picturePath != null) {
                            new PictureUploadTask(context, roomJid, picturePath).start();
                        }
                    }
                    return;

            }
        }
    }

    /**
     * Dispatches by view id: back, the more menu, system messages, send text, picture source, and
     * Wi-Fi settings. The text and picture entries stop voice playback first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131165207:
                Intent roomListIntent = new Intent();
                roomListIntent.setClass(this.context, RoomListActivity.class);
                // Activities above an existing
                // RoomListActivity are closed.
                roomListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(roomListIntent);
                // This screen closes after RoomListActivity is brought forward.
                finish();
                return;
            case 2131165276: {
                final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
                View view = LayoutInflater.from(this.context).inflate(2130903198, null);
                dialog.setView(view);

                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setContentView(2130903198);
                ((Activity) context).getWindowManager();

                ThemeUtils.applyDialogSize(context, window);

                LinearLayout background = (LinearLayout) window.findViewById(2131165205);
                int colorIndex = ThemeUtils.getDialogThemeIndex(context);
                background.setBackgroundResource(ThemeResources.dialogBackgrounds[colorIndex]);
                window.findViewById(2131165208);

                Button editButton = (Button) window.findViewById(2131165640);
                editButton.setText(context.getString(2131493292));
                // The first menu entry stays hidden, so its listener never fires from this dialog
                // while the entry is gone.
                editButton.setVisibility(View.GONE);
                editButton.setOnClickListener(new MenuFirstClickListener(this, dialog));

                Button recordingButton = (Button) window.findViewById(2131165641);
                recordingButton.setText(context.getString(2131493461));
                recordingButton.setOnClickListener(new MenuSecondClickListener(this, dialog));

                Button deleteChatHistoryButton = (Button) window.findViewById(2131165642);
                deleteChatHistoryButton.setText(context.getString(2131493462));
                deleteChatHistoryButton.setOnClickListener(new MenuThirdClickListener(this, dialog));

                Button invitationFriendButton = (Button) window.findViewById(2131165900);
                invitationFriendButton.setText(context.getString(2131493470));
                invitationFriendButton.setOnClickListener(new MenuFourthClickListener(this, dialog));

                Button reportButton = (Button) window.findViewById(2131165901);
                reportButton.setText(context.getString(2131493619));
                reportButton.setOnClickListener(new MenuFifthClickListener(this, dialog));
            }


            return;
            case 2131166005: {
                Intent systemMessageIntent = new Intent();

                systemMessageIntent.setClass(this.context, SystemMessageActivity.class);
                startActivity(systemMessageIntent);
            }

            return;

            case 2131166011: {
                if (this.connectionManager.isActive()) {
                    this.connectionManager.stop();
                    this.connectionManager.reset();
                    AppConfig.audioStopped = true;
                }
                Intent sendTextIntent = new Intent();
                sendTextIntent.setClass(getApplicationContext(), SendTextActivity.class);
                sendTextIntent.putExtra("mRoomName", this.roomJid);
                // The text typed there returns to onActivityResult with request 0.
                startActivityForResult(sendTextIntent, 0);
            }
            return;

            case 2131166013: {

                if (this.connectionManager.isActive()) {
                    this.connectionManager.stop();
                    this.connectionManager.reset();
                    AppConfig.audioStopped = true;
                }

                // Pictures need external storage; without it only a toast is shown.
                if (isSdCardMounted()) {
                    final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
                    View view = LayoutInflater.from(this.context).inflate(2130903195, null);
                    dialog.setView(view);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setContentView(2130903195);
                    ((Activity) context).getWindowManager();

                    ThemeUtils.applyDialogSize(context, window);

                    Button photoButton = (Button) window.findViewById(2131165640);
                    Button albumButton = (Button) window.findViewById(2131165641);
                    TextView titleText = (TextView) window.findViewById(2131165208);

                    titleText.setTextSize(ThemeUtils.getTextSize(context));
                    photoButton.setTextSize(ThemeUtils.getTextSize(context));
                    albumButton.setTextSize(ThemeUtils.getTextSize(context));
                    photoButton.setText(context.getResources().getString(2131493412));
                    albumButton.setText(context.getResources().getString(2131493413));
                    LinearLayout backrpund = (LinearLayout) window.findViewById(2131165205);
                    // This dialog takes its color from getThemeIndex, while the other dialogs use
                    // getDialogThemeIndex.
                    int colorIndex = ThemeUtils.getThemeIndex(context);
                    backrpund.setBackgroundResource(ThemeResources.dialogBackgrounds[colorIndex]);
                    //照相
                    photoButton.setOnClickListener(new CameraClickListener(this, dialog));
                    //选择图片
                    albumButton.setOnClickListener(new GalleryClickListener(this, dialog));
                    return;
                }
                RuyiToast.show(this.context, this.context.getString(2131493180));
            }
            break;
            case 2131165899: {
                // Opens the system Wi-Fi settings from the offline banner.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

                startActivity(intent);
            }

        }
    }

    /**
     * Reads the room id and screen size only; views, listeners, the receiver and the message load
     * are set up in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as it must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903230);
        if (this.visibleMessages == null) {
            this.visibleMessages = new ArrayList();
        }
        if (this.uniqueMessages == null) {
            this.uniqueMessages = new HashMap();
        }
        if (this.allMessages == null) {
            this.allMessages = new ArrayList();
        }
        // hasMoreMessages is set again by the first refreshMessageList in onResume.
        this.hasMoreMessages = true;
        Display display = getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        this.context = this;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.layoutInflater = ((LayoutInflater) getSystemService("layout_inflater"));
        this.loadedCount = 0;
        this.roomJid = getIntent().getStringExtra(AppConfig.extraRoomName);
        this.uniqueMessages.clear();
        // An image path passed in the intent is uploaded straight away, but only on first
        // creation and if that file exists.
        String imagePath = getIntent().getStringExtra(RoomChooseActivity.roomExtraKey);
        LogUtil.e(TAG, "***imgLP=" + imagePath);
        if (savedInstanceState == null && (imagePath != null) && (imagePath.length() != 0)) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                this.picturePath = imagePath;
                new PictureUploadTask(this.context, this.roomJid, this.picturePath).start();
            }
        }
    }

    /**
     * Drops the adapter, lists and room reference and stops playback. With the lists null,
     * loadMessages would fail; SendStateHandler skips its reload when allMessages is null. An
     * error from recycling the bitmap is ignored, and a garbage collection is requested at the
     * end.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.messageAdapter != null) {
            this.messageAdapter.release();
            this.messageAdapter = null;
        }



        if (this.chatRoom != null) {
            this.chatRoom = null;
        }
        if (this.visibleMessages != null) {
            this.visibleMessages.clear();
            this.visibleMessages = null;
        }
        if (this.uniqueMessages != null) {
            this.uniqueMessages.clear();
            this.uniqueMessages = null;
        }
        if (this.allMessages != null) {
            this.allMessages.clear();
            this.allMessages = null;
        }

        this.roomJid = null;
        if (this.connectionManager.isActive()) {
            this.connectionManager.stop();
            this.connectionManager.reset();
            AppConfig.audioStopped = true;
        }
        if (this.pictureBitmap != null) {
            try {
                this.pictureBitmap.recycle();
            } catch (Exception e) {
            }

        }
        if (this.pictureBytes != null)
            this.pictureBytes = null;
        System.gc();
    }

    /**
     * Clears the current room in AppConfig, unregisters the receiver that onResume registered, and
     * fully releases an active player. The register and unregister calls must stay paired across
     * onResume and onPause, because unregistering a receiver that is not registered throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppConfig.setCurrentRoom(this.context, null);
        unregisterReceiver(this.messageReceiver);
        if (this.connectionManager.isActive()) {
            this.connectionManager.stop();
            this.connectionManager.reset();
            // Released only when it was active; the field takes the new one the rows play through.
            this.connectionManager.release();
            this.connectionManager = ConnectionManager.getInstance();
            AppConfig.audioStopped = true;
        }
    }

    /**
     * One receiver instance, registered in each onResume and unregistered in each onPause.
     */
    private BroadcastReceiver messageReceiver = new RoomChatReceiver(this);

    /**
     * The no-looper Handler constructor binds to the looper of the constructing thread, the main
     * thread, so recording messages run on the UI thread.
     */
    Handler recordHandler = new RecordHandler(this);

    /**
     * Together with uploadEnabled, picks the branch that results 10 and 14 take; nothing in this
     * class changes either flag.
     */
    boolean cropEnabled = false;

    boolean uploadEnabled = true;

    /**
     * Runs on every return to the screen: finds the views and sets the listeners again, marks this
     * room's unread rows as read, loads the newest messages, records this room as the current one,
     * and registers the receiver. The room itself is joined later, by a connectivity broadcast or
     * by the first text send.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        System.gc();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(2131165206);
        int backIndex = ThemeUtils.getBackgroundIndex(context);
        mainLayout.setBackgroundResource(ThemeUtils.backgrounds[backIndex]);

        backButton = (ImageButton) this.findViewById(2131165207);
        backButton.setOnClickListener(this);

        moreButton = (ImageButton) this.findViewById(2131165276);
        moreButton.setOnClickListener(this);


        this.recordTipLayout = ((RelativeLayout) findViewById(2131166007));
        this.voiceLevelLayout = ((RelativeLayout) findViewById(2131166008));
        this.recordCancelLayout = ((RelativeLayout) findViewById(2131166009));
        this.recordHintView = ((TextView) findViewById(2131166010));

        this.messageListView = ((MyListView) findViewById(2131166004));
        this.messageListView.setOnRefreshListener(new ListRefreshListener(this));
        MessageLongClickListener messageLongClickListener = new MessageLongClickListener(this);
        this.messageListView.setOnItemLongClickListener(messageLongClickListener);
        titleView = (TextView) this.findViewById(2131165208);
        titleView.setTextSize(ThemeUtils.getTextSize(this.context));
        // The title comes from the intent subject, or from the stored room info when the intent
        // has none; the check further down sets it again, preferring the stored subject.
        String subject = getIntent().getStringExtra(AppConfig.extraRoomSubject);
        if(subject == null) {
            subject = RoomInfoProvider.getRoomSubject(this.context, getIntent().getStringExtra(AppConfig.extraRoomName));
        }

        titleView.setText(subject);


        inflater = getLayoutInflater();
        sendTextButton = (Button) this.findViewById(2131166011);
        sendTextButton.setOnClickListener(this);
        cameraButton = (Button) this.findViewById(2131166013);
        cameraButton.setOnClickListener(this);

        voiceButton = (Button) this.findViewById(2131166012);
        voiceButton.setOnTouchListener(new VoiceTouchListener(this));
        voiceButton.setOnLongClickListener(new VoiceLongClickListener(this));
        toolbarLayout = (LinearLayout) this.findViewById(2131166006);
        systemMessageButton = (Button) this.findViewById(2131166005);
        systemMessageButton.setOnClickListener(this);

        wifiLayout = (RelativeLayout) findViewById(2131165898);
        wifiButton = (Button) findViewById(2131165899);
        wifiButton.setOnClickListener(this);

        AppInitializer.init(getApplicationContext());

        String[] selectionArgs = new String[2];
        selectionArgs[0] = ("" + this.roomJid);
        selectionArgs[1] = "0";
        ContentValues values = new ContentValues();
        values.put("read_state", Integer.valueOf(1));
        // Turns read_state 0 into 1 for this room only, matching the two arguments roomJid and
        // "0".
        this.context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, values, "room_jid = ? and read_state =?", selectionArgs);

        loadMessages();
        refreshMessageList();
        loadMessages();
        refreshMessageList();
        AppConfig.setCurrentRoom(this.context, this.roomJid);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.ACTION_NEW_GROUP_CHAT_LOGIN");
        intentFilter.addAction("com.android.ACTION_NEW_GROUP_CHAT");
        intentFilter.addAction("com.android.ACTION_FILE_DOWNLOAD");
        intentFilter.addAction("com.android.ACTION_SYSTEM_MESSAGE_NEW");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.android.ACTION_NEW_GROUP_CHAT_LOGIN_UPDATE");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to this receiver;
        // system broadcasts such as CONNECTIVITY_CHANGE still arrive.
        this.registerReceiver(this.messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        String currentRoomSubject = RoomInfoProvider.getRoomSubject(this.context, getIntent().getStringExtra(AppConfig.extraRoomName));
        String intentRoomSubject = getIntent().getStringExtra(AppConfig.extraRoomSubject);
        LogUtil.d(TAG, "currentSubject=" + currentRoomSubject);
        LogUtil.d(TAG, "intentSubject=" + intentRoomSubject);
        if(currentRoomSubject == null) {
            titleView.setText(intentRoomSubject);
        }else{
            titleView.setText(currentRoomSubject);
        }

    }

    /**
     * Cancels the notification this app posted under that id each time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4387);
    }

    /**
     * Closes the dialog and nothing else; the activity argument is not stored.
     */
    static class DismissDialogListener implements View.OnClickListener {
        private final AlertDialog dialog;

        DismissDialogListener(RoomChatActivity activity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** Deletes the long-pressed message from the phone. */
    static class ConfirmDialogListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;
        private final int position;

        /**
         * position is read only when the button is pressed, so it must still point at the same
         * entry of visibleMessages; a reload between the long press and the press changes that
         * list.
         */
        ConfirmDialogListener(RoomChatActivity activity, AlertDialog dialog, int position) {
            this.activity = activity;
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            RoomMessage message = (RoomMessage) activity.visibleMessages.get(position);
            // Deletes by the row's _id, then rereads the table and rebuilds the window.
            activity.getContentResolver().delete(DatabaseUris.ROOM_MESSAGE_URI, "_id = ?", new String[] { "" + message.getId() });
            activity.loadMessages();
            activity.refreshMessageList();
            dialog.dismiss();
        }
    }

    /** Message 3: a send state changed; show the list again. */
    static class SendStateHandler extends Handler {
        private final RoomChatActivity activity;

        /**
         * The looper passed in decides the thread that runs handleMessage; the activity passes the
         * main looper.
         */
        SendStateHandler(RoomChatActivity activity, Looper looper) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the reload before onResume has found the list view and after onDestroy has
            // cleared allMessages.
            if (msg.what == 3 && activity.messageListView != null && activity.allMessages != null) {
                activity.loadMessages();
                activity.refreshMessageList();
            }
        }
    }

    /** Recording: 0/3 show the voice level, 2 ends a recording at 50 s, 4 sends the recording. */
    static class RecordHandler extends Handler {
        private final RoomChatActivity activity;

        /**
         * Bound to the looper of the constructing thread.
         */
        RecordHandler(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            case 3:
                activity.updateVoiceLevel();
                break;
            case 2:
                // The stop runs on a new thread because stopRecording sleeps; if the finger
                // already ended the recording, recording is false and nothing happens.
                if (activity.recording) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.stopRecording();
                        }
                    }).start();
                }
                break;
            case 4:
                // Both overlays are hidden whether or not the clip is sent.
                activity.recordTipLayout.setVisibility(View.GONE);
                activity.recordCancelLayout.setVisibility(View.GONE);
                File audio = new File(activity.audioFilePath);
                // File.length gives 0 for a missing file, so a clip that was never written is not
                // uploaded, and neither is one the user slid away to cancel.
                if (!activity.recordCancelled && audio.length() > 0) {
                    new PictureUploadTask(activity.context, activity.roomJid, activity.audioFilePath, true).start();
                }
                break;
            }
        }
    }

    /** New messages and connection changes while the room is open. */
    static class RoomChatReceiver extends BroadcastReceiver {
        private final RoomChatActivity activity;

        RoomChatReceiver(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The banner shows while the network is down. When it comes back, the old room object
            // is dropped and the room joined again on a worker thread, under the same lock that
            // TextSendTask takes.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                boolean up = ConnectionUtil.isNetworkAvailable(context);
                activity.wifiLayout.setVisibility(up ? View.GONE : View.VISIBLE);
                if (up) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // the room joined on the lost connection is forgotten and joined again
                            synchronized (activity) {
                                activity.detachRoom();
                                activity.joinRoom();
                            }
                        }
                    }).start();
                }
                return;
            }
            // Only makes the system-message button visible; no rows are touched.
            if ("com.android.ACTION_SYSTEM_MESSAGE_NEW".equals(action)) {
                activity.systemMessageButton.setVisibility(View.VISIBLE);
                return;
            }
            // messages arriving while the room is open are read at once
            ContentValues values = new ContentValues();
            values.put("read_state", 1);
            // The remaining four actions mark this room's unread rows read and reload the list,
            // since the screen is open.
            context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, values, "room_jid = ? and read_state = 0",
                    new String[] { "" + activity.roomJid });
            activity.loadMessages();
            activity.refreshMessageList();
        }
    }

    /** Sends a stored text message into the room and records whether it left. */
    static class TextSendTask implements Runnable {
        private final RoomChatActivity activity;
        private final String body;
        private final String content;
        private final String messageId;

        /**
         * body is used only for logging; content is what goes to the room.
         */
        TextSendTask(RoomChatActivity activity, String body, String content, String messageId) {
            this.activity = activity;
            this.body = body;
            this.content = content;
            this.messageId = messageId;
        }

        @Override
        public void run() {
            org.jivesoftware.smackx.muc.MultiUserChat room;
            // Holding the lock keeps the connectivity rejoin and other sends from replacing
            // chatRoom while this thread drops a room that is not joined and joins again. joinRoom
            // does nothing while a room object remains.
            synchronized (activity) {
                if (activity.chatRoom != null && !activity.chatRoom.isJoined()) {
                    activity.detachRoom();
                }
                activity.joinRoom();
                room = activity.chatRoom;
            }
            // Without a joined room the message is marked failed (3) and nothing is sent.
            if (room == null || !room.isJoined()) {
                activity.setSendStateFailed(messageId);
                return;
            }
            try {
                room.sendMessage(content);
                ContentValues values = new ContentValues();
                values.put("sender_state", activity.stateDone);
                // The sender_state = 1 condition limits the update to rows still pending, and
                // message 3 then reloads the list on the UI thread.
                activity.context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, values,
                        "room_message_id = ? and sender_state = 1", new String[] { messageId });
                activity.sendStateHandler.sendEmptyMessage(3);
            } catch (Exception e) {
                LogUtil.e("TextSendTask", "send " + body + ": " + e);
                activity.setSendStateFailed(messageId);
            }
        }
    }

    /**
     * Uploads a picture (or a voice recording) of the room to the picture server, stores the message
     * and sends its link into the room.
     */
    static class PictureUploadTask extends Thread {
        private final Context context;
        private final String roomJid;
        private final String path;
        private final boolean voice;

        PictureUploadTask(Context context, String roomJid, String path) {
            this(context, roomJid, path, false);
        }

        PictureUploadTask(Context context, String roomJid, String path, boolean voice) {
            // Keeps only the application context, so the thread does not hold the activity after
            // it closes.
            this.context = context.getApplicationContext();
            this.roomJid = roomJid;
            this.path = path;
            this.voice = voice;
        }

        @Override
        public void run() {
            String account = AppConfig.getAccount(context);
            String messageId = account + System.currentTimeMillis();
            File file = new File(path);
            // Upload name from the account and the current milliseconds: account "bob" at 1000 ms
            // gives bob1000.jpg, or bob1000.amr for a voice clip.
            String name = messageId + (voice ? ".amr" : ".jpg");
            // The buffer is sized from the file length; a missing file gives length 0 and so an
            // empty buffer.
            byte[] bytes = new byte[(int) file.length()];
            try {
                java.io.FileInputStream in = new java.io.FileInputStream(file);
                // read may return fewer bytes than asked for, so the loop repeats until the buffer
                // is full or read returns -1 at end of file.
                for (int done = 0, n; done < bytes.length && (n = in.read(bytes, done, bytes.length - done)) > 0;) {
                    done += n;
                }
                in.close();
            } catch (IOException e) {
                // A file that cannot be read ends the task without storing a row.
                return;
            }
            String url = ConnectionUtil.request("/picture/upload", "room=" + ConnectionUtil.encode(roomJid) + "&sender="
                    + ConnectionUtil.encode(account) + "&name=" + ConnectionUtil.encode(name), bytes);
            // The body is a type prefix followed by the address the server returned; with a null
            // address the stored text ends in "null".
            String body = (voice ? AppConfig.VOICE_PREFIX : AppConfig.PICTURE_PREFIX) + url;
            String content = AppConfig.messageIdMarker + messageId + AppConfig.messageIdMarker + AppConfig.messageBodyMarker + body
                    + AppConfig.messageBodyMarker;
            ContentValues values = new ContentValues();
            values.put("room_message_id", messageId);
            values.put("room_jid", roomJid);
            values.put("sender", account);
            values.put("time", Long.valueOf(System.currentTimeMillis()));
            // A failed upload (null address) is stored at once as failed (3) with no attachment
            // and is not sent; otherwise it starts pending (1).
            values.put("sender_state", url == null ? 3 : 1);
            values.put("content", content);
            // The local file path is what the adapter loads for picture rows and plays for voice
            // rows.
            values.put("room_messsage_content_local", path);
            values.put("room_message_type", voice ? "message_type_voice" : "message_type_image");
            values.put("read_state", 1);
            values.put("message_attachment_id", url == null ? "-1" : url);
            context.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, values);
            // While this screen is resumed, the receiver answers this broadcast, and the update
            // broadcast further down, by reloading the list.
            context.sendBroadcast(new Intent("com.android.ACTION_NEW_GROUP_CHAT_LOGIN"));
            if (url == null) {
                return;
            }
            ContentValues state = new ContentValues();
            // Sending goes through NetWorkConnectService rather than the activity's chatRoom; its
            // true or false result becomes state 4 or 3 for rows still pending.
            state.put("sender_state", NetWorkConnectService.sendMessage(context, roomJid, content) ? 4 : 3);
            context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, state, "room_message_id = ? and sender_state = 1",
                    new String[] { messageId });
            context.sendBroadcast(new Intent("com.android.ACTION_NEW_GROUP_CHAT_LOGIN_UPDATE"));
        }
    }

    /** The hidden "edit" entry: the room's details. */
    static class MenuFirstClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        MenuFirstClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(activity, RoomEditActivity.class);
            // The room is passed under EXTRA_ROOM_JID; the other menu entries use EXTRA_ROOM_ID.
            intent.putExtra(AppConfig.EXTRA_ROOM_JID, activity.roomJid);
            activity.startActivity(intent);
        }
    }

    /** The room's pictures. */
    static class MenuSecondClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        MenuSecondClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(activity, RoomPictureBrowserActivity.class);
            intent.putExtra(AppConfig.EXTRA_ROOM_ID, activity.roomJid);
            // The title shown on this screen is passed on as the browser's title.
            intent.putExtra(AppConfig.EXTRA_TITLE, activity.titleView.getText().toString());
            activity.startActivity(intent);
        }
    }

    /** Deletes the room's chat history from the phone. */
    static class MenuThirdClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        MenuThirdClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Deletes every stored row of this room without a further prompt, then rebuilds the
            // list, which is then empty.
            activity.getContentResolver().delete(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ?", new String[] { "" + activity.roomJid });
            activity.loadMessages();
            activity.refreshMessageList();
        }
    }

    /** Invite a family member. */
    static class MenuFourthClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        MenuFourthClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(activity, MemberInviteActivity.class);
            intent.putExtra(AppConfig.EXTRA_ROOM_ID, activity.roomJid);
            activity.startActivity(intent);
        }
    }

    /** Reports the room to the room server. */
    static class MenuFifthClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        MenuFifthClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Both values are encoded before being put into the query.
            final String query = "jid=" + ConnectionUtil.encode(activity.roomJid) + "&member="
                    + ConnectionUtil.encode(AppConfig.getAccount(activity));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread because it blocks on the network; the server's reply
                    // is not read.
                    ConnectionUtil.request("/room/report", query, null);
                }
            }).start();
        }
    }

    /** Takes a picture for the room with the camera (request 14). */
    static class CameraClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        CameraClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // picturePath must be set before the camera starts, because the result for request 14
            // reads it.
            activity.picturePath = ImageBlurer.createPicturePath(activity.context, activity.roomJid);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full-size picture to that file instead of
            // returning a thumbnail.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.picturePath)));
            activity.startActivityForResult(intent, activity.cameraRequestCode);
        }
    }

    /** Picks a picture from the gallery (request 10). */
    static class GalleryClickListener implements View.OnClickListener {
        private final RoomChatActivity activity;
        private final AlertDialog dialog;

        GalleryClickListener(RoomChatActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The chosen picture comes back as a URI with request 10.
            activity.startActivityForResult(intent, activity.galleryRequestCode);
        }
    }

    /** Pulling the list down shows five older messages. */
    static class ListRefreshListener implements MyListView.RefreshListener {
        private final RoomChatActivity activity;

        ListRefreshListener(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // loadMoreMessages edits the list the adapter already holds, so the adapter has to be
            // told. It was created by refreshMessageList in onResume.
            activity.loadMoreMessages();
            activity.messageAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh state of the list view.
            activity.messageListView.refreshComplete();
        }
    }

    /** A long press on a message offers to delete it. */
    static class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
        private final RoomChatActivity activity;

        MessageLongClickListener(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the list's header rows, so they are subtracted to index
            // visibleMessages; a press on a header, or beyond the list, returns false and is not
            // consumed.
            int index = position - activity.messageListView.getHeaderViewsCount();
            if (index < 0 || index >= activity.visibleMessages.size()) {
                return false;
            }
            activity.showConfirmDialog(index);
            return true;
        }
    }

    /** Holding the voice button records; sliding up off it cancels; letting go sends. */
    static class VoiceTouchListener implements View.OnTouchListener {
        private final RoomChatActivity activity;

        VoiceTouchListener(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the button's own touch handling go on, which is what detects
            // the long press and calls VoiceLongClickListener.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.recordCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activity.recording) {
                    // getY is measured from the button's top edge, so a finger 30 px above the
                    // button gives -30 and cancels; sliding back onto the button undoes the
                    // cancel.
                    activity.recordCancelled = event.getY() < 0;
                    activity.recordCancelLayout.setVisibility(activity.recordCancelled ? View.VISIBLE : View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activity.recording) {
                    // Stops on a new thread because stopRecording sleeps; a short tap that never
                    // reached the long press leaves recording false and does nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.stopRecording();
                        }
                    }).start();
                }
                break;
            }
            return false;
        }
    }

    /** A long press on the voice button starts recording. */
    static class VoiceLongClickListener implements View.OnLongClickListener {
        private final RoomChatActivity activity;

        VoiceLongClickListener(RoomChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            // Without external storage there is nowhere to write the clip, so only a toast is
            // shown.
            if (!isSdCardMounted()) {
                RuyiToast.show(activity, activity.getString(2131493180));
                return true;
            }
            if (activity.connectionManager != null && activity.connectionManager.isActive()) {
                activity.connectionManager.stop();
                activity.connectionManager.reset();
                AppConfig.audioStopped = true;
            }
            // The file must exist and its path be set before startRecording hands it to the
            // recorder.
            activity.createAudioFile();
            activity.startRecording();
            activity.recordTipLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /** Rows of the chat: sender, then the text, the picture (opens the viewer) or a voice (plays). */
    static class MessageAdapter extends BaseAdapter {
        private Context context;
        private List messages;
        private final String account;

        /**
         * Holds the same list object as visibleMessages, so changes to that list show after
         * notifyDataSetChanged. The account is read once and compared with each sender to place
         * rows.
         */
        MessageAdapter(Context context, List messages) {
            this.context = context;
            this.messages = messages;
            this.account = AppConfig.getAccount(context);
        }

        /**
         * After release getCount returns 0, so a list still bound to this adapter shows no rows.
         */
        void release() {
            context = null;
            messages = null;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ((RoomMessage) messages.get(position)).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the visibility of both the text and
            // the image views; the root of the row layout must be a LinearLayout for the gravity
            // cast.
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.room_message_item, parent, false);
            final RoomMessage message = (RoomMessage) messages.get(position);
            boolean own = message.getSender() != null && message.getSender().equals(account);
            ((LinearLayout) view).setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
            TextView sender = (TextView) view.findViewById(R.id.message_sender);
            // Pending rows (1) get " ..." after the sender name and failed rows (3) get " !".
            String state = message.getSenderState() == 1 ? " ..." : message.getSenderState() == 3 ? " !" : "";
            sender.setText(MemberUtils.getNameByJid(context, message.getSender()) + state);
            TextView text = (TextView) view.findViewById(R.id.message_text);
            text.setTextSize(ThemeUtils.getTextSize(context));
            ImageView image = (ImageView) view.findViewById(R.id.message_image);
            final String local = message.getLocalContent();
            // A picture row is drawn as a picture only while its local file exists; otherwise it
            // falls to the last branch, which shows the stored local text.
            if ("message_type_image".equals(message.getMessageType()) && local != null && new File(local).exists()) {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(BitmapLoader.loadBitmap(local));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewOneImageActivity.class);
                        intent.putExtra("image_file_path", local);
                        context.startActivity(intent);
                    }
                });
            } else if ("message_type_voice".equals(message.getMessageType())) {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(context.getString(R.string.voice_message));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the clip's local file through the shared player that the activity
                        // stops before recording and on pause.
                        ConnectionManager.getInstance().play(local);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(local);
                // The click listener is cleared so a recycled row that showed a voice message does
                // not play when a text row is tapped.
                text.setOnClickListener(null);
            }
            return view;
        }
    }
}
