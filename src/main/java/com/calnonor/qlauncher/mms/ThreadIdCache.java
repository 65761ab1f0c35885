/*
 * Keeps one process-wide map from SMS thread id to the address column of SMS rows. The map is
 * loaded in one pass from the SMS content provider on the first lookup miss, and addresses are
 * turned into display names through ContactsListCache. getNameByThreadId, fill and getAllEntry
 * lock the single sInstance and work on its map and mIsFilled flag. clearMemory resets both so the
 * next miss loads again. getInstance must have run first, since the other methods dereference
 * sInstance; only clearMemory checks it for null.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreadIdCache {

    private final Context mContext;
    /**
     * Created lazily under the class lock in getInstance, and never replaced afterwards.
     */
    private static ThreadIdCache sInstance = null;
    private final Map<Long, String> mCache = new HashMap<Long, String>();
    /**
     * Set after one load that completes without an exception, even if no rows were found; it stops
     * further loads on misses.
     */
    private boolean mIsFilled = false;
    private static boolean DEBUG = false;
    private static Uri SMS_URI = Uri.parse("content://sms/");

    private static final String TAG = "ThreadIdCache";

    ThreadIdCache(Context context) {
        // Keeps the application context so the long-lived singleton holds no reference to the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ThreadIdCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThreadIdCache(context);
        }
        return sInstance;
    }

    /**
     * Does nothing if no instance exists; otherwise the emptied map and cleared flag make the next
     * lookup miss reload everything.
     */
    public void clearMemory(){
        if(sInstance == null){
            return;
        }
        synchronized(sInstance){
            if(sInstance.mCache != null){
                sInstance.mCache.clear();
            }
            sInstance.mIsFilled = false;
        }
    }

    /**
     * This must run while sInstance is locked; the inner lock is reentrant. Every SMS row is put,
     * so for a thread with many messages the last row in cursor order wins. Query errors are
     * logged and leave the cache unfilled, and the cursor is always closed.
     */
    private void fill() {
        final Context context = sInstance.mContext;                 
        if (DEBUG) {
            Log.e(TAG, "***fill");
        }

        Cursor c = null;
        // Column order fixes the indexes used below: 0 is thread_id, 1 is address.
        String [] projection = { "thread_id", "address"};
        try {
            synchronized (sInstance) {
                if (DEBUG) {
                    Log.e(TAG, "***fill synchronized");
                }
                c = context.getContentResolver().query(SMS_URI, projection, null, null, null);
                
                if(c != null && c.moveToFirst()){
                    if (DEBUG) {
                        Log.e(TAG, "c.getCount()=" + c.getCount());
                    }
                    do {
                        long id = c.getLong(0);
                        String number = c.getString(1);  
                        if (DEBUG) {
                            Log.e(TAG, "[RecipientIdCache] fill: id=" + id
                                            + ", number=" + number);
                        }

                        sInstance.mCache.put(id, number);

                    } while (c.moveToNext());
                }
                // Reached for a null or empty cursor too, so an empty inbox is not queried again
                // on every miss.
                sInstance.mIsFilled = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "fill failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Copy of one thread id and address pair; as an inner class, each instance also references its
     * enclosing ThreadIdCache.
     */
    public class Entry {
        public long id;
        public String number;

        public Entry(long id, String number) {
            this.id = id;
            this.number = number;
        }
    }

    /**
     * Copies the map under the lock, so callers can iterate the list without holding it.
     */
    private List<Entry> getAllEntry() {
        synchronized (sInstance) {
            List<Entry> l = new ArrayList<Entry>();
            Set<Map.Entry<Long, String>> entries = sInstance.mCache.entrySet();
            Iterator<Map.Entry<Long, String>> i = entries.iterator();
            while (i.hasNext()) {
                Map.Entry<Long, String> entry = i.next();
                l.add(new Entry(entry.getKey(), entry.getValue()));
            }
            return l;
        }
    }

    public String getNameByThreadId(Context context,long threadId) {
        String number;
        synchronized (sInstance) {
            number = sInstance.mCache.get(threadId);
            // A miss triggers a full load until one succeeds. After that, unknown ids return null
            // without querying again.
            if (number == null && !mIsFilled) {
                // fill the cache
                fill();
                number = sInstance.mCache.get(threadId);
            }
           
          // Logs both null (thread unknown) and "" (address blank).
          if(TextUtils.isEmpty(number)){
              Log.w(TAG, "ThreadId " + threadId + " has empty number!");
          }
        }  
        Log.d(TAG, "query[t="+threadId+"] address = " + number);
        
        if(number == null){
            return null;
        }else{
            // multiple recipients are separated by a space or a semicolon
            String sep = null;
            // Space is tested before semicolon, so "a;b c" splits only on the space. Both
            // separators are literal characters in the regex that split takes.
            if(number.contains(" ")) sep = " ";
            else if(number.contains(";")) sep = ";";
        
            if(sep != null && sep.length() > 0){
                String[] list = number.split(sep);
                int count = 0;
                StringBuffer text = new StringBuffer();
                for(int i=0; i<list.length; i++){
                    // Skips pieces of length 0 or 1, such as the empty piece from "111;;222".
                    // Names for the others are joined with commas, e.g. "111;222" gives name(111)
                    // + "," + name(222).
                    if(list[i].length() > 1){
                        if(count > 0) text.append(",");
                        text.append(ContactsListCache.getInstance(context).getName(list[i]));
                        count++;
                    }
                }
                return text.toString();
            }
        }
        // Reached for an address with no separator, including an empty one, which is looked up as
        // a single value.
        return ContactsListCache.getInstance(context).getName(number);
    }
}
