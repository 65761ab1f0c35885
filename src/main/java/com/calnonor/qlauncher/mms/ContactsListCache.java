/*
 * Caches contact display names by contact id in one shared instance, looking each id up through
 * ContactManager only on a cache miss. Call getInstance first: the other methods lock and read the
 * static instance rather than this object. Clearing the map makes the next getName for each id
 * query ContactManager again.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;

import com.calnonor.qlauncher.contact.ContactManager;

import java.util.HashMap;
import java.util.Map;

public class ContactsListCache {
private final Context mContext;
    private final Map<String, String> mCache;
    
    private static ContactsListCache sInstance;
    private static final String TAG = "ContactsListCache";

    private boolean mIsDirty = true;
    
    
    private ContactsListCache(Context context) {
        mCache = new HashMap<String, String>();
        // Keeps the application context, which lives as long as the process-wide static instance
        // does.
        mContext = context.getApplicationContext();
    }

    /**
     * Class-level locking lets concurrent first calls create only one instance; the context passed
     * on later calls is ignored.
     */
    public static synchronized ContactsListCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactsListCache(context);
        }
        return sInstance;
    }

    public void setDirty() {
       synchronized (sInstance) {
            if (sInstance.mCache != null) {
                sInstance.mCache.clear();
            }
        }
    }

    public static class Entry {
        public Entry(long id, String number) {
            this.id = id;
            this.number = number;
        }
        public long id;
        public String number;
    }

    public void clearMemory() {
        if (sInstance == null) {
            return;
        }
        synchronized (sInstance) {
            if (sInstance.mCache != null) {
                sInstance.mCache.clear();
            }
        }
    }

    public String getName(String contactId) {
        synchronized (sInstance) {
            String name = sInstance.mCache.get(contactId);
            if (name == null) {
                String tmpName = ContactManager.getContactName(sInstance.mContext, contactId);
                // When no name is found, the id itself is cached and returned, so getName("42")
                // yields "42" and repeat calls skip the lookup.
                if (tmpName == null) {
                    sInstance.mCache.put(contactId, contactId);
                } else {
                	sInstance.mCache.put(contactId, tmpName);
                }
                name = sInstance.mCache.get(contactId);
            }
            return name;
        }
    }
}
