/*
 * Lets the user edit one agency entry passed in as JSON, send the change to the server and hand
 * the updated values back to the calling screen. onCreate registers the activity with Exit_app and
 * calls initChange, which binds the views and the save button, then calls get_Edit to parse the
 * intent extras into an Agencybean, after which setEdit fills the fields. A click copies the
 * fields into shared string fields and calls sendEditToServer, which posts them to "/agent_edit"
 * with OkHttp. On the main thread the reply is first parsed into infor, then a second task acts on
 * infor's code, setting the activity result and closing on success.
 */
package com.example.administrator.yun.home.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

public class AgencyChange extends AppCompatActivity {
    private final String tag = "AgencyChange.class";

    /**
     * The activity itself, used as the Context for toasts, dialogs, the token lookup and the
     * request builder.
     */
    private final Context context = this;
    /**
     * Parsed server reply, written by the parsing task and read by the result task that runs after
     * it.
     */
    private Reback_infor infor;
    /**
     * Snapshot of the form taken on each click; sendEditToServer and the result task both read
     * these.
     */
    private String id,user_login,user_nickname,auth_num,coin,noteServer;
    private String token;
    private String user_id;
    /**
     * Created along with the activity, so its posts go to the main thread's queue.
     */
    private Handler mhandler = new Handler();
    private TextView username,uth,gold;
    private EditText user,note,uthEdit,goldEdit;
    private NiceSpinner statu,statues;
    //修改按钮
    private Button rePassword;

    private String agency;

    /**
     * Position of the entry in the caller's list, returned unchanged in the result intent.
     */
    private int position;
    
    /**
     * The entry being edited; its id is sent to the server and its stored totals are added to the
     * entered amounts.
     */
    private Agencybean agencybean;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agency_change);
        /**
         * 添加到Exit_app管理器集合中方便收栈管理
         */
        Exit_app.getInstance().addActivity(this);
        initChange();
    }

    private void initChange(){
        //将接收到的数据写入edit
        username = findViewById(R.id.username);
        user = findViewById(R.id.user);
        uthEdit = findViewById(R.id.uthEdit);
        goldEdit = findViewById(R.id.goldEdit);
        note = findViewById(R.id.note);
        uth = findViewById(R.id.uth);
        gold = findViewById(R.id.gold);
        
        rePassword = findViewById(R.id.rePassword);
        rePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time, so each save sends what is on screen now; the id
                // comes from the parsed entry, not from a view.
                id = agencybean.getId();
                user_login = username.getText().toString();
                user_nickname = user.getText().toString();
                auth_num = uthEdit.getText().toString();
                coin = goldEdit.getText().toString();
                noteServer = note.getText().toString();
                // Blank amounts become "0", so the server receives a number and the later
                // Integer.parseInt on success does not fail; an empty coin field, for example,
                // adds nothing to the stored total.
                if(auth_num.equals("")){
                    auth_num = "0";
                }
                if(coin.equals("")){
                    coin = "0";
                }
                // Only the contact name is required; when it is empty no request is made and a
                // toast is shown instead.
                if(!user_nickname.equals("")){
                    sendEditToServer();
                }else{
                    ToastUtil.showToast((Activity) context,"联系人不能为空！",1000);
                }

            }
        });
        // Runs after the views are bound because setEdit writes into them.
        get_Edit();
    }

    private void get_Edit(){
        try {
            Gson gson = new Gson();
            Intent intent = getIntent();
            //获得条目在列表中的位置
            position = intent.getExtras().getInt("position");
            //获得RecyclerView绑定的Bean
            agency = intent.getStringExtra("agencybean");
            // Gson fills the fields by matching JSON keys to the Agencybean field names.
            agencybean = gson.fromJson(agency,Agencybean.class);
            setEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setEdit(){
        try {
            String authorization = agencybean.getAuthorization();
            String gold_number = agencybean.getGold_number();
            username.setText(agencybean.getAgency_username());
            user.setText(agencybean.getAgency_name());
            // Shows only the part before the first "/" with a "+" after it, so "12/3" shows "12+".
            // With no "/", indexOf gives -1, substring throws, and the catch leaves this field and
            // the later ones unset.
            uth.setText(authorization.substring(0,authorization.indexOf("/")) + "+");
            gold.setText(gold_number.substring(0,gold_number.indexOf("/"))+ "+");
            note.setText(agencybean.getNote());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void sendEditToServer() {
        // Token and user id are read fresh for each request and sent along with the form fields.
        token = Token_UserId.token(context);
        user_id = Token_UserId.user_id(context);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("token",token)
                .add("user_id",user_id)
                .add("id",id)
                .add("user_nickname",user_nickname)
                .add("auth_num",auth_num)
                .add("coin",coin)
                .add("note",noteServer)
                .build();
        // RequestUrl builds the request for the "/agent_edit" path from this form body.
        Request request = RequestUrl.request(requestBody,context,"/agent_edit");
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own thread, so the callbacks below do not run on the
        // main thread.
        call.enqueue(new Callback() {
            /**
             * 当请求失败时调用
             * @param call
             * @param e 失败时抛出的异常
             */
            @Override
            public void onFailure(Call call, IOException e) {
                if(context !=null) {
                    Logutil.w(tag, "-->" + e);
                    ToastUtil.showToast((Activity) context, "网络错误", 5000);
                }
            }

            /**
             * 此方法运行在后台线程中，更新界面需切换到UI线程
             * @param call
             * @param response 返回服务器发过来的数据
             * @throws IOException
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, and only the resulting text is
                // handed to the main thread.
                final String responseText = response.body().string();
                // This parse task is queued on the main thread before the runOnUiThread task
                // below, so it runs first and infor is set or cleared before its code is checked.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logutil.e("-->", "-->" + responseText);
                        try {
                            //拿到服务器传回来的数据解析成beam
                            Gson gson = new Gson();
                            infor = gson.fromJson(responseText, Reback_infor.class);
                            Logutil.e("-->", "-->");
                        } catch (Exception e) {
                            //上传服务器异常信息
                            new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix()+":"+e);
                            Logutil.w(tag, "-->" + e);
                            e.printStackTrace();
                            ToastUtil.showToast((Activity) context,"数据错误！",5000);
                            // Clearing infor makes the following result task stop at its first
                            // check and do nothing more.
                            infor = null;
                        }
                    }
                });
                /**
                 * 使用runOnUiThread在UI线程中更新页面
                 */
                AgencyChange.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If parsing failed, infor is null; any exception here is caught and
                            // printed.
                            if (infor.getCode().equals("1")) {
                                // If either entered amount is not a whole number, parseInt throws,
                                // the catch prints it and neither the result nor a dialog is
                                // produced.
                                int authTotal;
                                int coinTotal;
                                // The new total is the entered amount plus the stored total, the
                                // part before the slash. Example: "5" entered with "12/3" stored
                                // gives 17.
                                authTotal = Integer.parseInt(auth_num) + Integer.parseInt(
                                        agencybean.getAuthorization().substring(0,agencybean.getAuthorization().indexOf("/")));
                                coinTotal = Integer.parseInt(coin) + Integer.parseInt(
                                        agencybean.getGold_number().substring(0,agencybean.getGold_number().indexOf("/")));
                                Intent intent = new Intent();
                                //所有要传送的数据放到这里面
                                intent.putExtra("user_nickname",user_nickname);
                                // auth_num and coin go back as ints holding the new totals, not
                                // the strings the user typed.
                                intent.putExtra("auth_num",authTotal);
                                intent.putExtra("coin",coinTotal);
                                intent.putExtra("noteServer",noteServer);
                                intent.putExtra("position",position);
                                // The result is set before the dialog, so it is already in place
                                // when the OK button finishes the activity.
                                AgencyChange.this.setResult(RESULT_OK,intent);
                                new AlertDialog.Builder(context)
                                        .setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                AgencyChange.this.finish();
                                            }
                                        }).show();
                            } else {
                                /**
                                 * 弹出提示对话框
                                 */
                                new AlertDialog.Builder(context)
                                        .setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Code "400" makes the OK button open LoginActivity
                                                // and call Exit_app's OutSign before closing the
                                                // dialog. Any other code only closes it, leaving the
                                                // form open for another try.
                                                if(infor.getCode().equals("400")){
                                                    startActivity(new Intent(context, LoginActivity.class));
                                                    Exit_app.getInstance().OutSign();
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
}
