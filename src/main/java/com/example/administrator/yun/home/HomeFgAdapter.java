/*
 * Shows home menu rows in a RecyclerView and opens an activity when a row is tapped. Each row is
 * an icon, a name and a description taken from a HomeFgBean_ListBean. The list is held by
 * reference, not copied, so the fragment appends to that same list and then notifies the adapter.
 * The row's type code, read at tap time, picks the activity to start.
 */
package com.example.administrator.yun.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.R;
import com.example.administrator.yun.home.agency.AgencyActivity;
import com.example.administrator.yun.home.equipments.EquipManagerActivity;
import com.example.administrator.yun.home.phone.PhoneActivity;
import com.example.administrator.yun.home.weChatSend.WeChatActivity;

import java.util.List;

public class HomeFgAdapter extends RecyclerView.Adapter<HomeFgAdapter.ViewHolder> {

  private Context context;
  /**
   * Shared with the owning fragment: its size is the item count and its order is the row order.
   */
  private List<HomeFgBean_ListBean> mFraghome;

  public HomeFgAdapter(List<HomeFgBean_ListBean> mFraghome, Context context) {
    this.mFraghome = mFraghome;
    this.context = context;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflate = LayoutInflater.from(context).inflate(R.layout.home_item_frag, parent, false);
    final ViewHolder holder = new ViewHolder(inflate);
    // One listener per holder, set when the holder is created. It reads the holder's current
    // adapter position on each click, so a recycled holder opens the activity for the item it
    // shows now.
    holder.fraghomeRecyView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        int position = holder.getAdapterPosition();
        int type = mFraghome.get(position).getType();
        // Types 0 to 3 each start one activity from the adapter's context; any other type does
        // nothing.
        switch (type) {
          case 0: //设备管理
            context.startActivity(new Intent(context, EquipManagerActivity.class));
            break;
          case 1: //微信强推
            context.startActivity(new Intent(context, WeChatActivity.class));
            break;
          case 2: //电话盒子
            context.startActivity(new Intent(context, PhoneActivity.class));
            break;
          case 3: //代理商
            context.startActivity(new Intent(context, AgencyActivity.class));

            break;
            default:
        }
      }
    });

      return holder;
  }

  @Override public void onBindViewHolder(HomeFgAdapter.ViewHolder holder, int position) {

    HomeFgBean_ListBean item = mFraghome.get(position);
    // getImg holds a drawable resource id, such as the R.drawable ids the fragments pass in.
    holder.fraghomeImg.setImageResource(item.getImg());
      holder.fraghomeName.setText(item.getName());
      holder.fraghomeTxt.setText(item.getTxt());

  }

  @Override public int getItemCount() {
    return mFraghome.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    View fraghomeRecyView;
    ImageView fraghomeImg;
    TextView fraghomeName;
    TextView fraghomeTxt;
    public ViewHolder(View view) {
      super(view);
        // The whole row view is kept as the click target, so a tap anywhere on the row counts.
        fraghomeRecyView=view;
        fraghomeImg = view.findViewById(R.id.fraghomeImg);
        fraghomeName = view.findViewById(R.id.fraghomeName);
        fraghomeTxt = view.findViewById(R.id.fraghomeTxt);

    }
  }


}
