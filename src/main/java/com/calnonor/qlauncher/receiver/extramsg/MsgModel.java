/*
 * Message record passed between components: it carries the stored fields, an action code saying
 * what the message means, and fields parsed out of its raw text payload. Action codes are grouped
 * in blocks of MSG_ACTION_ID_SPAN, so integer division yields the block of any action. Parcel
 * writing and reading must keep the same field order, and reading ends by running parseContent, so
 * key, value, display, echo and dict are rebuilt from rawData rather than sent.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;

public class MsgModel implements Parcelable {
    /**
     * Width of each action block; getActionTypeByAction divides by it to find a block's base code.
     */
    public static final int MSG_ACTION_ID_SPAN = 1000;

    public static final int ACTION_ALL = 0;

    /**
     * Launcher消息： 1000
     */
    public static final int ACTION_LAUNCHER = 1000 * 1;
    public static final int ACTION_LAUNCHER_APP = 1000 * 1 + 1;
    public static final int ACTION_LAUNCHER_APP_REPLY = 1000 * 1 + 2;
    public static final int ACTION_LAUNCHER_MISS_YOU = 1000 * 1 + 3;
    public static final int ACTION_LAUNCHER_MISS_YOU_REPLY = 1000 * 1 + 4;
    public static final int ACTION_LAUNCHER_SYSTEM_SETTING = 1000 * 1 + 5;
    public static final int ACTION_LAUNCHER_SYSTEM_SETTING_REPLY = 1000 * 1 + 6;
    public static final int ACTION_LAUNCHER_REMOTE_VALUE_GETTING = 1000 * 1 + 7;
    public static final int ACTION_LAUNCHER_REMOTE_VALUE_GETTING_REPLY = 1000 * 1 + 8;
    /**
     * Chat codes start at 1901, still inside the 1000 block.
     */
    public static final int ACTION_LAUNCHER_CHAT = 1000 * 1 + 901;
    public static final int ACTION_LAUNCHER_CHAT_REPLY = 1000 * 1 + 901;
    
    public static final int ACTION_LAUNCHER_UPDATE_FAMILY = 1000 * 1 + 902;
    public static final int ACTION_LAUNCHER_BIND_FAMILY_REQUEST = 1000 * 1 + 903;
    public static final int ACTION_LAUNCHER_BIND_FAMILY_AGREE = 1000 * 1 + 904;
    public static final int ACTION_LAUNCHER_BIND_FAMILY_REFUSE = 1000 * 1 + 905;
    public static final int ACTION_SOCIAL_GROUP_CHAT = 1000 * 1 + 905;
    public static final int ACTION_SOCIAL_GROUP_CHAT_REPLY = 1000 * 1 + 905;
    
    /**
     * ASSISTANT:2000
     */
    public static final int ACTION_ASSISTANT = 2000 * 1;
    public static final int ACTION_ASSIST_HELP = 2000 * 1 + 1;
    public static final int ACTION_ASSIST_REPLY = 2000 * 1 + 2;//服务消息回执

    /**
     * SHOPPING:3000
     */
    public static final int ACTION_SHOPPING = 3000 * 1;
    public static final int ACTION_SHOPPING_BUY = 3000 * 1 + 1;
    public static final int ACTION_SHOPPING_BUY_REPLY = 3000 * 1 + 2;

        /** 远端系统推送消息 */
        public static final int ACTION_SYSTEM_CALLBACK = 5000 * 10;
    /**
     * 新闻4000
     */
	public static final int ACTION_NEWSCENTER = 4000;
	public static final int ACTION_NEWS_FAVORITE = 4001;
    /**
     * 家长街5000
     */
    public static final int ACTION_PARENTSTREET = 5000 * 1;
    /** 正在使用的主题 */
    public static final int ACTION_PARENTSTREET_THEME = 5000 * 1 + 5;
    /** 换壁纸 */
    public static final int ACTION_PARENTSTREET_WALLPAPER = 5000 * 1 + 3;

    /**
     * Chat6000
     */
    public static final int ACTION_GOTYE_CHAT = 6000;
    public static final int ACTION_GOTYE_CHAT_USER = 6000;
    /**
     * Group and room chat have their own blocks 7000 and 8000, so getActionTypeByAction returns
     * those rather than 6000.
     */
    public static final int ACTION_GOTYE_CHAT_GROUP = 7000;
    public static final int ACTION_GOTYE_CHAT_ROOM = 8000;

    /**
     * Notification9000
     */
    public static final int ACTION_GOTYE_NOTIFY = 9000;
    public static final int ACTION_GOTYE_NOTIFY_NONE = 9001; // 非法操作
    public static final int ACTION_GOTYE_NOTIFY_JOIN = 9002; // 加入群，申请时为同意加群
    public static final int ACTION_GOTYE_NOTIFY_LEAVE = 9003; // 离开群，群成员时为群
                                                              // Leader踢人。
    public static final int ACTION_GOTYE_NOTIFY_KICKED = 9004; // 被踢
    public static final int ACTION_GOTYE_NOTIFY_DISMISS = 9005; // 解散群
    public static final int ACTION_GOTYE_NOTIFY_INVITE = 9006; // 被邀请（仅通知群成员）
    public static final int ACTION_GOTYE_NOTIFY_APPLY = 9007; // 加群申请（仅通知群Leader）
    public static final int ACTION_GOTYE_NOTIFY_RESPAPPLY = 9008; // 加群申请回复（仅通知群Leader）

    // TODO 用数据库字段替代
    public String sender_nickname;
    public String receiver_nickname;

    public static final String EXTRA_MISS_CONTENT = "miss_content";
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_RECEIVER_NAME = "recv_name";
    public static final String EXTRA_SENDER_NICKNAME = "sender_nickname";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SENDER_ICON = "sendericon";
    public static final String EXTRA_MSG_CENTER = "msgcenter";
    public static final String EXTRA_MSG_MODEL = "msgModel";

    /**
     * Values for send state; isSendSuccess below defaults to SEND_SUCCESS.
     */
    public static final int SEND_ING = 2;
    public static final int SEND_FAIL = 0;
    public static final int SEND_SUCCESS = 1;

    public static int MSG_TYPE_TEXT = 0;
    public static int MSG_TYPE_IMAGE = 1;
    public static int MSG_TYPE_VOICE = 2;
    public static int MSG_TYPE_RICHTEXT = 3;
    public static int MSG_TYPE_GROUP = 4;

    // DB
    public int id;
    public String sender;
    public String receiver;
    public String gotye_msgid;
    public String gotye_groupid;
    /**
     * Defaults to 0, the ACTION_ALL code.
     */
    public int action = 0;
    public int action_type;
    public String rawData;
    /**
     * STATUS_UNHANDLE and STATUS_HANDLE are the two values; MsgParser sets the first and
     * MsgHttpUtility.generateMessage the second.
     */
    public int status; // 0:未处理、1:处理
    public int voice_status = 0; // 0:未播放、1:播放
    public String date;

    // launcher
    /** 消息数 注意：只能做简单的操作，不用锁。 */
    public int unread_count = -1;

    /**
     * 是否成功发送 1成功 0 失败
     */
    public int isSendSuccess = 1;

    public static final int STATUS_UNHANDLE = 0;
    public static final int STATUS_HANDLE = 1;

    /**
     * Label prefixes inside rawData; parseContent strips them, and MsgLooperReceiver builds
     * replies with them.
     */
    public static final String valueConst = "value=";
    public static final String keyConst = "key=";
    public static final String displayConst = "display=";
    public static final String echoConst = "echo=";
    public static final String dictConst = "dict=";

    /**
     * Filled only by parseContent; each stays null when rawData lacks the matching label.
     */
    public String key;
    public String value;
    public String display;
    public String echo;
    public HashMap<String, Object> dict;

    public String url;
    public String localFilepath = null;
    /**
     * Travels through the parcel only when blob_size is positive; its length should equal
     * blob_size, since the reader allocates exactly blob_size bytes.
     */
    public byte[] blob;
    public long duration = 0l;
    public int blob_size = 0;

    /**
     * Written and read as a byte array in every case, so a null array comes back as null.
     */
    public byte[] image_blob;
    
    
    /**
     * Not written to the parcel, so a copy made from one always has false here.
     */
    private boolean applyJoinGroupAgree;

    
    public boolean isApplyJoinGroupAgree() {
		return applyJoinGroupAgree;
	}

	public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
		this.applyJoinGroupAgree = applyJoinGroupAgree;
	}

	public MsgModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only would shift every later read.
     */
    public static final Parcelable.Creator<MsgModel> CREATOR = new Creator<MsgModel>() {

        @Override
        public MsgModel[] newArray(int size) {
            return new MsgModel[size];
        }

        @Override
        public MsgModel createFromParcel(Parcel source) {
            MsgModel msg = new MsgModel();
            msg.sender = source.readString();
            msg.receiver = source.readString();
            msg.action = source.readInt();
            msg.action_type = source.readInt();
            msg.id = source.readInt();
            msg.rawData = source.readString();
            msg.status = source.readInt();
            msg.date = source.readString();
            msg.sender_nickname = source.readString();
            msg.receiver_nickname = source.readString();
            msg.gotye_msgid = source.readString();
            msg.url = source.readString();
            msg.blob_size = source.readInt();
            msg.duration = source.readLong();
            msg.gotye_groupid = source.readString();
            msg.voice_status = source.readInt();
            msg.isSendSuccess = source.readInt();
            msg.localFilepath = source.readString();
            msg.image_blob = source.createByteArray();

            // Bytes follow only when blob_size is positive, matching the conditional write.
            if (msg.blob_size > 0) {
                msg.blob = new byte[msg.blob_size];
                source.readByteArray(msg.blob);
            }

            // Recomputes key, value, display, echo and dict, which are not parceled.
            parseContent(msg, msg.rawData);

            return msg;
        }
    };

    /**
     * content is like: key=Vibrate;value=yes;display=关闭
     * 
     * @param model
     */
    public static void parseContent(MsgModel model, String content) {
        // With no content, every derived field keeps whatever it already held.
        if (content == null) {
            Log.w("MsgParser", "no content");
            return;
        }

        // Example: "key=Vibrate;value=on;display=Off;dict=a:1,b:2" gives key Vibrate, value on,
        // display Off and dict {a=1, b=2}. Labels with no known prefix are ignored, and a repeated
        // prefix overwrites the earlier value.
        String[] labels = content.split(";");
        if (labels == null || labels.length == 0) {
            Log.w("MsgParser", "no parts");
            return;
        }

        int size = labels.length;
        for (int i = 0; i < size; i++) {
            if (labels[i].startsWith(MsgModel.keyConst)) {
                model.key = labels[i].substring(MsgModel.keyConst.length());

            } else if (labels[i].startsWith(MsgModel.valueConst)) {
                model.value = labels[i].substring(MsgModel.valueConst.length());

            } else if (labels[i].startsWith(MsgModel.displayConst)) {
                model.display = labels[i]
                        .substring(MsgModel.displayConst.length());
            } else if (labels[i].startsWith(MsgModel.echoConst)) {
                model.echo = labels[i].substring(MsgModel.echoConst.length());

            } else if (labels[i].startsWith(MsgModel.dictConst)) {
                String value = labels[i].substring(MsgModel.dictConst.length());
                if (value != null) {
                    // Pairs split on ":"; a pair without exactly one colon, such as "c" or
                    // "c:1:2", is skipped, and values are stored as Strings.
                    String[] dictPairs = value.split(",");
                    if (dictPairs == null || dictPairs.length <= 0) {
                        continue;
                    }

                    // A new map replaces any dict built from an earlier dict label.
                    model.dict = new HashMap<String, Object>();
                    for (int j = 0; j < dictPairs.length; j++) {
                        String[] keyvalue = dictPairs[j].split(":");
                        if (keyvalue == null || keyvalue.length != 2) {
                            continue;
                        }

                        model.dict.put(keyvalue[0], keyvalue[1]);
                    }
                }
            }
        }
    }

    public int getActionType() {
        return this.action_type;
    }

    /**
     * Rounds action down to its block base: 1005 gives 1000, 9003 gives 9000 and 50000 stays
     * 50000.
     */
    public int getActionTypeByAction() {
        return (action / MSG_ACTION_ID_SPAN) * MSG_ACTION_ID_SPAN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeInt(this.action);
        dest.writeInt(this.action_type);
        dest.writeInt(this.id);
        dest.writeString(this.rawData);
        dest.writeInt(this.status);
        dest.writeString(this.date);
        dest.writeString(this.sender_nickname);
        dest.writeString(this.receiver_nickname);
        dest.writeString(this.gotye_msgid);
        dest.writeString(this.url);
        dest.writeInt(this.blob_size);
        dest.writeLong(this.duration);
        dest.writeString(this.gotye_groupid);
        dest.writeInt(this.voice_status);
        dest.writeInt(this.isSendSuccess);
        dest.writeString(this.localFilepath);
        dest.writeByteArray(this.image_blob);
        // blob is written only when blob_size is positive and blob is present.
        if (blob_size > 0 && blob != null) {
            dest.writeByteArray(blob);
        }
    }
}
