/*
 * Shows the user's devices from /get_device in a RecyclerView and keeps router rows current
 * through a MyTimeTask while the screen is resumed. The adapter and the timer share the same
 * router list, so in-place changes from MyTimeTask or upData appear after notifyItemChanged. A
 * code of "400" sends the user to LoginActivity and finishes every activity registered with
 * Exit_app, this one included.
 */
package com.example.administrator.yun.home.equipments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.Exit_app;
import com.example.administrator.yun.base.MyTimeTask;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.example.administrator.yun.base.Token_UserId;
import com.example.administrator.yun.interFace.UpdataUi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 设备管理：列出 /get_device 的设备，显示期间由 MyTimeTask 定时刷新路由器状态。
 */
public class EquipManagerActivity extends AppCompatActivity implements UpdataUi {
    private final String tag = "EquipManagerActivity.class";
    /**
     * Created once and never replaced, because the adapter and MyTimeTask keep references to this
     * exact list.
     */
    private List<EquipmentBean> router = new ArrayList<>();
    private EquipAdapter equipAdapter;
    private MyTimeTask myTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_manager);
        // Registering lets Exit_app.OutSign finish this screen when the login expires.
        Exit_app.getInstance().addActivity(this);
        RecyclerView equip_rec = findViewById(R.id.equip_rec);
        equip_rec.setLayoutManager(new LinearLayoutManager(this));
        equipAdapter = new EquipAdapter(this, router);
        // Passes this activity, which implements UpdataUi, to the adapter through its EquipAdapter
        // method.
        equipAdapter.EquipAdapter(this);
        equip_rec.setAdapter(equipAdapter);
        // Ticks only fetch data while MyTimeTask.isTimerStart is true, and this class never sets
        // it.
        myTimeTask = new MyTimeTask(this, router, equipAdapter);
        get_device();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stop() in onPause, so polling runs only while the screen is in the
        // foreground.
        myTimeTask.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myTimeTask.stop();
    }

    /**
     * 启用设备成功后，该行变为使用新名称的路由器。
     */
    @Override
    public void upData(int position, String device_name) {
        // Changes the shared row in place; the "upData" payload lets the adapter rebind only part
        // of the row.
        router.get(position).setType(1);
        router.get(position).setRoterName(device_name);
        equipAdapter.notifyItemChanged(position, "upData");
    }

    private void get_device() {
        new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                .add("token", Token_UserId.token(this)).add("user_id", Token_UserId.user_id(this))
                .build(), this, "/get_device")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.w(tag, "-->" + e);
                ToastUtil.showToast(EquipManagerActivity.this, "网络错误", 5000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            final Reback_infor infor = gson.fromJson(responseText, Reback_infor.class);
                            if (infor.getCode().equals("1")) {
                                List<EquipmentBean> devices = gson.fromJson(gson.toJson(infor.getData()),
                                        new TypeToken<List<EquipmentBean>>() {}.getType());
                                // Appends to the existing list; get_device is called only once,
                                // from onCreate, so rows are not duplicated.
                                router.addAll(devices);
                                equipAdapter.notifyDataSetChanged();
                            } else {
                                new AlertDialog.Builder(EquipManagerActivity.this).setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Login is started before OutSign finishes this
                                                // activity, because its context is still needed to
                                                // start it.
                                                if (infor.getCode().equals("400")) {
                                                    startActivity(new Intent(EquipManagerActivity.this, LoginActivity.class));
                                                    Exit_app.OutSign();
                                                }
                                                // For other codes the dialog just closes and the
                                                // list stays as it was.
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            // Any parse or cast failure leaves the list unchanged and shows a data
                            // error.
                            Logutil.w(tag, "-->" + e);
                            ToastUtil.showToast(EquipManagerActivity.this, "数据错误！", 5000);
                        }
                    }
                });
            }
        });
    }
}
