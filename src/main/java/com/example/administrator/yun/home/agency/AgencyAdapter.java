/*
 * Shows agency records as RecyclerView cards whose lower part opens and closes through one
 * ExpandableViewHoldersUtil.KeepOneHolder shared by all rows. Binding fills each card from its
 * Agencybean. A tap on the top layout toggles the expansion. A long press on the card opens a
 * dialog with edit and delete buttons. Edit sends the bean as JSON to AgencyChange for a result
 * from the hosting Activity, so the context must be an Activity. Delete posts the id to the
 * server; on a success code it removes the bean from the shared list and redraws.
 */
package com.example.administrator.yun.home.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.example.administrator.yun.home.Anim.ExpandableViewHoldersUtil;
import com.example.administrator.yun.ui.ItemDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AgencyAdapter extends RecyclerView.Adapter {
    private final String tag="AgencyAdapter";
    /**
     * The constructor replaces this empty default with the caller's list by reference, so a row
     * removed here is removed from the caller's list object too.
     */
    private List<Agencybean> agencybeanList=new ArrayList<>();
    private Context context;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter; the reply parse of a delete is queued on it.
     */
    private Handler mhandler=new Handler();

    /**
     * Parsed reply of the latest delete. One posted runnable writes it and a later one reads it,
     * which is why it is a field rather than a local.
     */
    private Reback_infor infor;

    //提交数据
    private String token;
    private String user_id;

    /**
     * All holders go through this one instance for their toggle and bind calls.
     */
    ExpandableViewHoldersUtil.KeepOneHolder<agency> agencyKeepOne;

    /**
     * Row holder. Through the Expandable interface it gives the helper the lower layout to show or
     * hide and the arrow image to animate.
     */
    private class agency extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable{
        public  TextView agency_name;//代理商名称
        public  TextView agency_username;//用户名
        public  TextView agency_userstatu;//用户状态
        public  TextView parentAgency;//上级代理商
        public  TextView authorization;//授权码
        public  TextView gold_number;//金币总数
        public  TextView createTime;//创建时间
        public  TextView statue;//状态
        public  ImageView imgview;
        LinearLayout layout_all;
        LinearLayout layout_under;
        CardView upbodyCard;
        public agency(View view){
            super(view);
            agency_name=view.findViewById(R.id.agency_name);
            agency_username=view.findViewById(R.id.agency_username);
            agency_userstatu=view.findViewById(R.id.agency_userstatu);
            parentAgency=view.findViewById(R.id.parentAgency);
            authorization=view.findViewById(R.id.authorization);
            gold_number=view.findViewById(R.id.gold_number);
            createTime=view.findViewById(R.id.createTime);
            statue=view.findViewById(R.id.statue);
            imgview=view.findViewById(R.id.imgview);
            layout_all=view.findViewById(R.id.layout_all);
            layout_under=view.findViewById(R.id.layout_under);
            upbodyCard=view.findViewById(R.id.upbodyCard);
        }

        @Override
        public View getExpandView() {
            return layout_under;
        }

        @Override
        public View getImage() {
            return imgview;
        }
    }

    /**
     * Keeps the list by reference. The context is cast to Activity for the edit launch, the toasts
     * and the reply handling, so it has to be one.
     */
    public AgencyAdapter(List<Agencybean> agencybeanList,Context context){
        agencyKeepOne = new ExpandableViewHoldersUtil.KeepOneHolder<>();
        this.agencybeanList=agencybeanList;
        this.context=context;
    }

    //创建ViewHolder实例
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.agency_item,parent,false);
        return new agency(view);
    }

    //局部刷新
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so a full bind
        // runs first. The "change" branch below then sets name, authorization and gold a second
        // time from the same bean.
        super.onBindViewHolder(viewHolder, i, payloads);
        Agencybean agencybean=agencybeanList.get(i);
        //更新的是改变的部分
        if (payloads.contains("change")){
            //更新显示
            agency agencyView=(agency)viewHolder;
            agencyView.agency_name.setText(agencybean.getAgency_name());
            agencyView.authorization.setText(agencybean.getAuthorization());
            agencyView.gold_number.setText(agencybean.getGold_number());
        }
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Every text field is set from the bean at this position. The listeners are attached again
        // because the holder may have been recycled from another row.
        Agencybean agencybean=agencybeanList.get(i);
        final agency agencyView=(agency)viewHolder;
        agencyView.agency_name.setText(agencybean.getAgency_name());
        agencyView.agency_username.setText(agencybean.getAgency_username());
        agencyView.agency_userstatu.setText(agencybean.getAgency_userstatu());
        agencyView.parentAgency.setText(agencybean.getParentAgency());
        agencyView.authorization.setText(agencybean.getAuthorization());
        agencyView.gold_number.setText(agencybean.getGold_number());
        agencyView.createTime.setText(agencybean.getCreateTime());
        agencyView.statue.setText(agencybean.getStatue());

        /**
         * 公用对话框，长按对话框功能
         */
        //用长按事件
        agencyView.upbodyCard.setOnLongClickListener(new LongClick(agencybean,i));

        // Tapping the top layout toggles the lower layout and the arrow image of this holder
        // through the shared helper.
        agencyView.layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 展开和收起的动画
                 */
                agencyKeepOne.toggle(agencyView,agencyView.imgview);
            }
        });
        // Runs after the listeners are set and passes this row's position, so the helper can set
        // the expansion of a recycled holder for the row it now shows.
        agencyKeepOne.bind(agencyView,i);
    }

    @Override
    public int getItemCount() {
        return agencybeanList.size();
    }

    /**
     * Long-press handler that keeps the bean and the position it was bound with. Each long press
     * inflates and shows a new dialog.
     */
    private class LongClick implements View.OnLongClickListener{
        private Agencybean agencybean;
        private int position;
        public LongClick(Agencybean agencybean,final int position){
            this.agencybean=agencybean;
            this.position=position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Inflated without a parent because the view is handed to ItemDialog, which displays
            // it.
            View layout= LayoutInflater.from(context).inflate(R.layout.dlg_publiclongitem,null);

            Button change=layout.findViewById(R.id.change);
            Button remove=layout.findViewById(R.id.remove);

            // Both buttons are made visible first, then edit is hidden when the agency name equals
            // the temporary-account label, so only delete is offered for that row.
            change.setVisibility(View.VISIBLE);
            remove.setVisibility(View.VISIBLE);
            if (agencybean.getAgency_name().equals("临时账户")){
                change.setVisibility(View.GONE);
            }
            final ItemDialog itemDialog=new ItemDialog(context);
            itemDialog.setView(layout);
            itemDialog.show();//调用取消或则删除对话框

            // The bean is turned into a JSON string on each long press. It travels as a string
            // extra together with the bound position.
            Gson gson=new Gson();
            final String agency=gson.toJson(agencybean);

            //修改点击事件
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // The edit screen starts for a result from the hosting Activity with request
                    // code 0, so that Activity's onActivityResult receives the edit. The cast
                    // fails if the context is not an Activity.
                    intent.setClass(context,AgencyChange.class);
                    intent.putExtra("agencybean",agency);
                    intent.putExtra("position",position);
                    ((Activity)context).startActivityForResult(intent,0);//(requestcode涉及到onactivityresult函数中)
                    itemDialog.dismiss();
                }
            });

            //删除点击事件
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is sent; the server's answer appears
                    // later in its own AlertDialog.
                    itemDialog.dismiss();
                    String url="/agent_delete";
                    agent_delete(url,agencybean.getId(),agencybean);
                }
            });
            // Returning false leaves the long press unconsumed, so a click listener on the same
            // view would still run when the finger lifts.
            return false;
        }
    }

    /**
     * Sends a delete for one agency id. Token and user id are read again on every call. The
     * agency's row is removed from the list only when the server answers code "1", wherever the
     * row stands by then.
     */
    private void  agent_delete(final String url, String id, final Agencybean agencybean){
        token= Token_UserId.token(context);
        user_id= Token_UserId.user_id(context);

        // A new client is built for each delete. enqueue sends the request asynchronously, and
        // both callbacks run on an OkHttp background thread.
        OkHttpClient agentdelete= new OkHttpClient();
        RequestBody formBody=new FormBody.Builder()
                .add("token",token)
                .add("user_id",user_id)
                .add("id",id)
                .build();
        final Request request= RequestUrl.request(formBody,context,url);
        agentdelete.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // context is set in the constructor, so this check only guards against a null
                // passed there.
                if (context!=null){
                    Logutil.w(tag,"-->"+e);
                    ToastUtil.showToast((Activity)context,"网络错误",5*1000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, because reading it is blocking
                // I/O.
                final String responseText=response.body().string();
                // Parsing is posted before the UI runnable below that reads infor. When mhandler
                // belongs to the main thread, both sit in the same queue and run in this order.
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
                        // Any failure here, including infor null after a failed parse, ends in
                        // this catch with no dialog.
                        try {
                            // Example: a reply with code "1" removes the bean by equality, redraws
                            // every row and shows the message. Code "400" shows the message and,
                            // on confirm, goes to login. Any other code only shows the message.
                            if (infor.getCode().equals("1")){
                                if (url.equals("/agent_delete")){
                                    //agencybeanList删除
                                    AgencyAdapter.this.agencybeanList.remove(agencybean);
                                    // A full refresh is used because the row was removed by
                                    // object, not by index, so no position is known here.
                                    notifyDataSetChanged();
                                }
                                //删除事件，对应的显示也要改变
                                new AlertDialog.Builder(context)
                                        .setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }else {
                                new AlertDialog.Builder(context)
                                        .setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Checked when the button is pressed. Code "400"
                                                // opens LoginActivity and then calls
                                                // Exit_app.OutSign.
                                                if (infor.getCode().equals("400")){
                                                    context.startActivity(new Intent(context, LoginActivity.class));
                                                    Exit_app.getInstance();//将所有activity销毁点
                                                    Exit_app.OutSign();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
