/*
 * Registers an audio file in the media store and makes it the system default for one sound type
 * while keeping the other defaults pointing at valid rows. SetCallRinging first reads the current
 * ringtone, notification and alarm defaults. It then looks up any media row for the file, deletes
 * it and inserts a new row flagged for every sound type. When the insert yields a Uri, the
 * requested type and any type whose default pointed at the deleted row are switched to it. All
 * three defaults are then written back and a toast confirms the requested type.
 */
package com.calnonor.qlauncher.settings.alarm.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

public class SetRinging extends AppCompatActivity {



    public void SetCallRinging(Activity mActivity,String targetLocation, String name ,int type) {
        Boolean ifSuccessful = true;
        File sdfile = new File(targetLocation);                                                 //存放在外置卡上的地址

        // The old defaults are read before the row is replaced, because a default that referenced
        // the deleted row can only be recognised by comparing against its old id.
        Uri callRingUri = RingtoneManager.getActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE);  //获取原默认来电响铃Uri
        Uri notifiUri = RingtoneManager.getActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION);  //获取原默认提示铃声Uri
        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_ALARM);  //获取原默认闹钟响铃Uri

        // The new row is flagged as ringtone, notification, alarm and music at once, so the single
        // inserted row can serve whichever type is requested.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, ifSuccessful);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, ifSuccessful);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, ifSuccessful);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, ifSuccessful);

        String ringId = "";
        String callRingUriStr = "";
        String notifiUriStr ="";
        String alarmUriStr = "";

        // The content Uri is picked from the file path, and the same table is then used for the
        // query, the delete and the insert.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Uri newUri = null;

        try {
            Cursor cursor = mActivity.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{targetLocation}, null);

            try {
                // 媒体库中已有该文件时记下其ID
                if (cursor.moveToFirst()) {
                    ringId = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Any existing row for the path is removed before the insert, so newUri carries a
            // fresh id rather than the remembered ringId.
            mActivity.getContentResolver()
                    .delete(uri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{sdfile.getAbsolutePath()});
            newUri = mActivity.getContentResolver().insert(uri, contentValues);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (newUri != null) {
            if (callRingUri != null) {
                callRingUriStr =  callRingUri.getLastPathSegment();//getLastPathSegment():语句获取最后的“/”分割的字符串数组的最后一段并返回,即获得oldUri字符串的文件ID
            } else {
                callRingUriStr = "";
            }

            if (notifiUri != null) {
                notifiUriStr = notifiUri.getLastPathSegment();
            } else {
                notifiUriStr = "";
            }
            if (alarmUri != null) {
                alarmUriStr = alarmUri.getLastPathSegment();
            } else {
                alarmUriStr = "";
            }



            // A type is switched if it was requested or if its old default's last path segment
            // equals the replaced row's id. Example: old alarm default ending in 42, ringId "42",
            // type TYPE_RINGTONE; ringtone and alarm both move to newUri, and notification keeps
            // its Uri. When the file had no row, ringId stays empty, so a type with no current
            // default (empty string) also moves to newUri.
            if ((type == RingtoneManager.TYPE_RINGTONE)
                    || callRingUriStr.equals(ringId)) {
                callRingUri = newUri;
            }

            if ((type == RingtoneManager.TYPE_NOTIFICATION)
                    || notifiUriStr.equals(ringId)) {
                notifiUri = newUri;
            }
            if ((type == RingtoneManager.TYPE_ALARM)
                    || alarmUriStr.equals(ringId)) {
                alarmUri = newUri;
            }

           //设定新的Uri为响铃
            RingtoneManager.setActualDefaultRingtoneUri(mActivity,
                    RingtoneManager.TYPE_RINGTONE, callRingUri);
            //设定新的Uri为提示音
            RingtoneManager.setActualDefaultRingtoneUri(mActivity,
                    RingtoneManager.TYPE_NOTIFICATION, notifiUri);
            //设定新的Uri为闹钟铃声
            RingtoneManager.setActualDefaultRingtoneUri(mActivity,
                    RingtoneManager.TYPE_ALARM, alarmUri);

            // Only the three known types show a toast; any other type value still writes the
            // defaults but gives no feedback.
            switch (type){
                case RingtoneManager.TYPE_RINGTONE:
                    Toast.makeText(mActivity.getApplicationContext(),"设置来电铃声成功！",Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    Toast.makeText(mActivity.getApplicationContext(),"设置提示音铃声成功！",Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    Toast.makeText(mActivity.getApplicationContext(),"设置闹钟铃声成功！",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
