/*
 * Lists routers of two kinds in a RecyclerView, using one layout for both, and links each row to
 * device actions. Type-1 rows show a router's details and offer an upgrade page, a reboot and a
 * five-tap debug request sent straight to the router's IP. A long press on a type-1 row opens a
 * menu to rename or delete the device through the server. Type-2 rows only offer a button that
 * sends a typed name with "/use_device". Server calls go through device(), which posts a form and,
 * on a code of "1", changes the list and notifies the affected rows; router calls go through
 * http(), which parses the reply into lists kept in fields. The dialogs and async callbacks share
 * device_name, token, user_id, call and those lists, so a callback reads whatever the most recent
 * dialog or request stored there.
 */
package com.example.administrator.yun.home.equipments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.allUtils.GetNewsNameUtils;
import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.ExceptionToServer;
import com.example.administrator.yun.base.Exit_app;
import com.example.administrator.yun.base.IsWifiStatus;
import com.example.administrator.yun.base.MyTimeTask;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.example.administrator.yun.base.Token_UserId;
import com.example.administrator.yun.interFace.UpdataUi;
import com.example.administrator.yun.ui.ItemDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EquipAdapter extends RecyclerView.Adapter<EquipAdapter.ViewHolder> {
    /**
     * Row kinds, equal to the values EquipmentBean.getType() returns for a router card with
     * details (1) and a row with only a button (2).
     */
    private static final int TYPE_UP_BODY = 1;
    private static final int TYPE_UNDER_BODY = 2;

    /**
     * Rows in display order; the constructor replaces this with the caller's list object itself,
     * so a "/del_device" success removes the entry from that same list.
     */
    private List<EquipmentBean> router = new ArrayList<>();
    private Context context;
    private SharedPreferences sp;
    /**
     * Token and user id are read again from Token_UserId just before each server form is built,
     * not once here.
     */
    private String token;
    private String user_id;
    /**
     * Name typed in the last edit dialog; the "/edit_device" payload bind and the "/use_device"
     * success read it later, so a second edit before the reply arrives changes what both show.
     */
    private String device_name;
    /**
     * Most recent OkHttp call made by this adapter, replaced on each request.
     */
    private Call call;
    /**
     * Created with the adapter, so runnables posted here run on the looper of the thread that
     * built it; response parsing is handed over through it.
     */
    private Handler mhandler = new Handler();
    /**
     * Server reply parsed in device(); the failure dialog reads its code only when its button is
     * pressed.
     */
    private Reback_infor rebackinfor;
    private UpdataUi upUi;
    View view;
    /**
     * Last parsed replies of a router to "/reboot" and "/ycdbug"; http() sets both to new empty
     * lists before every request.
     */
    private List<Router_RebootStatu> routerRebootStatu =new ArrayList<>();
    private List<Router_DeBug> deBugs =new ArrayList<>();

    /**
     * -自定义ViewHolder来优化减少每次加载布局是从顶层到便准寻找子视图
     */
     class ViewHolder extends RecyclerView.ViewHolder {
        public TextView router_name;
        public TextView statue;
        public TextView router_number;
        public TextView router_version;
        public TextView cpu_version;
        public TextView hardware_id;
        public TextView runTime;
        public Button upRouter;
        public Button reFresh;
        public Button under_btn;
        LinearLayout btn_layout;
        LinearLayout layout_all;
        LinearLayout layout_under;
        CardView upbodyCard;
        CardView up;
        ConstraintLayout under;

        /**
         * Looks up every child view once, so binding only sets text, colour, visibility and
         * listeners.
         */
        public ViewHolder(View view){
            super(view);
            router_name=view.findViewById(R.id.router_name);
            statue=view.findViewById(R.id.statue);
            router_number=view.findViewById(R.id.router_number);
            router_version=view.findViewById(R.id.router_version);
            cpu_version=view.findViewById(R.id.cpu_version);
            hardware_id=view.findViewById(R.id.hardware_id);
            runTime=view.findViewById(R.id.runTime);
            upRouter=view.findViewById(R.id.upRouter);
            reFresh=view.findViewById(R.id.reFresh);
            under_btn=view.findViewById(R.id.under_btn);
            btn_layout=view.findViewById(R.id.btn_layout);
            layout_all=view.findViewById(R.id.layout_all);
             layout_under=view.findViewById(R.id.layout_under);
            upbodyCard=view.findViewById(R.id.upbodyCard);
              up=view.findViewById(R.id.up);
            under=view.findViewById(R.id.under);
        }
    }

    /**
     * Does not set upUi; the EquipAdapter(UpdataUi) method must also be called for "/use_device"
     * successes to reach a listener.
     */
    public EquipAdapter(Context context, List<EquipmentBean> router) {
        this.context=context;
        this.router = router;
    }
    /**
     * A void method that sets the listener. Without it upUi stays null, and the "/use_device"
     * success throws inside device()'s try, which reports the error to the server and shows the
     * "数据错误！" toast.
     */
    public void  EquipAdapter(UpdataUi upUi){
        this.upUi=upUi;
    }
    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 map to the constants of equal value, and any other type is returned
        // unchanged, so the result is always getType(); onCreateViewHolder ignores it and inflates
        // the same layout for every kind.
        EquipmentBean equipmentBean=router.get(position);
        if (equipmentBean.getType() == 1){
            return TYPE_UP_BODY;
        }
        if (equipmentBean.getType()==2){
            return TYPE_UNDER_BODY;
        }
        return equipmentBean.getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keeps the last inflated row in the field view, overwritten for each new holder.
        view= LayoutInflater.from(context).inflate(R.layout.equipment_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder , int position) {
        EquipmentBean equipmentBean=router.get(position);
        // Every text field is set on each bind, so a recycled holder keeps nothing of its previous
        // row's text.
        holder.router_name.setText(equipmentBean.getRoterName());
        holder.statue.setText(equipmentBean.getStatus());
        holder.router_number.setText(equipmentBean.getMach());
        holder.router_version.setText(equipmentBean.getVer());
        // A recycled holder may still show the red of a "statuColor" payload; the version takes the
        // colour of the other values again.
        holder.router_version.setTextColor(holder.cpu_version.getTextColors());
        holder.cpu_version.setText(equipmentBean.getCpu());
        holder.hardware_id.setText(equipmentBean.getUid());
        holder.runTime.setText(equipmentBean.getUptime());
          // A type-1 row starts with the upgrade button hidden and the action bar shown; the
          // status check below then decides both.
          if (equipmentBean.getType() == 1){
              holder.up.setVisibility(View.VISIBLE);
              holder.under_btn.setVisibility(View.GONE);
              holder.upRouter.setVisibility(View.GONE);
              // New listeners are made on each bind, so each captures this bean, its IP and this
              // position; the "/ycdbug" listener also starts its tap counter at zero again.
              holder.upRouter.setOnClickListener(new upClick("/upimg",equipmentBean.getIp()));
              holder.reFresh.setOnClickListener(new upClick("/reboot",equipmentBean.getIp()));
              holder.statue.setOnClickListener(new upClick("/ycdbug",equipmentBean));
              holder.btn_layout.setVisibility(View.VISIBLE);
              // MyTimeTask.isTimerStart is a static flag set by whichever type-1 row was bound
              // last. "本地在线" or "在线" sets it, and any other non-null status clears it and hides
              // the action bar. A null status keeps the bar shown and leaves the flag unchanged.
              if (equipmentBean.getStatus()!=null){
                  if (equipmentBean.getStatus().equals("本地在线")||equipmentBean.getStatus().equals("在线")){
                      MyTimeTask.isTimerStart=true;
                      // The upgrade button appears only for an online router whose ckimg is "1";
                      // for example, status "在线" with ckimg "0" keeps it hidden while reboot stays
                      // reachable.
                      if (equipmentBean.getCkimg().equals("1")){
                          holder.upRouter.setVisibility(View.VISIBLE);
                      }

                  }else {
                      MyTimeTask.isTimerStart=false;
                      holder.btn_layout.setVisibility(View.GONE);
                  }
              }



                // The long press keeps the position from bind time; after a deletion, device()
                // rebinds the rows that follow, which gives them their new positions.
                holder.upbodyCard.setOnLongClickListener(new upLongClick( position));

          }else if (equipmentBean.getType() == 2){
              holder.btn_layout.setVisibility(View.GONE);
              holder.up.setVisibility(View.GONE);
              holder.under_btn.setVisibility(View.VISIBLE);
              holder.under_btn.setOnClickListener(new underClick(position));
          }

    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        try {
            if (payloads.isEmpty()){
                onBindViewHolder(holder,position);

            }
            for (int i=0;i<payloads.size();i++){
                // The bean is read again for every payload, so the values shown are the list's
                // current ones, not those of the last full bind.
                EquipmentBean equipmentBean =router.get(position);
                if (payloads.get(i).toString().equals("upData")){
                    //局部刷新获取局部更新值
                    onBindViewHolder(holder,position);
                }else if (payloads.get(i).toString().equals("/edit_device")){
                    holder.router_name.setText(device_name);
                }else if (payloads.get(i).toString().equals("statu")){
                    holder.runTime.setText(equipmentBean.getUptime());
                    holder.statue.setText(equipmentBean.getStatus());
                    holder.router_version.setText(equipmentBean.getVer());
                }else if (payloads.get(i).toString().equals("statuColor")){
                    holder.runTime.setText(equipmentBean.getUptime());
                    holder.statue.setText(equipmentBean.getStatus());
                    holder.router_version.setText(equipmentBean.getVer());
                    holder.router_version.setTextColor(Color.RED);
                }
            }
        } catch (Exception e){
            ToastUtil.showToast((Activity) context,"数据异常！",1500);
        }
    }

    @Override
    public int getItemCount() {
        return router.size();
    }

     /**
      * Long-press handler for a type-1 card. With a network connection it opens a menu whose two
      * buttons rename the device or delete it through the server; without one, nothing happens.
      */
     private class upLongClick implements View.OnLongClickListener {
        private int position;
        public upLongClick(int position) {
            this.position=position;
        }

        @Override
        public boolean onLongClick(View view) {
            // Token and user id are read here so the delete form below carries the current login.
            sp=context.getSharedPreferences("activity_login",Context.MODE_PRIVATE);
            token= Token_UserId.token(context);
            user_id=Token_UserId.user_id(context);
            boolean is_net= IsWifiStatus.isNetworkConnected(context);
            if (is_net){
                View dialog= LayoutInflater.from(context).inflate(R.layout.
                        dlg_publiclongitem,null);
                Button change=dialog.findViewById(R.id.change);
                Button remove =dialog.findViewById(R.id.remove);
                final ItemDialog itemDialog=new ItemDialog(context);
                itemDialog.setView(dialog);
                itemDialog.show();
                // With an empty list the buttons get no listeners, and the "网络连接失败！" toast is
                // shown.
                if (router.size()!=0){
                    // The device key is taken when the menu opens, from the row at the position
                    // captured at bind time.
                    final String device_key=router.get(position).getUid();
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog(position,"/edit_device");
                            itemDialog.dismiss();
                        }
                    });
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FormBody user_all=new FormBody.Builder()
                                    .add("token",token)
                                    .add("user_id",user_id)
                                    .add("device_key",device_key)
                                    .build();
                            device(user_all,"/del_device",position);
                            itemDialog.dismiss();
                        }
                    });
                }else {
                    ToastUtil.showToast((Activity)context,"网络连接失败！",1000);
                }
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    }
    /**
     * Click handler for a type-2 row's button; it asks for a device name and sends it with
     * "/use_device".
     */
    private class underClick  implements View.OnClickListener{
        private int position;
        public underClick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            editDialog(position,"/use_device");
        }
    }
    private class upClick implements View.OnClickListener{
        private String url;
        /**
         * Taps counted toward the five needed to start debugging; the count lives in this
         * listener, so a rebind of the row starts it again at zero.
         */
        private Integer click=0;
        private EquipmentBean equipmentBean;
        private String ip;

        public upClick(String url,EquipmentBean equipmentBean) {
            this.url=url;
            this.equipmentBean=equipmentBean;
            this.ip=equipmentBean.getIp();
        }
         public upClick(String url,String ip) {
            this.url=url;
            this.ip=ip;
             }


        @Override
        public void onClick(View view) {
            if (url.equals("/upimg")){
                upimg();
            }else if (url.equals("/reboot")){
                reboot();
            }else if (url.equals("/ycdbug")){
                 // Debugging only proceeds for "本地在线" or "激活中", read from this row's bean at click
                 // time. Any other status, null too, clears the timer flag instead.
                 if ("本地在线".equals(equipmentBean.getStatus()) ||
                         "激活中".equals(equipmentBean.getStatus())) {
                     MyTimeTask.isTimerStart = true;
                     ycdbug();
                 } else {
                     MyTimeTask.isTimerStart = false;
                 }
            }
        }
        /**
         * Shows the router's upgrade page in a WebView inside a dialog. The dialog cannot be
         * dismissed by back or an outside touch until the page finishes loading. The progress bar
         * tracks loading and hides at 100.
         */
        private void upimg(){
            View view=((Activity) context).getLayoutInflater().
                    inflate(R.layout.equip_webview,null);
            final AlertDialog  dialog=new AlertDialog.Builder(context)
                    .setView(view).create();
            final ProgressBar pb =view.findViewById(R.id.pb);
            pb.setMax(100);
            final WebView webView= view.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView webView, String s) {
                    // Loading has ended, so the user may now close the dialog.
                    dialog.setCancelable(true);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                }
            });
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    pb.setProgress(newProgress);
                    if (newProgress==100){
                        pb.setVisibility(View.GONE);
                    }
                }
            });
            // The IP is trimmed so stray spaces in the stored value do not break the URL.
            webView.loadUrl("http://"+ip.trim()+"/upimg");
                    dialog.setCancelable(false);

            dialog.show();
        }
        private void reboot(){
            AlertDialog.Builder reboot =new AlertDialog.Builder(context);
                    reboot.setMessage("是否想要继续重启该设备?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .get()
                                    .url("http://" + ip.trim()+url)
                                    .build();
                            call = client.newCall(request);
                            Logutil.e("-->","-->"+ip.trim());
                            http(call,url,null);

                        }
                    }).setNegativeButton("No", null);
            reboot.show();
        }
        private void ycdbug(){
                // Worked taps: the first makes click 1 and shows "再点击4步", and the fourth shows
                // "再点击1步". The fifth reaches 5, shows no count, resets click to 0 and sends the
                // request. Later taps start a new count of five.
                if (click < 5) {
                    click++;
                    int value_click = 5 - click;
                    if (value_click != 0) {
                        ToastUtil.showToast((Activity) context,"再点击"+value_click+"步",500);
                    }
                    if (click ==5){
                        click = 0;
                        ToastUtil.showToast((Activity) context,"正在启动调试功能...",1000);
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .get()
                                .url("http://" + ip.trim()+url)
                                .build();
                        call = client.newCall(request);
                        Logutil.e("-->","-->"+ip.trim());
                        View view=((Activity) context).getLayoutInflater().
                                inflate(R.layout.equip_debug,null);
                        TextView dbug_view=view.findViewById(R.id.dia_txt);
                        final Button btn_exit=view.findViewById(R.id.btn_exit);
                        dbug_view.setText("调试中，请稍后......");
                        btn_exit.setText("退出");
                        final AlertDialog debugDialog= new AlertDialog.Builder(context)
                                .setView(view).setCancelable(false)
                                .create();
                        // Ten-second countdown with one-second ticks. The exit button gets its
                        // click listener only in onFinish, and the dialog is not cancelable, so
                        // the user cannot leave before the countdown ends. For example, 9,400 ms
                        // left shows 9400/1000+1 = 10 seconds.
                        CountDownTimer countDownTimer=new CountDownTimer(10000,1000) {
                            @Override
                            public void onTick(long l) {
                                btn_exit.setText((l/1000+1)+"秒后可退出！");
                            }

                            @Override
                            public void onFinish() {
                                btn_exit.setText("退出");
                                btn_exit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        debugDialog.dismiss();
                                    }
                                });
                            }
                        };
                        countDownTimer.start();
                        debugDialog.show();
                        // The dialog is shown before the request is queued, so its text is already
                        // there to be replaced by the result or the network error.
                        http(call,url,dbug_view);
                    }

                }
            }
    }

    /**
     * Opens a text dialog for a new device name and, on "确定", posts it with the row's device key
     * to url ("/edit_device" or "/use_device"). An empty name only shows a toast and sends
     * nothing; the dialog closes either way, as AlertDialog buttons dismiss by default. The device
     * key is read at confirm time from the position given when the dialog opened.
     */
    private void editDialog(int position,String url){

        AlertDialog.Builder editDialog =new AlertDialog.Builder(context);
        View view= LayoutInflater.from(context).inflate(R.layout.dlg_equip_edittxt,null);
        final EditText etShow=view.findViewById(R.id.edit);
        editDialog.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String device_key=router.get(position).getUid();
                    device_name=etShow.getText().toString();
                    if (device_name.equals("")){
                        ToastUtil.showToast((Activity)context,"设备名不能为空！"
                                ,1000);
                    }else {
                        sp=context.getSharedPreferences("activity_login",Context.MODE_PRIVATE);
                        token=Token_UserId.token(context);
                        user_id=Token_UserId.user_id(context);
                        FormBody user_all =new FormBody.Builder()
                                .add("token",token)
                                .add("user_id",user_id)
                                .add("device_name",device_name)
                                .add("device_key",device_key)
                                .build();
                        // device_name is stored in the field before the request, so the success
                        // handlers can show it.
                        device(user_all,url,position);
                    }
                }catch (Exception e){
                    // Errors here are only logged; the user sees nothing.
                    Logutil.i("EquipmentUpAdapter","-->"+e);
                }

            }
        }).setNegativeButton("取消",null).show();
    }
    /**
     * Sends a form to the server through RequestUrl.request, with five-second connect and read
     * timeouts. The reply body is read on OkHttp's thread and handed to mhandler for parsing and
     * UI work. A code of "1" applies the change for url and shows the server message. Any other
     * code shows the message and, for "400", opens the login screen and calls Exit_app.
     */
    private void device(RequestBody user_all,String url,int position){
        call=new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5,TimeUnit.SECONDS)
                .build().newCall(RequestUrl.request(user_all,(Activity) context,url));
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //网络异常
                        if (context!=null){
                            Logutil.w("EquipmentUpAdapter","-->"+e);
                            ToastUtil.showToast((Activity)context,"网络连接失败！",5000);
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        //网络正常
                        final String responseText=response.body().string();
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {

                                Logutil.e("-->","-->"+responseText);
                                try {
                                    Gson gson=new Gson();
                                    rebackinfor=gson.fromJson(responseText, Reback_infor.class);
                                    if (!rebackinfor.getCode().equals("1")){
                                        //失败
                                        new AlertDialog.Builder(context).setMessage(rebackinfor.getMsg())
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (rebackinfor.getCode().equals("400")){
                                                            context.startActivity(new Intent(context, LoginActivity.class));
                                                            Exit_app.getInstance();
                                                            Exit_app.OutSign();
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }else {
                                        //成功
                                        if (url.equals("/edit_device")){
                                            // The bean's name is updated so later full binds agree
                                            // with the "/edit_device" payload bind.
                                            router.get(position).setRoterName(device_name);
                                            notifyItemChanged(position,"/edit_device");
                                        }else if (url.equals("/use_device")){
                                            upUi.upData(position,device_name);
                                        }else if (url.equals("/del_device")){
                                            //局部刷新
                                            router.remove(position);
                                            // Worked example: with five rows, deleting position 1
                                            // leaves four, so positions 1 to 3 are bound again
                                            // with payload "" and their listeners take their new
                                            // positions. Deleting the last row (position 4, now
                                            // equal to size 4) needs no range update.
                                            notifyItemRemoved(position);
                                            if (position!=router.size()){
                                                notifyItemRangeChanged(position,router.size()-position,"");
                                            }
                                        }
                                        new AlertDialog.Builder(context).setMessage(rebackinfor.getMsg())
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                }catch (Exception e){
                                    // A reply that is not valid JSON or has no code lands here;
                                    // the error is reported to the server with a name prefix, and
                                    // a toast is shown.
                                    new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                                    Logutil.w("-->","-->"+e);
                                    ToastUtil.showToast((Activity) context,"数据错误！",5000);
                                }
                            }
                        });
                    }
                });

            }
    /**
     * Sends a request built for the router and reads its answer as a JSON list: "/reboot" fills
     * routerRebootStatu and "/ycdbug" fills deBugs. dbug_view is the debug dialog's text, and it
     * is null for a reboot.
     */
    private void http(Call call, final String url, final TextView dbug_view){
        // The previous reboot and debug results are dropped before each request, so an old entry
        // is not read as this device's answer.
        routerRebootStatu = new ArrayList<>();
        deBugs = new ArrayList<>();

        final Gson gson =new Gson();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络异常
                if (dbug_view != null) {
                    // Views may only be changed on the main thread, and this runs on OkHttp's.
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dbug_view.setText("错误提示：网络错误！");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                //网络正常
                final String responseText =response.body().string();
                // Parsing runs through mhandler, separately from the result shown by the
                // runOnUiThread block below.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.w("-->", "-->" + responseText);
                        try {
                            if (url.equals("/reboot")) {
                                // The reply must be a JSON array; Gson returns its entries as a
                                // LinkedList.
                                routerRebootStatu = gson.fromJson(responseText,
                                        new TypeToken<LinkedList<Router_RebootStatu>>(){}.getType());
                            } else if (url.equals("/ycdbug")) {
                                deBugs = gson.fromJson(responseText,
                                        new TypeToken<LinkedList<Router_DeBug>>(){}.getType());
                                Logutil.e("-->", "-->" +deBugs.get(0).getDBUGID());
                            }
                        }catch (Exception e){
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                            ToastUtil.showToast((Activity) context,"数据错误！",3000);
                        }
                    }
                });

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (url.equals("/reboot")){
                                // The reboot reply is read two seconds after the response arrives.
                                // A status of "0" in the first entry counts as success, and any
                                // other value, or a reply without a readable first entry, counts
                                // as failure.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            Logutil.e("==>","-->"+routerRebootStatu.get(0)
                                                    .getStatus().trim());
                                            if (routerRebootStatu.get(0)
                                                    .getStatus().trim().equals("0")){
                                                ToastUtil.showToast((Activity) context,"重启设备成功!",2000);
                                            }else {
                                                ToastUtil.showToast((Activity) context,"重启失败!",2000);
                                            }
                                        } catch (Exception e) {
                                            ToastUtil.showToast((Activity) context,"重启失败!",2000);
                                        }
                                    }
                                }, 2000);   //延时2秒

                            }else if (url.equals("/ycdbug")){
                                // A non-null DBUGID is shown as the result; otherwise the first
                                // entry's ERROR text is shown instead.
                                if (deBugs.get(0)
                                        .getDBUGID()!=null&&dbug_view!=null){
                                    dbug_view.setText("调试结果："+deBugs.get(0).getDBUGID().trim());
                                }else {
                                    dbug_view.setText("错误提示："+deBugs.get(0).getERROR().trim());
                                }
                            }

                        } catch (Exception e) {
                            // Any parse or read error here is reported to the server and shown as
                            // "数据错误！".
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                            ToastUtil.showToast((Activity) context,"数据错误！",3000);
                        }
                    }
                });
            }
        });
    }
}
