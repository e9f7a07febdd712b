/*
 * Shows a paged list of sub-accounts from the server, with pull-to-refresh, load-more, keyword
 * search and a popup menu. get_agent posts token, user_id, page and an optional search term to
 * "/get_agent". The reply is parsed on mhandler and then checked on the UI thread, where code "1"
 * passes the rows to initAgencyList, which turns them into Agencybean items in agencybeanList for
 * the adapter. clearFlag decides whether that step replaces the list or appends to it: refresh,
 * search, a quick add and an AgencyAdd result set it and restart at page 1, while load-more leaves
 * it unset and asks for the next page. onActivityResult patches one edited row in place or reloads
 * after an add.
 */
package com.example.administrator.yun.home.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.allUtils.GetNewsNameUtils;
import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.ExceptionToServer;
import com.example.administrator.yun.base.Exit_app;
import com.example.administrator.yun.base.FormatData;
import com.example.administrator.yun.base.IsWifiStatus;
import com.example.administrator.yun.base.PersonInformation;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.example.administrator.yun.base.Token_UserId;
import com.example.administrator.yun.home.agency.view.TitlePopupMenu;
import com.example.administrator.yun.set.person.SettingPersonActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.rotationheader.RotationFooter;
import com.liaoinstan.springview.rotationheader.RotationHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers itself as click listener only for the menu and back buttons; search, menu items and
 * pull gestures go to the inner classes below.
 */
public class AgencyActivity extends AppCompatActivity implements View.OnClickListener{
    private final static String tag = "AgencyActivity.class";
    private EditText selectAgeny;                               //搜索框变量
    private RequestBody requestBody;                            //表单对象
    private TitlePopupMenu titlePopup;                          //菜单
    /**
     * Last parsed /get_agent reply, read by the UI-thread code check; when it is null that check
     * throws and its catch only stops the loading animation.
     */
    private AgencyRebackData agencyRebackinfor;
    /**
     * Parsed /agent_quick_add reply, read by quickAdd's UI-thread check and again when its dialog
     * button is pressed.
     */
    private Reback_infor infor;                                 //解析服务器数据对象
    /**
     * Page last requested, starting at 1; load-more sets it from the server's paging fields, not
     * by counting pages locally.
     */
    private int current_page;                                   //当前页码
    private RecyclerView agency_rec;                            //recyclerview控件
    private ImageButton menu_add;                               //展开菜单
    private SpringView agency_springview;                       //上拉加载
    /**
     * The activity itself, cast back to Activity for toasts and used for dialogs, intents and
     * system services.
     */
    private Context context = AgencyActivity.this;
    private ImageView loading_img;                              //加载动画imgview
    private View loading;                                       //网络加载
    private ImageView go_back;                                  //返回按钮
    private ImageView searchBtn;                                //搜索按钮
    private String token;
    private String user_id;
    /**
     * Paging wrapper from the last reply; only element 0 is read, for its rows and its
     * current_page and last_page strings.
     */
    private List<AgencyDataOne> agencyPages = new ArrayList<>();
    /**
     * Rows of the last reply; emptied when parsing fails, so initAgencyList then adds nothing.
     */
    private List<AgencyDataTwo> agencyRows = new ArrayList<>();
    /**
     * Built when the activity is constructed on the main thread, so runnables posted here run on
     * the main thread.
     */
    private Handler mhandler = new Handler();
    private AgencyAdapter agencyAdapter;
    /**
     * Per-row scratch values written in initAgencyList's loop; the two indexes must be 0 to 2 to
     * fit its label arrays.
     */
    private int styleIndex = 0;                                  //分类状态
    private int statusIndex = 0;                                 //账户状态
    private String authorization = "";                           //授权（总数/已使用）
    private String gold = "";                                    //金币（总数/已使用）
    private String time = "";                                    //创建时间
    private String searchStr = "";                                //搜索的字符串
    /**
     * 1 makes the next initAgencyList empty agencybeanList before adding and then resets it to 0;
     * 0 appends the new rows, as load-more needs.
     */
    private int clearFlag = 0;                                   //清空标识符
    /**
     * The list the adapter is built on; changes to it show only after a notify call on
     * agencyAdapter.
     */
    private List<Agencybean> agencybeanList = new ArrayList<>();  //列表储存对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency);
        //初始化子账户
        initAgency();

        // initAgency has already queued the first request, but its reply is handled on the main
        // thread only after onCreate returns, by which time the adapter below exists.
        agency_rec = findViewById(R.id.agency_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AgencyActivity.this);
        agency_rec.setLayoutManager(layoutManager);
        // The adapter gets agencybeanList, the same list that initAgencyList and onActivityResult
        // change before notifying it.
        agencyAdapter = new AgencyAdapter(agencybeanList, this);
        agency_rec.setAdapter(agencyAdapter);
    }

    /**
     ** 初始化子账户
     **/
    private void initAgency() {
        // An exception while finding views or wiring listeners is only printed, and the setup
        // steps after it are skipped.
        try {
            menu_add = findViewById(R.id.menu_add);
            agency_springview = findViewById(R.id.agency_springview);
            loading = findViewById(R.id.loading);
            loading_img = loading.findViewById(R.id.loading_img);
            go_back = findViewById(R.id.go_back);
            selectAgeny = findViewById(R.id.selectAgeny);
            searchBtn = findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(new search());
            //返回
            go_back.setOnClickListener(this);
            // The first load starts at page 1 with an empty search term, so the request has no
            // "searchs" field.
            current_page = 1;
            //加载数据
            get_agent(current_page);
            //设置上下刷新的头和尾
            agency_springview.setHeader(new RotationHeader(context));
            agency_springview.setFooter(new RotationFooter(context));
            //设置上下滑动的监听
            agency_springview.setListener(new springView());
            //添加菜单，宽高自适应
            titlePopup = new TitlePopupMenu(this,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // popueClick matches items by their exact title text, so a title changed here must be
            // changed in its switch as well.
            titlePopup.addItem(null, "新增子账户");
            titlePopup.addItem(null, "授权(总数/剩余)");
            //菜单点击监听
            titlePopup.setItemOnClickListener(new popueClick());
            menu_add.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     ** 初始化子账户请求服务器函数
     **/
    private void get_agent(int page) {
        //开启加载动画
        if (agencybeanList.size() == 0) {
            // The full-screen loading view appears only while the list is empty; refresh and
            // load-more on a filled list show just the SpringView header or footer.
            startAnim();
        }
        // Token and user id are read again for every request.
        token = Token_UserId.token(context);
        user_id = Token_UserId.user_id(context);
        //请求
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // An empty search term sends only token, user_id and page.
        if (searchStr.equals("")) {
            requestBody = formBody.add("token", token).add("user_id", user_id).add("page", String.valueOf(page)).build();
        } else {
            requestBody = formBody.add("token", token).add("user_id", user_id).add("page", String.valueOf(page)).add("searchs", searchStr).build();
            // The search term stays for the load-more pages of its results. A refresh or an add
            // clears it, so they request the list without "searchs".

        }
        Request request = RequestUrl.request(requestBody, context, "/get_agent");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on its own thread; the toast is made from here, while the view
                // changes go through runOnUiThread.
                if (context != null) {
                    Logutil.w(tag, "-->" + e);
                    ToastUtil.showToast((Activity) context, "网络错误", 5000);
                    AgencyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //请求失败关闭动画
                            stopAnim();
                            // Closes the pull header or footer so a failed refresh or load-more
                            // does not stay open.
                            agency_springview.onFinishFreshAndLoad();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's thread, since string() does blocking I/O; only the
                // text is passed to the main thread.
                final String responseText = response.body().string();
                // Parsing runs on the main thread through mhandler, so the fields it sets are
                // written on the same thread as the check that reads them.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.e("-->", "-->" + responseText);
                        try {
                            // A reply that does not parse leaves no earlier one for the check.
                            agencyRebackinfor = null;
                            Gson gson = new Gson();
                            agencyRebackinfor = gson.fromJson(responseText, AgencyRebackData.class);
                            Type type = new TypeToken<ArrayList<AgencyDataOne>>() {
                            }.getType();
                            // data goes through Gson twice, to JSON and back, so it is read as
                            // ArrayList<AgencyDataOne> whatever type getData returns. If data is
                            // JSON null, agencyPages becomes null and the get(0) below throws.
                            agencyPages = gson.fromJson(gson.toJson(agencyRebackinfor.getData()), type);
                            // The first element of data carries the paging fields and the rows. An
                            // empty data list throws here and ends in the "数据错误" toast, with no
                            // rows for the check below to add.
                            agencyRows = agencyPages.get(0).getData();
                            // Logs the first row's address only when the page has rows.
                            if (agencyRows.size() != 0) {
                                Logutil.e("-->", "-->" + agencyRows.get(0).getAddress());
                            }
                        } catch (Exception e) {
                            // Reports the error through ExceptionToServer, logs it, shows a toast
                            // and empties agencyRows, so a successful code still adds no rows.
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                            Logutil.w(tag, "-->" + e);
                            ToastUtil.showToast((Activity) context, "数据错误！", 5000);
                            agencyRows = new ArrayList<>();
                        }

                    }
                });

                // Queued on the main thread right after the parse runnable, so this check runs
                // after it and reads the reply that the parse just set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Code "1" is success; a null agencyRebackinfor makes this line throw
                            // into the catch, which only stops the animation.
                            if (agencyRebackinfor.getCode().equals("1")) {
                                mhandler.removeCallbacks(this);
                                // initAgencyList already calls stopAnim; the second call only
                                // finishes the SpringView again, because stopAnim changes only
                                // views that are still visible.
                                initAgencyList();
                                //请求数据后关闭动画
                                stopAnim();
                            } else {
                                // Any other code shows the server's msg in a dialog.
                                new AlertDialog.Builder(context).setMessage(agencyRebackinfor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Only code "400" opens LoginActivity and signs out
                                                // through Exit_app; other codes just close the
                                                // dialog.
                                                if (agencyRebackinfor.getCode().equals("400")) {
                                                    startActivity(new Intent(context, LoginActivity.class));
                                                    Exit_app.getInstance();
                                                    Exit_app.OutSign();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            //请求失败关闭动画
                            stopAnim();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     **  初始化子账户列表函数
     **/
    private void initAgencyList() {
        try {
            // Set by refresh, search, quick add and an AgencyAdd result, so those show page 1 in
            // place of the old rows, while load-more adds to them.
            if (clearFlag == 1) {
                agencybeanList.clear();
                clearFlag = 0;
            }
            // The server's style and user_status are indexes into these arrays, "0" to "2": style
            // "1" gives "vip账户" and user_status "2" gives "过期".
            String[] styleStr = new String[]{"临时账户", "vip账户", "OEM"};
            String[] statusStr = new String[]{"禁用", "正常", "过期"};
            for (int i = 0; i < agencyRows.size(); i++) {
                styleIndex = Integer.parseInt(agencyRows.get(i).getStyle());
                // Total and used as one string, e.g. auth_num 10 and auth_num_is 3 give "10/3";
                // onActivityResult relies on this "/" to swap in a new total.
                authorization = agencyRows.get(i).getAuth_num() + "/" + agencyRows.get(i).getAuth_num_is();
                gold = agencyRows.get(i).getCoin() + "/" + agencyRows.get(i).getCoin_used();
                // create_time is parsed as an Integer and formatted with the pattern by
                // FormatData.
                time = FormatData.formatData("yyyy-MM-dd HH:mm:ss", Integer.valueOf(agencyRows.get(i).getCreate_time()));
                statusIndex = Integer.parseInt(agencyRows.get(i).getUser_status());
                Agencybean agencybean = new Agencybean(agencyRows.get(i).getId(),
                        agencyRows.get(i).getUser_nickname(), agencyRows.get(i).getUser_login(),
                        styleStr[styleIndex], agencyRows.get(i).getParent_name(), authorization,
                        gold, time, statusStr[statusIndex], agencyRows.get(i).getNote());
                agencybeanList.add(agencybean);
            }
            // Rebinds the whole list, since rows may have been cleared as well as added.
            agencyAdapter.notifyDataSetChanged();

            stopAnim();
        } catch (Exception e) {
            // A non-numeric field or an index past 2 throws out of the loop; the animation is
            // still stopped.
            stopAnim();
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //菜单
            case R.id.menu_add:
                PersonInformation.fromServer(this);
                titlePopup.show(v,3);
                break;
            //返回
            case R.id.go_back:
                // Back button closes the activity.
                finish();
                break;
        }
    }

    /**
     ** 新增临时账户
     **/
    private void quickAdd() {
        // quickAdd shows no loading animation, so its callbacks have none to stop.
        token = Token_UserId.token(context);
        user_id = Token_UserId.user_id(context);
        OkHttpClient quickAddclient = new OkHttpClient();
        FormBody.Builder quickAddBody = new FormBody.Builder();
        RequestBody quickAddRequestBody = quickAddBody.add("token", token)
                .add("user_id", user_id).build();
        // Asks the server to create a temporary account from only the token and user_id.
        Request quickAddRequest = RequestUrl.request(quickAddRequestBody, context, "/agent_quick_add");
        quickAddclient.newCall(quickAddRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only shows a toast; nothing else is reset.
                if (context != null) {
                    Logutil.w(tag, "-->" + e);
                    ToastUtil.showToast((Activity) context, "网络错误", 5000);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's thread and only the text goes on to the main
                // thread.
                final String responseText = response.body().string();
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.e("-->", "-->" + responseText);
                        try {
                            Gson gson = new Gson();
                            infor = gson.fromJson(responseText, Reback_infor.class);
                        } catch (Exception e) {
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                            Logutil.w(tag, "-->" + e);
                            e.printStackTrace();
                            ToastUtil.showToast((Activity) context, "数据错误！", 5000);
                        }
                    }
                });
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Success reloads page 1 with no search term and with clearFlag set,
                            // so the new account appears in a fresh list.
                            if (infor.getCode().equals("1")) {
                                 clearFlag = 1;
                                current_page = 1;
                                searchStr = "";
                                // The reload goes out before the dialog opens, so its reply can
                                // replace the list while the dialog is still showing.
                                get_agent(current_page);
                                // Not cancelable, so the dialog closes only through its button,
                                // which copies the message.
                                new AlertDialog.Builder(context).setMessage(infor.getMsg() + "\n点击确定账户信息复制到剪贴板")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                int version = Build.VERSION.SDK_INT;


                                                // API levels above HONEYCOMB use
                                                // android.content.ClipboardManager with a ClipData
                                                // labelled "临时账户"; lower levels use the android.text
                                                // one and setText. Both copy the whole
                                                // infor.getMsg() text.
                                                if (version > Build.VERSION_CODES.HONEYCOMB) {
                                                    //   得到剪贴服务
                                                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    //   设置文本，黏贴到剪贴板
                                                    ClipData clipData = ClipData.newPlainText("临时账户", infor.getMsg());
                                                    clip.setPrimaryClip(clipData);
                                                } else if (version <= Build.VERSION_CODES.HONEYCOMB) {
                                                    android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                                                    clip.setText(infor.getMsg());
                                                }
                                                // Shown after the copy in both branches, before the
                                                // dialog closes.
                                                ToastUtil.showToast((Activity) context, "已成功复制到剪贴板！", 3000);
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                            } else {
                                // Failure shows the server's msg; the button below may also send
                                // the user to log in.
                                new AlertDialog.Builder(context).setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Same rule as in get_agent: code "400" opens
                                                // LoginActivity before Exit_app.OutSign.
                                                if (infor.getCode().equals("400")) {
                                                    context.startActivity(new Intent(context, LoginActivity.class));
                                                    Exit_app.getInstance();
                                                    Exit_app.OutSign();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                            mhandler.removeCallbacks(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     ** 获取Activity执行的结果反映到当前页面(获取修改后的数据)
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent changes nothing, whatever its request code.
        if (data != null) {
            switch (requestCode) {
                // Request code 0 carries the edited fields of the row at "position". Only the
                // totals change; the row keeps its own used parts, from the "/" on.
                case 0:
                    // position must be an index into agencybeanList; the row there is edited in
                    // place, with no reload.
                    int position = data.getExtras().getInt("position");
                    String user_nickname = data.getStringExtra("user_nickname");
                    int auth_num = data.getExtras().getInt("auth_num");
                    int coin = data.getExtras().getInt("coin");
                    String note = data.getStringExtra("noteServer");
                    agencybeanList.get(position).setAgency_name(user_nickname);
                    // Keeps the used part from the "/" on: "10/3" with auth_num 20 becomes "20" +
                    // "/3" = "20/3".
                    agencybeanList.get(position).setAuthorization(auth_num + agencybeanList.get(position).getAuthorization().substring(agencybeanList.get(position).getAuthorization().indexOf("/")));
                    // Same rule for coins: "100/40" with coin 150 becomes "150/40".
                    agencybeanList.get(position).setGold_number(coin + agencybeanList.get(position).getGold_number().substring(agencybeanList.get(position).getGold_number().indexOf("/")));
                    agencybeanList.get(position).setNote(note);
                    // Notifies only this row, with the payload "change".
                    agencyAdapter.notifyItemChanged(position, "change");
                    break;
                // Request code 1 is the one popueClick uses for AgencyAdd; the list reloads from
                // page 1 with no search term and replaces the old rows.
                case 1:
                    clearFlag = 1;
                    current_page = 1;
                    searchStr = "";
                    get_agent(1);
                    break;
            }
        }
    }

    /**
     ** 弹出框的点击监听事件
     **/
    private class popueClick implements TitlePopupMenu.OnItemOnClickListener {
        @Override
        public void onItemClick(String title) {
            int num;
            // Each title is first turned into an action number; an unknown title gives -1, which
            // matches no action and is only logged.
            switch (title) {
                case "新增临时账户":
                    num = 0;
                    break;
                case "新增子账户":
                    num = 1;
                    break;
                case "金币(总数/剩余)":
                    num = 4;
                    break;
                case "查看个人信息":
                    num = 2;
                    break;
                case "授权(总数/剩余)":
                    num = 3;
                    break;
                default:
                    num = -1;
                    break;
            }
            switch (num) {
                case 0:
                    //新增临时账户
                    quickAdd();
                    break;
                case 1:
                    Intent intent = new Intent(AgencyActivity.this, AgencyAdd.class);
                    // Started for a result with request code 1, which onActivityResult answers
                    // with a full reload.
                    startActivityForResult(intent, 1);
                    break;
                case 2:
                    Intent personClick = new Intent(AgencyActivity.this, SettingPersonActivity.class);
                    startActivity(personClick);
                    break;
                case 3:
                    //查看授权
                    SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
                    // Both "person" values must be integer strings: auth_num "50" and auth_num_is
                    // "12" give remaining 38 and the toast "授权(总数/剩余):50/38".
                    int remaining = Integer.valueOf(sp.getString("auth_num", "")) - Integer.valueOf(sp.getString("auth_num_is", ""));
                    String ATStr = "授权(总数/剩余):" + sp.getString("auth_num", "") + "/" + remaining;
                    ToastUtil.showToast(AgencyActivity.this, ATStr, 2000);
                    break;
                case 4:
                    //查看金币
                    SharedPreferences spg = getSharedPreferences("person", MODE_PRIVATE);
                    // Same arithmetic for coins: coin "200" and coin_used "75" give remaining 125.
                    int remainingGold = Integer.valueOf(spg.getString("coin", "")) - Integer.valueOf(spg.getString("coin_used", ""));
                    String GStr = "授权(总数/剩余):" + spg.getString("coin", "") + "/" + remainingGold;
                    ToastUtil.showToast(AgencyActivity.this, GStr, 2000);
                    break;
            }
            // Every pressed title is logged, matched or not.
            Logutil.i(tag, "-->" +  title);
        }
    }

    /**
     ** 上下拉刷新的监听
     **/
    private class springView implements SpringView.OnFreshListener {
        @Override
        public void onRefresh() {
             // Refresh drops any search term and asks for page 1, with clearFlag set so the reply
             // replaces the list.
             clearFlag = 1;
            current_page = 1;
            searchStr = "";
            if (IsWifiStatus.isNetworkConnected(context)) {
                // The list is disabled while the request is out.
                agency_rec.setEnabled(false);
                get_agent(current_page);
            } else {

                ToastUtil.showToast((Activity) context, "刷新失败，请确认网络状态！", 1000);
                // Without a network the pull header is closed at once, since no request will
                // finish it.
                agency_springview.onFinishFreshAndLoad();
            }
        }

        @Override
        public void onLoadmore() {
            // Load-more keeps searchStr and clearFlag as they are, so the next page of the same
            // results is appended.
            if (IsWifiStatus.isNetworkConnected(context)) {
                // Before any page has loaded there is no paging to go on, so the current page is
                // asked for again.
                if (agencyPages == null || agencyPages.isEmpty()) {
                    get_agent(current_page);
                    return;
                }
                // Paging comes from the last reply's strings, trimmed: current_page "2" with
                // last_page "3" requests page 3, while "3" of "3" shows the no-more-data toast.
                int current_p = Integer.valueOf(agencyPages.get(0).getCurrent_page().trim());
                int last_page = Integer.parseInt(agencyPages.get(0).getLast_page().trim());
                if (current_p + 1 <= last_page) {
                    // current_page is set before the request, so a failed load-more still counts
                    // the newer page.
                    current_page = current_p + 1;
                    get_agent(current_page);
                } else {
                    ToastUtil.showToast((Activity) context, "没有多于数据了！", 1000);
                    agency_springview.onFinishFreshAndLoad();
                }
            } else {
                ToastUtil.showToast((Activity) context, "加载失败，请确认网络状态！", 1000);
                // Without a network the footer is closed at once, since no request will finish it.
                agency_springview.onFinishFreshAndLoad();
            }
        }
    }

    /**
     ** 打开动画
     **/
    private void startAnim() {
        // Shows the loading overlay and hides the whole SpringView, list included, until stopAnim.
        loading.setVisibility(View.VISIBLE);
        loading_img.setVisibility(View.VISIBLE);
        Animation loading_anim = AnimationUtils.loadAnimation(context, R.anim.anim);
        loading_img.startAnimation(loading_anim);
        agency_springview.setVisibility(View.GONE);
    }

    /**
     ** 关闭动画
     **/
    private void stopAnim() {
        // Each step changes a view only if it is still in the loading state, so stopAnim can be
        // called more than once.
        if (loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }
        if (loading_img.getVisibility() == View.VISIBLE) {
            loading_img.setVisibility(View.GONE);
        }
        if (agency_springview.getVisibility() == View.GONE) {
            agency_springview.setVisibility(View.VISIBLE);
        }
        // Always closes any open pull header or footer, even when the loading views were already
        // hidden.
        agency_springview.onFinishFreshAndLoad();
    }

    /**
     ** 搜索类
     **/
    private class search implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The box text becomes the term sent as "searchs"; an empty box sends none, which
            // gives the unfiltered list.
            searchStr = selectAgeny.getText().toString();
            // A search always starts at page 1 and replaces the shown rows.
            clearFlag = 1;
            current_page = 1;
            if (IsWifiStatus.isNetworkConnected(context)) {
                agency_rec.setEnabled(false);
                get_agent(current_page);
            } else {
                ToastUtil.showToast((Activity) context, "刷新失败，请确认网络状态！", 1000);
                // Without a network no request is sent, and only the SpringView is finished.
                agency_springview.onFinishFreshAndLoad();
            }
        }
    }
}
