/*
 * Lists ringtones for the user to audition and pick, with a bundled default ring kept on external
 * storage. onCreate registers with EventBus, copies the default ring out of the raw resources if
 * it is not already on storage, and asks RingListHttp for the remote list. The outcome comes back
 * through onEvent as "RingSuccess" or "RingError", which put the default ring at index 0 and build
 * the RecyclerView. Row taps travel through a posted "onClickRing" event and button taps through
 * ButtonInterface; both reach clickRing, which records the chosen ring and shows the
 * ActionSheetDialog. "play", "pause" and "stop" events drive the MusicPlay service for that ring.
 */
package com.calnonor.qlauncher.settings.alarm.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.alarm.http.RingListHttp;
import com.calnonor.qlauncher.settings.alarm.message.Message;
import com.calnonor.qlauncher.settings.alarm.model.DataMode;
import com.calnonor.qlauncher.settings.alarm.model.Ring;
import com.calnonor.qlauncher.settings.alarm.tools.ActionSheetDialog;
import com.calnonor.qlauncher.settings.alarm.tools.MusicPlay;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AlarmMain extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ring last chosen in clickRing. The "play" event reads its URL, so this is null until a ring
     * has been picked.
     */
    public Ring ring;
    private RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;
    RingListHttp ringListHttp;
    Intent intent;
    /**
     * Starts empty in onCreate. A successful fetch replaces it with the server list and an error
     * leaves it empty; either way the default ring is inserted at index 0.
     */
    List<Ring> listRing;
    ActionSheetDialog actionSheetDialog;
    /**
     * One bundle shared by every onEvent call, so keys accumulate: after a "play", RingURL is
     * still present in later "pause" and "stop" intents.
     */
    Bundle bundle;
    /**
     * Static so the static nested adapter can write the tapped content index before posting
     * "onClickRing"; onEvent then reads it back.
     */
    public static int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the fetch starts so the result event can be delivered; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.alarm_main);
        //初始化标题栏
        initTopBarView();
        ringListHttp = new RingListHttp();
        // Runs before the list request, so the default ring file is normally in place before the
        // default entry that points at it is shown.
        if (!isDefaultRing()) {
            copyToSD(this);
            Log.i("无默认铃声","无默认铃声");
        }
        bundle = new Bundle();
        listRing = new ArrayList<>();
        // The response arrives later as a Message event; the list and adapter are only built in
        // onEvent.
        ringListHttp.ObtainRingList();
    }


    private void initTopBarView() {
        TopBarView titleBar = (TopBarView) findViewById(R.id.titleView);
        titleBar.setTitleSize();
        titleBar.setTitle(getString(R.string.settings_system_ring));
        titleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }

    /**
     * Called from onEvent once listRing holds its final contents; each call builds a fresh adapter
     * around the current list.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        HeaderBottomAdapter honmeAdapter = new HeaderBottomAdapter(this, listRing);
        mRecyclerView.setAdapter(honmeAdapter);
        honmeAdapter.buttonSetOnclick(new HeaderBottomAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                clickRing(position);

            }
        });
    }

    public void SetSound(View v) {
        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
        startActivity(intent);
    }

    /**
     * Opens a web page in the default browser through ACTION_VIEW.
     */
    public void SetRingTones(View v) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://vcloud.diyring.cc/friend/YOUR_PARTNER_ID/YOUR_PAGE_ID"));
        startActivity(intent);
    }


    /**
     * Dispatches by message.msg. For playback it sends MusicPlay a msg code: 1 with RingURL for
     * play and 2 for pause. Code 3 is for stop, and that intent goes to stopService instead of
     * startService.
     */
    public void onEvent(Message message) {
        intent = new Intent(this, MusicPlay.class);
        switch (message.msg) {
            case "play":
                bundle.putInt("msg", 1);
                bundle.putString("RingURL", ring.getUrl());
                intent.putExtras(bundle);
                startService(intent);
                break;
            case "pause":
                bundle.putInt("msg", 2);
                intent.putExtras(bundle);
                startService(intent);
                break;
            case "stop":
                bundle.putInt("msg", 3);
                intent.putExtras(bundle);
                stopService(intent);
                break;
            case "RingSuccess":
                DataMode<List<Ring>> popRing = (DataMode<List<Ring>>) message.data;
                // Only a head result description of "success" builds the list; any other
                // description leaves the screen empty with no fallback entry.
                if (popRing.head.getResultDesc().equals("success")) {
                    Ring ring = new Ring();
                    // The body list itself is adopted and the default ring is added to it at index
                    // 0, so the server rows shift down by one.
                    listRing = popRing.body;
                    ring.setName("如意默认铃声");
                    ring.setDescription("手机默认铃声");
                    ring.setUrl(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ring/如意默认铃声.mp3");
                    listRing.add(0, ring);
                    initView();
                }
                break;
            case "RingError":
                // Same default entry as on success, added to the still empty list so the screen
                // shows just that one ring.
                Ring ring = new Ring();
                ring.setName("如意默认铃声");
                ring.setDescription("手机默认铃声");
                ring.setUrl(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ring/如意默认铃声.mp3");
                listRing.add(0, ring);
                initView();
                break;
            case "onClickRing":
                Log.i("onClickRing", "onClickRing");
                // position is the static field the adapter wrote just before posting.
                AlarmMain.this.clickRing(position);
                break;

        }
    }

    /**
     * Wraps the ring list in one header row and one footer row around the content rows. Adapter
     * positions map to list indices by subtracting mHeaderCount. With 3 rings there are 5 items:
     * position 0 is the header, positions 1 to 3 show rings 0 to 2, and position 4 is the footer.
     */
    private static class HeaderBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {

        private ButtonInterface buttonInterface;

        public void buttonSetOnclick(ButtonInterface buttonInterface) {
            this.buttonInterface = buttonInterface;
        }

        public interface ButtonInterface {
            public void onclick(View view, int position);
        }


        /**
         * 这里我定义了三种类型，一种头部，一种底部，一种内容
         */
        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        public static final int ITEM_TYPE_BOTTOM = 2;

        private int mHeaderCount = 1;//头部View个数
        private int mBottomCount = 1;//底部View个数
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        /**
         * One Message reused for every row tap; only its msg is set here.
         */
        Message message = new Message();

        public HeaderBottomAdapter(Context context, List<Ring> listRing) {
            mContext = context;
            thisListRing = listRing;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        List<Ring> thisListRing;

        @Override
        public void onClick(View v) {
            // The tag is the content index set in onBindViewHolder, not the adapter position.
            position = (int) v.getTag();//getTag方法获取数据
            message.msg = "onClickRing";
            EventBus.getDefault().post(message);
        }


        /**
         * 内容项个数
         */
        public int getContentItemCount() {
            return thisListRing.size();
        }

        /**
         * 判断当前item是否是HeadView
         */
        public boolean isHeaderView(int position) {
            // With mHeaderCount at 1, only position 0 is a header.
            return mHeaderCount != 0 && position < mHeaderCount;
        }

        /**
         * 判断当前item是否是FooterView
         */
        public boolean isBottomView(int position) {
            // The footer starts right after the last content row, at mHeaderCount plus the list
            // size.
            return mBottomCount != 0 && (position >= (mHeaderCount + getContentItemCount()));
        }

        @Override
        public int getItemViewType(int position) {
            int dataItemCount = getContentItemCount();
            // Same tests as isHeaderView and isBottomView, checked in header, footer, content
            // order.
            if (mHeaderCount != 0 && position < mHeaderCount) {
                //头部View
                return ITEM_TYPE_HEADER;
            } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
                //底部View
                return ITEM_TYPE_BOTTOM;
            } else {
                //内容View
                return ITEM_TYPE_CONTENT;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_HEADER) {
                return new HeaderBottomAdapter.HeaderViewHolder(mLayoutInflater.inflate(R.layout.rv_header, parent, false));
            } else if (viewType == ITEM_TYPE_CONTENT) {
                return new HeaderBottomAdapter.ContentViewHolder(mLayoutInflater.inflate(R.layout.rv_item, parent, false));
            } else if (viewType == ITEM_TYPE_BOTTOM) {
                return new HeaderBottomAdapter.BottomViewHolder(mLayoutInflater.inflate(R.layout.rv_footer, parent, false));
            }
            // Not reached for the three types getItemViewType returns.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HeaderBottomAdapter.HeaderViewHolder) {

            } else if (holder instanceof HeaderBottomAdapter.ContentViewHolder) {
                ((ContentViewHolder) holder).ringName.setText(thisListRing.get(position - mHeaderCount).getName());
                // An empty description falls back to the size; for example, a ring of size 512
                // shows "512KB".
                if (thisListRing.get(position - mHeaderCount).getDescription().equals("")) {
                    ((ContentViewHolder) holder).ringIntroduction.setText(thisListRing.get(position - mHeaderCount).getSize() + "KB");
                } else {
                    ((ContentViewHolder) holder).ringIntroduction.setText(thisListRing.get(position - mHeaderCount).getDescription());
                }
                ((ContentViewHolder) holder).btnAudition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonInterface != null) {
                            // Sends the content index, the same value the row tag holds, straight
                            // to the outer listener without going through EventBus.
                            buttonInterface.onclick(v, position - mHeaderCount);
                        }
                    }
                });
            } else if (holder instanceof HeaderBottomAdapter.BottomViewHolder) {
            }
            // Only content rows get a tag and a click listener, so header and footer taps do
            // nothing.
            if (holder instanceof HeaderBottomAdapter.ContentViewHolder) {
                holder.itemView.setTag(position - mHeaderCount);//保存内容项下标
                holder.itemView.setOnClickListener(this);
            }

        }

        /**
         * 获得总共Item数量
         */
        @Override
        public int getItemCount() {
            // Always two more than the list size, so an empty list still yields a header and a
            // footer.
            return mHeaderCount + getContentItemCount() + mBottomCount;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private TextView ringName;
            private TextView ringIntroduction;
            private Button btnAudition;

            public ContentViewHolder(View itemView) {
                super(itemView);
                ringName = (TextView) itemView.findViewById(R.id.RingName);
                ringIntroduction = (TextView) itemView.findViewById(R.id.RingIntroduction);
                btnAudition = (Button) itemView.findViewById(R.id.btnAudition);
            }


        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {

            public BottomViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Checks the same path that copyToSD writes and that the default entry in onEvent points to.
     */
    public boolean isDefaultRing() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ring/如意默认铃声.mp3";
        File file = new File(path);
        return file.exists();
    }

    public void copyToSD(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String SdPath = Environment.getExternalStorageDirectory().getPath();//获取SD卡
            String path = SdPath + "/Ring";//路径拼接
            String dbfile = path + "/如意默认铃声.mp3";
            File RingPath = new File(path);
            if (!RingPath.exists()) {
                // mkdir creates only the Ring directory itself, directly under the storage root.
                RingPath.mkdir();
            }
            File f = new File(dbfile);
            // An existing file is kept as it is, so the raw resource is copied only when the file
            // is absent.
            if (!f.exists()) {
                is = context.getResources().openRawResource(R.raw.ring_default);
                fos = new FileOutputStream(f);
                byte[] buffer = new byte[8192];
                int count = 0;
                // Copies in 8 KB chunks until read returns no more bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partial file on any failure so isDefaultRing reports it missing and the
            // copy is retried on the next onCreate.
            new File(Environment.getExternalStorageDirectory().getPath() + "/Ring/如意默认铃声.mp3").delete();
        } finally {
            // Streams are closed here whether the copy finished or failed; a failure to close is
            // only printed.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True only when there is an active network and it is Wi-Fi; with no active network the result
     * is false.
     */
    private boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * Registers the file at path as a new media store audio entry and makes it the default sound
     * for type. Every flag is first set false, then the one matching type is turned on. An
     * unrecognized type becomes RingtoneManager.TYPE_ALL and marks the entry as music.
     */
    public void SetCallRinging(String path, int type) {
        File sdfile = new File(path);
        String audioMime = "audio/mpeg";

        ContentValues values = new ContentValues();
        // The media store (API 29+) takes no _data path: it keeps its own copy, written below.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, sdfile.getName());
        values.put(MediaStore.Audio.Media.TITLE, sdfile.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, audioMime);
        values.put(MediaStore.Audio.Media.SIZE, sdfile.length());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
            default:
                type = RingtoneManager.TYPE_ALL;
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        }

        // The target table, internal or external audio, is chosen from the file's absolute path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Uri newUri = this.getContentResolver().insert(uri, values);
        boolean copied = false;
        try (InputStream is = new java.io.FileInputStream(sdfile);
                java.io.OutputStream os = this.getContentResolver().openOutputStream(newUri)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = is.read(buffer)) > 0; ) {
                os.write(buffer, 0, count);
            }
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An entry that was not created or not fully written is dropped, not made the default.
        if (!copied) {
            if (newUri != null) this.getContentResolver().delete(newUri, null, null);
            return;
        }
        // Reached only after the whole file was written into newUri.
        RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * ListView adapter over the same listRing that binds rows through the ViewHolder class; item
     * ids come from each ring's music id.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            this.mInflater = LayoutInflater.from(AlarmMain.this);
        }

        @Override
        public int getCount() {
            return listRing.size();
        }

        @Override
        public Ring getItem(int position) {
            return listRing.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMusicid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and keeps its ViewHolder in the
            // view tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_ring_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setItem(getItem(position));
            holder.refreshView();
            return convertView;
        }
    }

    /**
     * position is an index into listRing, which holds the default ring at 0.
     */
    public void clickRing(int position) {
        ring = listRing.get(position);
        // The dialog is built only on the first click, with that ring's name, description and
        // position; later clicks reuse it and pass the current ring to show.
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(AlarmMain.this, ring.getName(), ring.getDescription(), position);
        }
        actionSheetDialog.show(ring);

    }




}
