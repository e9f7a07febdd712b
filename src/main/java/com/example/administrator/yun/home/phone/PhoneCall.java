/*
 * Dials a number for a record, then collects a note about the call. sendCall stores the context,
 * number and record id in static fields and checks the CALL_PHONE permission; with it granted,
 * MyPhoneListener is registered and the dial starts. The listener stamps start and end times in
 * seconds. After an off-hook state, the next idle state with a number formats the duration, stops
 * listening and opens the note dialog, whose add button posts a note request and a log request
 * through OkHttp. All state is static, so one call is tracked at a time.
 */
package com.example.administrator.yun.home.phone;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhoneCall {

    /**
     * Kept from the last sendCall and used by the dialog, the requests and the callbacks; it is
     * cast to Activity throughout, so it must be one.
     */
    private static Context context;
    private  static RadioGroup person_rp,statu,sex;
    private static RadioButton btn_call, btn_msg;
    /**
     * Text of the checked button in each radio group, set by statuCheck; person_check decides
     * which layout shows.
     */
    private static String person_check = null,statu_check = null, sex_check = null,token, user_id;
    private static EditText edit_name, edit_note;
    private static LinearLayout callLayout, msgLayout, calltimeLayout;
    /**
     * statu_index and sex_index are child positions in their groups; callTime is the call length
     * in whole seconds.
     */
    private static int statu_index, sex_index,callTime;
    private static TextView callcallTime;
    private static Button add_btn;
    private static TelephonyManager tm;
    /**
     * A single listener instance is shared; callPhone unregisters it before registering again, so
     * it is never attached twice, and the end of the call unregisters it.
     */
    private static MyPhoneListener listen = new MyPhoneListener();
    private static boolean isCall;
    /**
     * Epoch seconds: time is the start stamp and phoneTime the end stamp, and both go to the
     * server unchanged.
     */
    private static long time,phoneTime;
    /**
     * reback_infor holds the parsed reply of the latest request and is reset to null when each
     * request begins.
     */
    private static Reback_infor reback_infor,reback_phone;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first
     * initializes PhoneCall; that thread must have one.
     */
    private static Handler mhandler = new Handler();
    /**
     * Formatted call length, written by the listener before the dialog opens and shown in it.
     */
    private static String CreateCalltime;

    /**
     * phone is dialed as given; id is sent to the server as data_id in both requests.
     */
    private static String phone = null,id = null;
    /**
     * Overwrites the context, number and id of the previous call. A second call placed before the
     * first dialog is saved therefore changes what that dialog sends.
     */
    public static void sendCall(Context context, String phone, String id) {
        PhoneCall.context = context;
        PhoneCall.phone = phone;
        PhoneCall.id = id;

        call();
    }

    //动态授权权限处理逻辑
    private static void call() {
        // Without the permission this branch returns without dialing. It either opens the app's
        // settings page when a rationale should be shown, or requests the permission with request
        // code 0. Dialing needs another pass through call() after the grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast((Activity) context, "拨号需要开启允许通话权限！", 1000);
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                //申请授权
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 0);
            }
        } else {
            callPhone();
        }
    }

    //已有权限时注册通话监听并拨号
    private static void callPhone() {

        // Drops the listener from the manager of an earlier call before a fresh manager is taken.
        if (tm != null) {
            tm.listen(listen, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }
        // 获取系统的电话服务
        tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // 开始监听
        tm.listen(listen, PhoneStateListener.LISTEN_NONE);
        tm.listen(listen, PhoneStateListener.LISTEN_CALL_STATE);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials at once, without the dialer's confirm step, which is why CALL_PHONE is
        // checked first.
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * Builds and shows the note dialog after a call ends. The views go into static fields so
     * statuCheck and sendcall can read them; a failure while building is printed and no dialog
     * appears.
     */
    private static void statuText() {
        try {
            final View view = LayoutInflater.from(context).inflate(
                    R.layout.phone_savecall, null);
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view).create();
             callLayout = view.findViewById(R.id.callLayout);
             msgLayout = view.findViewById(R.id.msgLayout);
             calltimeLayout = view.findViewById(R.id.calltimeLayout);
             person_rp = view.findViewById(R.id.person_rp);
             statu = view.findViewById(R.id.statu);
             sex = view.findViewById(R.id.sex);
             btn_call = view.findViewById(R.id.btn_call);
             btn_msg = view.findViewById(R.id.btn_msg);
             callcallTime = view.findViewById(R.id.callcallTime);
             edit_name = view.findViewById(R.id.edit_name);
             edit_note = view.findViewById(R.id.edit_note);
             add_btn = view.findViewById(R.id.add_btn);

            // One listener class serves all three groups and tells them apart by comparing the
            // group with the stored fields.
            person_rp.setOnCheckedChangeListener(new statuCheck());
            statu.setOnCheckedChangeListener(new statuCheck());
            sex.setOnCheckedChangeListener(new statuCheck());
            // Reads the starting selection. If a group has nothing checked,
            // getCheckedRadioButtonId gives -1, findViewById returns null and the index comes out
            // -1.
            statu_index = statu.indexOfChild(statu.findViewById(statu
                    .getCheckedRadioButtonId()));
            sex_index = sex.indexOfChild(sex.findViewById(sex
                    .getCheckedRadioButtonId()));

            dialog.show();

            enable(statu);
            enable(sex);
            edit_name.setEnabled(true);
            edit_note.setEnabled(true);
            add_btn.setVisibility(View.VISIBLE);
            btn_call.setVisibility(View.VISIBLE);
            btn_msg.setVisibility(View.GONE);
            btn_call.setChecked(true);
            // Shows the duration computed by the listener, for example "0小时1分钟5秒" for 65 seconds.
            callcallTime.setText( CreateCalltime);

            // Both requests are enqueued at once and the dialog closes without waiting, so their
            // replies may come back in either order.
            add_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      sendcall("/set_phone_note");
                      sendcall("/set_phone_log");
                      dialog.dismiss();
                  }
              });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only clickable on each direct child; the enabled state and nested views are left as
     * they are.
     */
    public static void enable(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setClickable(true);
        }
    }

    private static void sendcall(final String url) {
        // Cleared first so a reply from an earlier request is not read as this one's; the two
        // requests of one save share this field.
        reback_infor = null;
        FormBody body = null;
        // Token and user id are read afresh for every request.
        token = Token_UserId.token(context);
        user_id = Token_UserId.user_id(context);
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // Only these two paths build a body; any other url leaves body null.
        if (url.equals("/set_phone_log")) {
            body = formBody.add("token", token)
                    .add("user_id", user_id)
                    .add("data_id", id)
                    .add("send_time", String.valueOf(time))
                    .add("end_time", String.valueOf(phoneTime))
                    .build();
        } else if (url.equals("/set_phone_note")) {
            body = formBody.add("token", token)
                    .add("user_id", user_id)
                    .add("data_id", id)
                    .add("phone_state", String.valueOf(statu_index + 1))
                    .add("phone_sex", String.valueOf(sex_index))
                    .add("phone_name", edit_name.getText().toString())
                    .add("phone_note", edit_note.getText().toString())
                    .add("phone_set_time", String.valueOf(time))
                    .add("phone_end_time", String.valueOf(phoneTime))
                    .build();
        }

        Request request = RequestUrl.request(body, context, url);
        Call call = okHttpClient.newCall(request);
        // Both callbacks run on OkHttp's worker thread, so the parse and the UI work are posted
        // elsewhere.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context != null) {
                    ToastUtil.showToast((Activity) context, "网络错误", 5000);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp worker thread. The body can be read only once, so it is kept
                // in responseText.
                final String responseText = response.body().string();
                // Parsing is posted to mhandler. A malformed reply is reported through
                // ExceptionToServer and a toast, and reback_infor stays null.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.e("-->", "-->" + responseText);
                        try {
                            reback_infor = new Gson().fromJson(responseText, Reback_infor.class);
                        } catch (Exception e) {
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix() + ":" + e);
                            e.printStackTrace();
                            ToastUtil.showToast((Activity) context, "数据错误！", 5000);
                        }
                    }
                });
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the note request shows an alert; the reply to the log request
                            // is logged but not shown.
                            if (url.equals("/set_phone_note")) {
                                // Code "1" shows the server's message with a button that only
                                // closes it.
                                if (reback_infor.getCode().equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(reback_infor.getMsg())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(reback_infor.getMsg())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Code "400" opens LoginActivity and calls OutSign
                                                    // when the alert is dismissed; any other code only
                                                    // closes it.
                                                    if (reback_infor.getCode().equals("400")) {
                                                        context.startActivity(new Intent(context, LoginActivity.class));
                                                        Exit_app.getInstance().OutSign();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    }
                });
            }
        });
    }


    /**
     * Matches on button text, so changing labels in the layout changes behavior. "拨号" or "短信"
     * switches between the call and message layouts, and "有意向" or "无意向" shows the call-time
     * layout.
     */
    private static class statuCheck implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton checkedButton=group.findViewById(group.getCheckedRadioButtonId());
            if (group==person_rp)
            {
                person_check=checkedButton.getText().toString();
                if (person_check.equals("拨号"))
                {
                    callLayout.setVisibility(View.VISIBLE);
                    msgLayout.setVisibility(View.GONE);
                }else if (person_check.equals("短信"))
                {
                    callLayout.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.VISIBLE);
                }
            }else if (group==statu)
            {
                statu_index = group.indexOfChild(checkedButton);
                statu_check=checkedButton.getText().toString();
                if (statu_check.equals("有意向")||statu_check.equals("无意向"))
                {
                    calltimeLayout.setVisibility(View.VISIBLE);
                }else{
                    calltimeLayout.setVisibility(View.GONE);
                }
            }else if (group==sex)
            {
                sex_index = group.indexOfChild(checkedButton);
                sex_check=checkedButton.getText().toString();
            }
        }
    }

    // 定义系统电话服务监听类
    static class MyPhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            System.err.println(state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //挂断状态 (空闲状态)
                    // An idle state with an empty number stamps the start time; it does not need
                    // an earlier off-hook state.
                    if (incomingNumber.equals("")) {
                        time = System.currentTimeMillis() / 1000;
                    } else {
                        // Reached only after OFFHOOK has set isCall, so an idle state with a
                        // number but no call in between does nothing.
                        if (isCall) {
                            phoneTime = System.currentTimeMillis()/1000;
                            callTime = (int) (phoneTime - time);

                            // Splits the seconds into parts: 3725 gives 1 hour, 2 minutes and 5
                            // seconds. The 86400 remainder drops whole days, so 90000 seconds
                            // shows as 1 hour.
                            int hours = callTime%86400/3600;
                            int minutes = callTime%3600/60;
                            int seconds = callTime%3600%60;

                            CreateCalltime = hours + "小时" + minutes + "分钟" + seconds + "秒";
                            Logutil.i("-->", "-->" + CreateCalltime);

                             // Cleared before the dialog opens, so a later idle state does not
                             // open it again without a new OFFHOOK. The listener stops too, so
                             // later calls that the app did not make open no note.
                             isCall = false;
                             tm.listen(listen, PhoneStateListener.LISTEN_NONE);
                        statuText();

                        }
                    }
                    System.err.println(" 空闲");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接听状态 (摘机状态)
                    // Marks that a call went off hook; the start stamp is not moved here, so time
                    // stays at the last idle state with an empty number.
                    isCall = true;
                    System.out.println("通话状态!!!!!");

                    break;
            }
        }
    }


}
