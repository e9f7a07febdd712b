/*
 * Polls /get_device and copies fresh values into matching rows of a list it shares with an
 * adapter, then rebinds only those rows. start() schedules the first tick after PERIOD, each run()
 * schedules the next one, and stop() removes the pending tick. The static isTimerStart flag,
 * shared by all instances, decides whether a tick sends a request.
 */
package com.example.administrator.yun.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.home.equipments.EquipmentBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 设备列表的定时刷新：isTimerStart 为 true 时，每隔 PERIOD 毫秒重新读取 /get_device，
 * 原地更新路由器（type 1）行的状态、运行时间和版本。
 */
public class MyTimeTask implements Runnable {
    /**
     * Static, so setting it affects every instance; while it is false the loop keeps ticking but
     * sends nothing.
     */
    public static boolean isTimerStart = false;
    private static final long PERIOD = 5000;
    /**
     * Bound to the main looper, so run() and the list update both happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final List<EquipmentBean> router;
    private final RecyclerView.Adapter<?> adapter;

    public MyTimeTask(Activity activity, List<EquipmentBean> router, RecyclerView.Adapter<?> adapter) {
        this.activity = activity;
        this.router = router;
        this.adapter = adapter;
    }

    public void start() {
        handler.postDelayed(this, PERIOD);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (isTimerStart) {
            refresh();
        }
        // The next tick is posted whatever the flag says, so turning isTimerStart on later resumes
        // refreshing without another start().
        handler.postDelayed(this, PERIOD);
    }

    private void refresh() {
        new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                .add("token", Token_UserId.token(activity)).add("user_id", Token_UserId.user_id(activity))
                .build(), activity, "/get_device")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.w("MyTimeTask", "-->" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread; parsing and list changes move to the UI thread,
                // where the adapter is used.
                final String responseText = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            Reback_infor infor = gson.fromJson(responseText, Reback_infor.class);
                            if (infor.getCode().equals("1")) {
                                // data was parsed as untyped Maps, so it is written back to JSON
                                // and read again as List<EquipmentBean>.
                                List<EquipmentBean> fresh = gson.fromJson(gson.toJson(infor.getData()),
                                        new TypeToken<List<EquipmentBean>>() {}.getType());
                                update(fresh);
                            }
                        } catch (Exception e) {
                            Logutil.w("MyTimeTask", "-->" + e);
                        }
                    }
                });
            }
        });
    }

    private void update(List<EquipmentBean> fresh) {
        for (int i = 0; i < router.size(); i++) {
            EquipmentBean row = router.get(i);
            for (EquipmentBean bean : fresh) {
                // Only type 1 rows with a matching uid change; if several fresh entries share a
                // uid, the last one wins.
                if (row.getType() == 1 && bean.getUid().equals(row.getUid())) {
                    row.setStatus(bean.getStatus());
                    row.setUptime(bean.getUptime());
                    row.setVer(bean.getVer());
                    row.setCkimg(bean.getCkimg());
                    // The payload lets the adapter rebind only the status views, choosing
                    // "statuColor" when ckimg is "1".
                    adapter.notifyItemChanged(i, "1".equals(bean.getCkimg()) ? "statuColor" : "statu");
                }
            }
        }
    }
}
