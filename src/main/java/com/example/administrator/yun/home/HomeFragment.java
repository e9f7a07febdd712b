/*
 * Builds the home menu from the server. onCreateView attaches an adapter over the empty home_items
 * list, then get_menu posts the stored token and user_id to /get_menu with OkHttp. The response
 * body is read on OkHttp's thread, then two runnables posted through mhandler parse it into
 * rebackinfor and homeFgBeanGetData and act on its code. Code "1" runs init, which fills
 * home_items from the flags and notifies the adapter. Any other code shows the server message in a
 * dialog, and code "400" on confirm starts LoginActivity and calls Exit_app.OutSign.
 */
package com.example.administrator.yun.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.allUtils.GetNewsNameUtils;
import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.ExceptionToServer;
import com.example.administrator.yun.base.Exit_app;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.example.administrator.yun.base.Token_UserId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HomeFragment extends Fragment {
    private final String tag = "HomeFragment.class";
    /**
     * Made with no Looper argument, so it binds to the thread that constructs the fragment,
     * because field initializers run in the constructor.
     */
    private Handler mhandler = new Handler();
    private View frame_Home;
    private Call call = null;
    private Bitmap bit;
    private Reback_infor rebackinfor;
    private String token;
    private String user_id;
    private HomeFgAdapter fragHomeAdapter;
    /**
     * Row data shared by reference with fragHomeAdapter; init appends to it.
     */
    private List<HomeFgBean_ListBean> home_items = new ArrayList<>();
    /**
     * Replaced wholesale by each successful parse, with one element per entry of the response's
     * data array.
     */
    private List<HomeFgBean_GetData> homeFgBeanGetData = new ArrayList<>();
    private RecyclerView frag_home_recyc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame_Home = inflater.inflate(R.layout.home_frag, container, false);
        Exit_app.getInstance();
        Exit_app.addActivity(getActivity());
        frag_home_recyc = frame_Home.findViewById(R.id.frag_home_recyc);
        // initData must run before get_menu so that fragHomeAdapter exists by the time init
        // notifies it.
        initData();
        get_menu();
        return frame_Home;
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        frag_home_recyc.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same home_items list, so init must add to it rather than assign a
        // new list. A recreated view starts it empty again.
        home_items.clear();
        fragHomeAdapter = new HomeFgAdapter(home_items, getActivity());
        frag_home_recyc.setAdapter(fragHomeAdapter);
    }


    private void init() {
        //返回列表0是设备管理，1微信强推，2电话盒子，3是代理商
        for (int i = 0; i < homeFgBeanGetData.size(); i++) {
            if (homeFgBeanGetData.get(i).get设备管理() != 0) {
                home_items.add(new HomeFgBean_ListBean(R.drawable.ic_wifi_black_36dp, "设备管理", "查看设备状态，获取设备信息", 0));
            }
            if (homeFgBeanGetData.get(i).get微信强推() != 0) {
                home_items.add(new HomeFgBean_ListBean(R.drawable.ic_send_true, "微信强推", "推送公众号，对公众号增删查改", 1));
            }
            if (homeFgBeanGetData.get(i).get电话盒子() != 0) {
                home_items.add(new HomeFgBean_ListBean(R.drawable.ic_phone_true, "实时状态", "显示设备实时处理的信息", 2));
            }
        }
        // The account row is added on every successful load, even when data is empty, so the list
        // then has at least one row.
        home_items.add(new HomeFgBean_ListBean(R.drawable.ic_agency_manage, "账户管理", "代理商专用、查看子账户信息、新增子账户", 3));
        // Positions 0 to size-1 are reported as new, which matches only because initData left the
        // list empty. Example: flags 1, 0, 1 in one entry give types 0, 2, 3 and
        // notifyItemRangeInserted(0, 3).
        fragHomeAdapter.notifyItemRangeInserted(0, home_items.size());
    }

    private void get_menu() {
        token = Token_UserId.token(getActivity());
        user_id = Token_UserId.user_id(getActivity());
        // RequestUrl.request turns the form and the "/get_menu" path into a Request. The Call is
        // kept in the field so onDestroy can cancel it.
        call = new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                .add("token", token).add("user_id", user_id).build(), getActivity(), "/get_menu"));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure runs on an OkHttp thread, and the null check skips the log and toast
                // once the fragment is no longer attached.
                if (getActivity() != null) {
                    Logutil.w(tag, "-->" + e);
                    ToastUtil.showToast(getActivity(), "网络错误", 5000L);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the OkHttp thread, so the blocking read stays off the
                // main thread; only the string is handed to the runnables.
                final String responseText = response.body().string();
                // When the fragment was created on the main thread, this runnable and the one
                // below both join the main looper queue through mhandler in posting order. So the
                // parse runs before the code check, and neither needs getActivity, which is null
                // once the fragment is detached.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.e("-->", "-->" + responseText);
                        try {
                            Gson gson = new Gson();
                            rebackinfor = gson.fromJson(responseText, Reback_infor.class);
                            Type listType = new TypeToken<ArrayList<HomeFgBean_GetData>>() {
                            }.getType();
                            // Whatever type getData returns, writing it back to JSON and reading
                            // it with the list TypeToken yields typed HomeFgBean_GetData entries.
                            homeFgBeanGetData = gson.fromJson(gson.toJson(rebackinfor.getData()), listType);
                        } catch (Exception e) {
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix() + ":" + e);
                            Logutil.w(tag, "-->" + e);
                            ToastUtil.showToast(getActivity(), "数据错误！", 5000L);
                        }
                    }
                });
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The code is compared as a string. If parsing threw before
                            // rebackinfor was ever set, the NullPointerException here falls to the
                            // catch below, which only prints a stack trace.
                            if (rebackinfor.getCode().equals("1")) {
                                init();
                            } else {
                                new AlertDialog.Builder(getActivity()).setMessage(rebackinfor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The listener reads rebackinfor when clicked, so it
                                                // sees the latest parsed response.
                                                if (rebackinfor.getCode().equals("400")) {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                    Exit_app.getInstance();
                                                    Exit_app.OutSign();
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (frame_Home != null) {
            frame_Home = null;
        }
        // Lists are cleared and set to null only when non-empty; empty ones stay as they are.
        if (homeFgBeanGetData.size() > 0) {
            homeFgBeanGetData.clear();
            homeFgBeanGetData = null;
        }
        if (home_items.size() > 0) {
            home_items.clear();
            home_items = null;
        }
        // Cancelling a request still in flight makes OkHttp report onFailure instead of
        // onResponse, so no parse or init runnable is posted for it.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
