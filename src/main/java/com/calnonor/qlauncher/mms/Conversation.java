/*
 * Builds summaries of message threads from rows of a threads cursor and keeps one shared instance
 * per thread id in a static concurrent map. from() and getFromCursor() both check the cache first.
 * from() refreshes a cached hit from the current row, while getFromCursor() returns a hit
 * unchanged. On a miss, either one builds a new object and stores it. Column positions are looked
 * up once, from the first cursor passed to initColumnIndex, and are reused for every later cursor,
 * so all cursors must share that column layout.
 */
package com.calnonor.qlauncher.mms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.calnonor.qlauncher.contact.ContactManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Summary of a message thread, with a cache of instances keyed by thread id.
 */
@SuppressLint("InlinedApi")
@TargetApi(19)
public class Conversation {
    public static String TAG = "Conversation";
    public static boolean DEBUG = false;

    /**
     * initColumnIndex finds each of these columns by name rather than by position, so a cursor
     * opened with this projection in any order still maps correctly.
     */
    public static final String[] ALL_THREADS_PROJECTION_EXTEND= new String[]{
        "_id", "date", "message_count", "recipient_ids",
        "snippet", "snippet_cs", "read", "error",
        "has_attachment", "type"
    };

    /**
     * The value -1 marks the indices as not yet resolved. The first initColumnIndex call
     * overwrites every index here except STATUS.
     */
    private static int ID = -1;
    private static int DATE = 1;
    private static int MESSAGE_COUNT = 2;
    private static int RECIPIENT_IDS = 3;
    private static int SNIPPET = 4;
    private static int SNIPPET_CS = 5;
    private static int READ = 6;
    private static int ERROR = 7;
    private static int HAS_ATTACHMENT = 8;
    private static int TYPE = 9;
    private static int STATUS = 10;

    private static String READ_SELECTION = "(read=1)";
    
    public String recipentId;
    
    /**
     * Set to true only when a name lookup in fillFromCursor returns null.
     */
    public  boolean isValid = false;
    
    public long mThreadId;
    public long mDate;                 // The most recent message timestamp.
    public String mBody; 
    /**
     * Copied from the snippet_cs column. setHasUnreadMessages reads it to choose between the MMS
     * count and the SMS count.
     */
    int mSnippetCS;
    public String address;
    public int unreadCount;
    private int mMessageStatus;
    public String mName; 
    private boolean mHasUnreadMessages;
    private boolean bChecked;
    public boolean bHasUnreadMessage;
    public int readState;
    private long mThreadSettingsId;
    private int mUnreadMessageCount;

    private final Context mContext;

    public boolean isChecked() {
        return bChecked;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setIsChecked(boolean isChecked) {
        this.bChecked = isChecked;
    }

    /**
     * Each call with true runs a per-thread count query through MmsManager, passing the thread id
     * as a string.
     */
    public void setHasUnreadMessages(boolean hasUnreadMessage) {
        bHasUnreadMessage = hasUnreadMessage;
        // When the thread is read, unreadCount is reset to 0.
        if(bHasUnreadMessage)
        {
        	// charset 106 marks an MMS thread
        	if(mSnippetCS == 106)
        		unreadCount = MmsManager.getUnreadMmsCount_OneThread(mContext, ""+mThreadId);
        	else
        		unreadCount = MmsManager.getUnreadSmsCount_OneThread(mContext, ""+mThreadId);
        }
        else
        {
        	unreadCount = 0;
        }
    }

    /**
     * Cached instances are shared, so refreshing a hit here changes that object for every holder.
     * A thread id of zero or less skips the lookup, and a new object is always built for it.
     */
    public static Conversation from(Context context, Cursor cursor) {
        initColumnIndex(cursor);
        // Make sure we don't already have this thread in the cache.
        long threadId = cursor.getLong(ID);
        if (threadId > 0) {
            Conversation conv = Cache.get(threadId);
            if (conv != null) {
                fillFromCursor(context, conv, cursor, false);
                return conv;
            }
        }

        // Make a new one
        Conversation conv = new Conversation(context, cursor, false);
        // put tests whether the same object is already stored, not the key. A freshly built object
        // is not stored yet, so an existing entry for the same id is simply overwritten.
        try {
            // Put it in the cache.
            Cache.put(conv);
        } catch (IllegalStateException e) {
            if (!Cache.replace(conv)) {
            }
        }

        return conv;
    }

    /**
     * Fills the fields directly, with no cursor and no cache entry. Keeps only the application
     * context, so no shorter-lived context is held.
     */
    public Conversation(Context context, long threadId, long date, String snippet, String number, int unreadCount) {
        mContext = context.getApplicationContext();
        mThreadId = threadId;
        mDate = date;
        mBody = snippet;
        mName = number;
        this.unreadCount = unreadCount;
    }

    private Conversation(Context context, Cursor cursor, boolean allowQuery) {
        if (DEBUG) {
        }
        // Storing the application context matters because these objects live on in the static
        // cache.
        mContext = context.getApplicationContext();
        initColumnIndex(cursor);
        fillFromCursor(context, this, cursor, allowQuery);
    }

    /**
     * Unlike from(), this does not call initColumnIndex, so it depends on the indices having been
     * resolved by an earlier call. It also returns a cached hit without refreshing it from the
     * row.
     */
    public static Conversation getFromCursor(Context context, Cursor cursor) {
        long threadId = cursor.getLong(ID);
        if (threadId > 0) {
            Conversation conv = Cache.get(threadId);
            if (conv != null) {
                return conv;
            }
        }

        // Make a new one
        Conversation conv = new Conversation(context, cursor, false);
        try {
            // Put it in the cache.
            Cache.put(conv);
        } catch (IllegalStateException e) {
            if (!Cache.replace(conv)) {
            }
        }

        return conv;
    }

    /**
     * Locks on the conversation so that two refreshes of the same shared instance cannot
     * interleave their field writes.
     */
    private static void fillFromCursor(Context context, Conversation conv, Cursor c, boolean allowQuery) {
        synchronized (conv) {
            conv.mThreadId = c.getLong(ID);
            conv.mDate = c.getLong(DATE);
            // This must run before setHasUnreadMessages, which reads mSnippetCS to choose its
            // count query.
            conv.mSnippetCS = c.getInt(SNIPPET_CS);
            
            // A read value of 0 means the thread has unread messages, which triggers the count
            // query. Any other value resets unreadCount to 0.
            conv.setHasUnreadMessages(c.getInt(READ) == 0);               
            
            String recipientIds = c.getString(RECIPIENT_IDS);
            conv.recipentId = recipientIds;
            Log.i(TAG,"VERSION.SDK_INT="+Build.VERSION.SDK_INT+",mthreadid="+conv.mThreadId);
            if (Build.VERSION.SDK_INT >= 17) {
                // From API 17 on, the name comes from the thread-name cache. The contact lookup on
                // recipient ids is used only when that cache returns null.
                conv.mName = ThreadIdCache.getInstance(context).getNameByThreadId(context, conv.mThreadId);
                if(conv.mName==null)
                {
                    conv.mName = ContactManager.getContactDisplayName(context, recipientIds);
                    conv.isValid = true;
                }
            } else {
                Log.d(TAG, "*mThreadId"+conv.mThreadId+",recipientIds="+recipientIds);
                List<RecipientIdCache.Entry> addresses = RecipientIdCache.getInstance(context).getAddresses(recipientIds); //e.g. recipientIds=123456-675843
                if (addresses != null) {
                    int listSize = addresses.size();
                    if (DEBUG) {
                        Log.d(TAG, "&&&&list size is ="+listSize);
                    }
                    StringBuffer sb = new StringBuffer();
                  
                    for(int i=0; i<listSize && (listSize >= 1) ; i++){
                        String s = addresses.get(i).number;
                        String disname = ContactsListCache.getInstance(context).getName(s);
                        if (DEBUG) {
                            Log.d(TAG, "&&&& list["+i+"]="+disname);
                        }
                        if (i != 0) {
                            sb.append(",");
                        } 
                        sb.append(disname);
                    }
                    if (listSize > 1) {
                        sb.append("(" + listSize +"人" + ")");
                    }
                    conv.mName = ContactsListCache.getInstance(context).getName(sb.toString());
                }else{
                    conv.mName = ContactManager.getContactDisplayName(context, recipientIds);
                }
                
                if (DEBUG) {
                    Log.i(TAG, "&&&&conv.mName="+conv.mName);
                }
                if(conv.mName==null)
                {
                    conv.isValid = true;
                }
            }
        }
        
    }
    /**
     * Only the first call does the lookups, because the check on ID fails once ID is set.
     * getColumnIndex returns -1 for a column the cursor does not have.
     */
    private static void initColumnIndex(Cursor cursor) {
        if (ID == -1) {
            ID = cursor.getColumnIndex("_id");
            DATE = cursor.getColumnIndex("date");
            MESSAGE_COUNT = cursor.getColumnIndex("message_count");
            RECIPIENT_IDS = cursor.getColumnIndex("recipient_ids");
            SNIPPET = cursor.getColumnIndex("snippet");
            SNIPPET_CS = cursor.getColumnIndex("snippet_cs");
            READ = cursor.getColumnIndex("read");
            ERROR = cursor.getColumnIndex("error");
            HAS_ATTACHMENT = cursor.getColumnIndex("has_attachment");
            TYPE = cursor.getColumnIndex("type");
        }
    }

    /**
     * A cache for Conversation objects, keyed by thread id.
     */
    private static class Cache {
        private static Cache sInstance = new Cache();
        private final ConcurrentHashMap<Long, Conversation> mCache;

        private Cache() {
            mCache = new ConcurrentHashMap<Long, Conversation>();
        }

        static Cache getInstance() {
            return sInstance;
        }

        /**
         * fillFromCursor can change mThreadId on a cached object. An entry whose object now
         * reports a different id than its key is treated as a miss.
         */
        static Conversation get(long threadId) {
            Conversation conv = sInstance.mCache.get(threadId);
            if (conv != null && conv.getThreadId() != threadId) {
                conv = null;
            }
            return conv;
        }
        /**
         * ConcurrentHashMap.contains checks the stored values, the same as containsValue, so this
         * compares the object against every cached conversation.
         */
        static void put(Conversation conv) {
            // Make sure we only get called for new items.
            if (sInstance.mCache.contains(conv)) {
                if (DEBUG) {
                    dumpCache();
                }
                throw new IllegalStateException("cache already contains " + conv + " threadId: " + conv.mThreadId);
            }
            sInstance.mCache.put(conv.getThreadId(), conv);
        }
        /**
         * Returns false, and stores nothing, when this exact object is not among the values. This
         * holds even if the key is present with a different object.
         */
        static boolean replace(Conversation conv) {
            // Make sure we only get called for items we already have.
            if (!sInstance.mCache.contains(conv)) {
                if (DEBUG) {
                    dumpCache();
                }
                return false;
            }
            sInstance.mCache.replace(conv.getThreadId(), conv);
            return true;
        }

        static void remove(long threadId) {
            if (DEBUG) {
                dumpCache();
            }
            sInstance.mCache.remove(threadId);
        }

        static void dumpCache() {
            Collection<Conversation> conversations = sInstance.mCache.values();
            for (Conversation conv : conversations) {
                Log.d("TAG", "   conv: " + conv.toString() + " hash: " + conv.hashCode());
            }
        }
        /**
         * Removes an entry when either its key or its object's current thread id is missing from
         * the given set. The lock on sInstance keeps this from running at the same time as clear.
         */
        static void keepOnly(Set<Long> threads) {
            synchronized (sInstance) {
                Iterator<Map.Entry<Long, Conversation>> iter = sInstance.mCache.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, Conversation> entry = iter.next();
                    Long threadId = entry.getKey();
                    Conversation c = entry.getValue();
                    // Removing through the iterator is supported by ConcurrentHashMap and does not
                    // throw during iteration.
                    if (!threads.contains(c.getThreadId()) || !threads.contains(threadId)) {
                        iter.remove();
                    }
                }
            }

            if (DEBUG) {
                dumpCache();
            }
        }

        /**
         * Uses the same lock as keepOnly. put, replace and remove do not take this lock and can
         * still run alongside it.
         */
        static void clear() {
            synchronized (sInstance) {
                sInstance.mCache.clear();
            }
        }       
    }
}
