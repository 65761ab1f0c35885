/*
 * Turns a JSON response body into MsgModel objects, parsing each payload's labels and marking each
 * unhandled, and picks the text to show for a message by its action.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.utils.NewJsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgParser {

    /**
     * Each element needs sender, receiver, content and action; an element missing one, or failing
     * in any other way, is logged and skipped while the rest are still returned.
     */
    public static ArrayList<MsgModel> parseData2MsgModel(Context context, String body) {
        ArrayList<MsgModel> msgList = new ArrayList<MsgModel>();
        NewJsonUtil newJsonUtil = new NewJsonUtil(context);
        JSONArray jsonArray = (JSONArray) newJsonUtil.parseResponseBody2Array(body).body;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json;
            try {
                json = jsonArray.getJSONObject(i);

                MsgModel msgModel = new MsgModel();
                msgModel.sender = json.getString("sender");
                msgModel.receiver = json.getString("receiver");
                msgModel.rawData = json.getString("content");
                msgModel.action = json.getInt("action");

                MsgModel.parseContent(msgModel, msgModel.rawData);

                msgModel.status = MsgModel.STATUS_UNHANDLE; // 未处理
                // Falls back to the current time in epoch milliseconds, as text, when the element
                // has no date.
                msgModel.date = json.has("date") ? json.getString("date") : String.valueOf(System
                        .currentTimeMillis());

                msgList.add(msgModel);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MsgParser", "parse message error.");
            }
        }

        return msgList;
    }

    /**
     * Same search as the private copy in MsgLooperReceiver: index of the first element containing
     * key anywhere, else -1.
     */
    public static int getArrayIndex(String[] sArray, String key) {
        int index = -1;

        for (int i = 0; i < sArray.length; i++) {
            index = sArray[i].indexOf(key);
            if (index != -1)
                return i;
        }

        return index;
    }

    /**
     * Actions 1000, 1901 and 6000 return rawData unchanged; any other action returns the display
     * label parsed from rawData, which is null when the payload had none.
     */
    public static String getMsgContent(Context context, MsgModel msgModel) {
        if (msgModel.action == MsgModel.ACTION_LAUNCHER) {
            return msgModel.rawData;
        } else if (msgModel.action == MsgModel.ACTION_LAUNCHER_CHAT) {
            return msgModel.rawData;
        } else if (msgModel.action == MsgModel.ACTION_GOTYE_CHAT) {
            return msgModel.rawData;
        } else
            return msgModel.display;
    }

}
