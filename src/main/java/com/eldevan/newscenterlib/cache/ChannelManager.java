/*
 * Reads and writes subscribed-channel rows through the content provider at
 * NewsProvider.CHANNEL_CONTENT_URI, mapping thirteen string columns to and from ChannelModel.
 * getInstance creates one process-wide instance that keeps an application context. addOneChannel
 * inserts a row and deleteOneChannel removes rows by id. isSubscriped reports whether any row has
 * the model's id. getChannelList loads all rows but leaves out one channel by name.
 */
package com.eldevan.newscenterlib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldevan.newscenterlib.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    private Context mContext = null;
    private static ChannelManager SInstance = null;

    /**
     * The application context is preferred, so the singleton does not keep a shorter-lived context
     * such as an Activity alive.
     */
    private ChannelManager (Context context) {
        if (mContext == null) {
            if (context.getApplicationContext() != null) {
                mContext = context.getApplicationContext();
            } else {
                mContext = context;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's context is used; later context arguments are ignored.
     */
    public static synchronized ChannelManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new ChannelManager(context);
        }

        return SInstance;
    }


    /**
     * 从数据库获取频道列表
     */
    public List<ChannelModel> getChannelList() {
        // Always returns a list, never null; it is empty when the query fails or matches nothing.
        List<ChannelModel> list = new ArrayList<ChannelModel>();
        Cursor c = null;
        try {
            // Passing no projection, selection or sort order returns every column of every row, in
            // the provider's default order.
            c = mContext.getContentResolver().query(
                    NewsProvider.CHANNEL_CONTENT_URI, null, null, null, null);

            // moveToFirst is false on an empty cursor, so an empty table gives an empty list.
            if (c != null && c.moveToFirst()) {
                do {
                    // Any exception while reading ends the loop; the catch below then returns the
                    // rows collected so far.
                    String id = c.getString(c.getColumnIndex("id"));
                    String name = c.getString(c.getColumnIndex("name"));
                    String channelIcon = c.getString(c.getColumnIndex("channelIcon"));
                    // The big icon is stored in the column newChannelIcon, not under a name
                    // matching the model field.
                    String channelBigIcon = c.getString(c.getColumnIndex("newChannelIcon"));
                    String attenticonCount = c.getString(c.getColumnIndex("attentionCount"));
                    String bizAccountId = c.getString(c.getColumnIndex("bizAccountId"));
                    String channelDesc = c.getString(c.getColumnIndex("channelDesc"));
                    String backColor = c.getString(c.getColumnIndex("backColor"));
                    String isRecommend = c.getString(c.getColumnIndex("isRecommend"));
                    String isThirdChannel = c.getString(c.getColumnIndex("isThirdChannel"));
                    String priority = c.getString(c.getColumnIndex("priority"));
                    String isvalid = c.getString(c.getColumnIndex("isvalid"));
                    String accountDesc = c.getString(c.getColumnIndex("accountDesc"));

                    ChannelModel model = new ChannelModel();
                    model.setId(id);
                    model.setName(name);
                    model.setChannelIcon(channelIcon);
                    model.setChannelBigIcon(channelBigIcon);
                    model.setAttenticonCount(attenticonCount);
                    model.setBizAccountId(bizAccountId);
                    model.setChannelDesc(channelDesc);
                    model.setBackColor(backColor);
                    model.setIsRecommend(isRecommend);
                    model.setIsThirdChannel(isThirdChannel);
                    model.setPriority(priority);
                    model.setIsvalid(isvalid);
                    model.setAccountDesc(accountDesc);
                    // Rows with a null name or with this fixed name are read but not returned.
                    if (name!=null&&!name.equals("电台直播")){
                        list.add(model);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 存储信息到数据库
     */
    public void addOneChannel(ChannelModel model) {
        // These column names must match the ones getChannelList reads, or the stored values will
        // not come back.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", model.getId());
        contentValues.put("name", model.getName());
        contentValues.put("channelIcon", model.getChannelIcon());
        contentValues.put("newChannelIcon", model.getChannelBigIcon());
        contentValues.put("attentionCount", model.getAttenticonCount());
        contentValues.put("bizAccountId", model.getBizAccountId());
        contentValues.put("channelDesc", model.getChannelDesc());
        contentValues.put("backColor", model.getBackColor());
        contentValues.put("isRecommend", model.getIsRecommend());
        contentValues.put("isThirdChannel", model.getIsThirdChannel());
        contentValues.put("priority", model.getPriority());
        contentValues.put("isvalid", model.getIsvalid());
        contentValues.put("accountDesc", model.getAccountDesc());
        // Insert failures are printed and swallowed, so the caller gets no signal that the row was
        // not stored.
        try {
            mContext.getContentResolver().insert(NewsProvider.CHANNEL_CONTENT_URI,
                    contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteOneChannel(ChannelModel model) {
        // The id is converted with string concatenation, so a null id is sent as the text "null".
        String[] selectionArgs = {""+model.getId()};
        // Unlike the other methods, delete has no try block, so exceptions from the resolver reach
        // the caller.
        mContext.getContentResolver().delete(NewsProvider.CHANNEL_CONTENT_URI,
                "id =?", selectionArgs);
    }


    /*
    根据频道id判断是否订阅
     */
    public boolean isSubscriped(ChannelModel model) {
        Cursor c = null;
        String[] selectionArgs = {""+model.getId()};
        try {
            // The model counts as subscribed when at least one row has the same id.
            c = mContext.getContentResolver().query(NewsProvider.CHANNEL_CONTENT_URI, null,
                    "id =?", selectionArgs  , null);
            if (c != null && c.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached only when the query throws; a failed lookup reports not subscribed.
        return false;
    }
}
