/*
 * Gathers the fields for a new agency, checks the required ones, and posts them to the server,
 * returning RESULT_OK to the caller when the server accepts. On create it registers itself with
 * Exit_app, binds the form views and the two spinners, and builds three index-aligned province,
 * city and district lists from the province.json asset. The address picker reads those lists and
 * stores the chosen names in three fields that the save check requires. Saving maps the spinner
 * texts to numeric codes, sends the form asynchronously, and shows the server message in a dialog.
 */
package com.example.administrator.yun.home.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.example.administrator.yun.home.agency.city.GetJsonDataUtil;
import com.example.administrator.yun.home.agency.city.JsonBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;

public class AgencyAdd extends AppCompatActivity {

    private EditText username,password,user,phone,uthEdit,goldEdit,note;
    private NiceSpinner statu,statues;
    private Button save;

    /**
     * Text copies taken when save is pressed. agent_add reads these fields, so it only has current
     * values when called from the save check.
     */
    private String Username,Password,User,Phone,UthEdit,GoldEdit,Note;

    //上传
    private String token,user_id;
    private Agencybean agencybean;
    private Reback_infor infor;

    private  final String tag="AgencyAdd.class";
    /**
     * Set to the activity itself at construction. It is cast to Activity for toasts and used for
     * dialogs and requests.
     */
    private final Context context=this;

    private Handler mhandler=new Handler();

    //城市
    private TextView mTvAddress;
    /**
     * Parallel picker lists: options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(c) holds the areas of city c in that province. All three must stay
     * aligned by index.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Empty until a picker selection succeeds. The save check treats any one still empty as no
     * address.
     */
    private String province = "",city="",district="";

    /**
     * Sent as style. It is only ever set to 1, for VIP, and never reset to 0, so it keeps 1 once
     * set in this activity.
     */
    int style=0;
    /**
     * Sent as user_status: 1 for the enabled text and 0 for the disabled text. It stays 0 if the
     * text matches neither.
     */
    int user_status=0;
    //arrays
    private List<String> dataset_statu = new LinkedList<>(Arrays.asList("启用", "禁用"));
    private List<String> dataset_statues = new LinkedList<>(Arrays.asList("VIP"));
    private String Statu,Statues;//数据界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agency_add);

        /**
         * 将activity加入activity栈
         * 将所有activity加入arraylist集合，之后便于重启清理
         */
        Exit_app.getInstance().addActivity((Activity) context);
        // The form and its listeners are set up first. The city lists are filled right after, and
        // the picker only reads them when the address view is tapped.
        initAgencyAdd();
        initJsonData();
    }

    private void initAgencyAdd(){
        username = findViewById(R.id.username);//帐号
        password = findViewById(R.id.password);//密码
        user = findViewById(R.id.user);//联系人
        phone = findViewById(R.id.phone);//电话号码
        uthEdit = findViewById(R.id.uthEdit);//授权码
        goldEdit = findViewById(R.id.goldEdit);//金币总数
        note = findViewById(R.id.note);//备注
        statu=findViewById(R.id.statu);//状态
        statues=findViewById(R.id.statues);//类型
        save=findViewById(R.id.save);
        mTvAddress = findViewById(R.id.address);

        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is closed so it does not stay over the picker that opens next.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0); //隐藏键盘
                }
                showPickerView();
            }
        });

        statu.attachDataSource(dataset_statu);
        statues.attachDataSource(dataset_statues);

        save.setOnClickListener(new saveData());
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {@Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try{
                    // Example: options1=0, option2=1, options3=2 gives the name of province 0, its
                    // city 1 and that city's area 2, joined with "-". If any lookup throws, the
                    // text and the three fields keep their earlier values, because the text is
                    // built before anything is assigned.
                    String tx = options1Items.get(options1).getPickerViewText()
                            + "-" + options2Items.get(options1).get(option2)
                            + "-" + options3Items.get(options1).get(option2).get(options3);
                    mTvAddress.setText(tx);
                    province=options1Items.get(options1).getPickerViewText();
                    city=options2Items.get(options1).get(option2);
                    district=options3Items.get(options1).get(option2).get(options3);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Walks the parsed provinces once. For each city it adds the name to the second level and the
     * areas to the third. A city whose area list is null or empty gets one empty string, so every
     * city has at least one third-level entry. Example: a province with cities A and B, where B
     * has no areas, adds [A, B] and [[areas of A], [""]]. Choosing B then stores an empty
     * district.
     */
    private void initJsonData() {//设置三级联动效果
        /**
         * 关键逻辑在于循环体
         * */

        //  获取json数据
        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");
        // May hold fewer provinces than the file, or none, because parseData stops at the first
        // element it cannot read.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        //  添加省份数据
        options1Items = jsonBean;
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c=0; c<jsonBean.get(i).getCityList().size();c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//添加该城市所有地区的数据
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    City_AreaList.add("");
                }else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses a JSON array text one element at a time with Gson. On any error, such as invalid text
     * or an element that is not an object, it stops and returns the beans read so far, possibly
     * none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Save handler. The checks run in the order account, password, contact, phone, address, and
     * only the first empty one is shown in a toast. Authorization code, gold and note may be
     * empty.
     */
    private class saveData implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            try{
                    Username=username.getText().toString();
                    Password=password.getText().toString();
                    User=user.getText().toString();
                    Phone=phone.getText().toString();
                    UthEdit=uthEdit.getText().toString();
                    GoldEdit=goldEdit.getText().toString();
                    Note=note.getText().toString();

                    // The shown spinner texts are kept here, and agent_add maps them to codes.
                    Statu=statu.getText().toString();
                    Statues=statues.getText().toString();

                    if (!Username.equals("")){//输入名称不为空
                        if (!Password.equals("")){//密码
                            if (!User.equals("")){//联系人不为空
                                if (!Phone.equals("")){//号码不为空
                                    // All three address parts must be non-empty. A selection whose
                                    // district is the empty placeholder counts as no address.
                                    if (!province.equals("")&&!city.equals("")&&!district.equals("")){//地址不为空
                                        agent_add();
                                    }else{
                                        ToastUtil.showToast((Activity) context,"地址不能为空！",1000);}
                                }else{
                                    ToastUtil.showToast((Activity) context,"号码不能为空！",1000);}
                            }else{
                                ToastUtil.showToast((Activity) context,"联系人不能为空！",1000);}
                        }else{
                            ToastUtil.showToast((Activity) context,"密码不能为空！",1000);}
                    }else{
                        ToastUtil.showToast((Activity) context,"账号不能为空！",1000);}

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //agent_add
    private  void agent_add(){
        // Any exception while building or sending the request is caught and printed, which leaves
        // the form open without a message.
        try {
            // Example: the texts VIP and the disabled option give style 1 and user_status 0.
            if (Statues.equals("VIP")){
                style=1;
            }
            if (Statu.equals("启用")){
                user_status=1;
            }else if (Statu.equals("禁用")){
                user_status=0;
            }

            // Token and user id are read again on each save, just before the form body is built.
            token= Token_UserId.token(context);
            user_id= Token_UserId.user_id(context);

            String url="/agent_add";
            OkHttpClient agentadd=new OkHttpClient();
            RequestBody formBody=new FormBody.Builder()
                    .add("token",token)
                    .add("user_id",user_id)
                    .add("user_nickname",User)//联系人
                    .add("user_login",Username)//账号
                    .add("user_pass",Password)//密码
                    .add("userProvinceId",province)
                    .add("userCityId",city)
                    .add("userDistrictId",district)
                    .add("user_status",String.valueOf(user_status))
                    .add("style",String.valueOf(style))
                    .add("mobile",Phone)//手机号
                    .add("auth_num",UthEdit)//授权码
                    .add("coin",GoldEdit)//金币
                    .add("note",Note)//备注
                    .build();
            final Request request= RequestUrl.request(formBody,context,url);
            // enqueue sends the request asynchronously, and both callbacks run on an OkHttp
            // background thread.
            agentadd.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // context is this activity, so the check always passes here.
                    if (context!=null){
                        Logutil.w(tag,"-->"+e);
                        ToastUtil.showToast((Activity)context,"网络错误",5*1000);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread, because reading it is blocking I/O.
                    final String responseText=response.body().string();
                    // Parsing is posted before the UI runnable below that reads infor. Both go to
                    // the main thread's queue in this order, so the parse runs first.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logutil.e("-->","-->"+responseText);
                            try {
                                Gson gson=new Gson();
                                infor=gson.fromJson(responseText,Reback_infor.class);
                            }catch (Exception e){
                                new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                                Logutil.w(tag,"-->"+e);
                                e.printStackTrace();
                                ToastUtil.showToast((Activity)context,"数据错误！",5*1000);
                                infor=null;
                            }
                        }
                    });
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On code "1", RESULT_OK is set before the dialog appears, so the
                                // result is already in place when the button finishes the
                                // activity. The caller receives an empty intent.
                                if (infor.getCode().equals("1")){
                                    //返回结果给上一个Activity
                                    Intent intent=new Intent();
                                    AgencyAdd.this.setResult(RESULT_OK,intent);
                                    new AlertDialog.Builder(context)
                                            .setMessage(infor.getMsg())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    //带回到上一个Activity
                                                    AgencyAdd.this.finish();
                                                }
                                            }).show();
                                }else {
                                    new AlertDialog.Builder(context)
                                            .setMessage(infor.getMsg())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Checked when the button is pressed. Code "400"
                                                    // opens LoginActivity and calls Exit_app.OutSign;
                                                    // any other code only closes the dialog and keeps
                                                    // the form.
                                                    if (infor.getCode().equals("400")){
                                                        context.startActivity(new Intent(context, LoginActivity.class));
                                                        Exit_app.getInstance();//将所有activity销毁点
                                                        Exit_app.OutSign();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                /**
                                 * runable用完的处理
                                 */
                                mhandler.removeCallbacks(this);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
