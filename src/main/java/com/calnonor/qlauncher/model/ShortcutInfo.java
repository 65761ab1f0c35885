/*
 * Describes a launcher cell that opens an intent or stands for a contact, and moves it two ways:
 * into ContentValues for a database row, and through a Parcel for a broadcast. onAddToDatabase
 * adds title, intent URI, component package and class, and contact id to whatever the inherited
 * version puts. writeToParcel and CREATOR must write and read the same fields in the same order,
 * because a Parcel carries no field names. The intent travels as its toUri(0) string and is
 * rebuilt with Intent.parseUri.
 */
package com.calnonor.qlauncher.model;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnonor.qlauncher.database.LauncherSettings;

import java.net.URISyntaxException;

/**
 * A cell that opens something: an app, a shortcut, a contact or a folder. Parcelable, so the
 * contact cells of a changed contact can travel in the contact_update broadcast.
 */
public class ShortcutInfo extends ItemInfo implements Parcelable {
    /** What a tap opens; null for a contact cell. */
    public Intent intent;
    /** Raw contact id of a contact cell, -1 when none is set. */
    public long contactRaw = -1;

    public ShortcutInfo() {
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        // The inherited version runs first, so its columns go in alongside the ones added here.
        super.onAddToDatabase(values);
        values.put(LauncherSettings.BaseLauncherColumns.TITLE, title != null ? title.toString() : null);
        // The intent is stored as a URI string; a null intent stores a null column.
        values.put(LauncherSettings.BaseLauncherColumns.INTENT, intent != null ? intent.toUri(0) : null);
        // Package and class columns are written only for an intent with an explicit component;
        // otherwise they are left out of values entirely.
        if (intent != null && intent.getComponent() != null) {
            values.put(LauncherSettings.BaseLauncherColumns.PACKAGE_NAME, intent.getComponent().getPackageName());
            values.put(LauncherSettings.BaseLauncherColumns.CLASS_NAME, intent.getComponent().getClassName());
        }
        // Written for every cell, so a non-contact cell stores its default of -1.
        values.put(LauncherSettings.BaseLauncherColumns.CONTACT, contactRaw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: createFromParcel reads id, itemType, container, screen,
        // cellX, cellY, spanX, spanY, mode, themeKey, title, intent and contactRaw in exactly this
        // sequence, so a new field must be added at the same place on both sides.
        dest.writeLong(id);
        dest.writeInt(itemType);
        dest.writeLong(container);
        dest.writeInt(screen);
        dest.writeInt(cellX);
        dest.writeInt(cellY);
        dest.writeInt(spanX);
        dest.writeInt(spanY);
        dest.writeInt(mode);
        dest.writeInt(themeKey);
        // The title is flattened to a String, so any styling in a CharSequence title does not
        // survive the parcel.
        dest.writeString(title != null ? title.toString() : null);
        dest.writeString(intent != null ? intent.toUri(0) : null);
        dest.writeLong(contactRaw);
    }

    public static final Parcelable.Creator<ShortcutInfo> CREATOR = new Parcelable.Creator<ShortcutInfo>() {
        @Override
        public ShortcutInfo createFromParcel(Parcel in) {
            ShortcutInfo info = new ShortcutInfo();
            info.id = in.readLong();
            info.itemType = in.readInt();
            info.container = in.readLong();
            info.screen = in.readInt();
            info.cellX = in.readInt();
            info.cellY = in.readInt();
            info.spanX = in.readInt();
            info.spanY = in.readInt();
            info.mode = in.readInt();
            info.themeKey = in.readInt();
            info.title = in.readString();
            String uri = in.readString();
            // A null string means the sender had no intent; a string that fails to parse also
            // leaves intent null instead of failing the whole read.
            if (uri != null) {
                try {
                    info.intent = Intent.parseUri(uri, 0);
                } catch (URISyntaxException e) {
                    info.intent = null;
                }
            }
            // Read last, after the intent string, matching the write order.
            info.contactRaw = in.readLong();
            return info;
        }

        @Override
        public ShortcutInfo[] newArray(int size) {
            return new ShortcutInfo[size];
        }
    };
}
