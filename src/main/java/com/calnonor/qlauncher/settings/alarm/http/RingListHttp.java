/*
 * Fetches a ring list over HTTP and reports the outcome through the default EventBus as a Message,
 * so callers get no return value and must subscribe instead. ObtainRingList starts an asynchronous
 * GET. A transport failure posts msg "RingError". A body that parses into DataMode<List<Ring>>
 * posts "RingSuccess" with the parsed object in data. A parse exception also posts "RingError".
 * Subscribers tell these cases apart only by the msg string.
 */
package com.calnonor.qlauncher.settings.alarm.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnonor.qlauncher.settings.alarm.message.Message;
import com.calnonor.qlauncher.settings.alarm.model.DataMode;
import com.calnonor.qlauncher.settings.alarm.model.Ring;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;

public class RingListHttp {
    public void ObtainRingList(){
        OkHttpUtils
                .get()
                .url("http://market.example/index.php/Mobile/Headline/getRingInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A fresh Message is built for each post, so subscribers never receive one
                        // shared instance for two events.
                        Message msg = new Message();
                        msg.msg = "RingError";
                        EventBus.getDefault().post(msg);
                        Log.i("error","服务器连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            DataMode<List<Ring>> da =null;
                            Gson gson=new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type, which
                            // Gson needs to build Ring elements for the nested list rather than
                            // generic maps; a malformed body throws here and ends in the catch
                            // below.
                            da=gson.fromJson(response,new TypeToken<DataMode<List<Ring>>>(){}.getType());

                            Message msg = new Message();
                            msg.msg = "RingSuccess";
                            msg.data = da;
                            EventBus.getDefault().post(msg);

                        }catch (Exception e){
                            // A parse failure is reported to listeners as an error.
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.msg = "RingError";
                            EventBus.getDefault().post(msg);
                        }
                    }
                });
    }
}
