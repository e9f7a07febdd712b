/*
 * Shows a home screen with a banner that cycles three drawables, plus five tile layouts. The
 * equipment, phone box and account tiles start their activities from getContext(); the sms and
 * video tiles have empty handlers. Each banner page is an ImageView whose tap opens
 * WebViewActivity with a "url" extra. The fragment also holds a get_menu request and an init list
 * builder like HomeFragment's. They differ in that the result check is queued through the
 * activity's runOnUiThread, and init reports a changed range rather than an insertion.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.example.administrator.yun.home.agency.AgencyActivity;
import com.example.administrator.yun.home.equipments.EquipManagerActivity;
import com.example.administrator.yun.home.phone.PhoneActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ezy.ui.view.BannerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HomeFragmentNew extends Fragment {
  /**
   * The tag text is the same as HomeFragment's, so log lines from both fragments share it.
   */
  private final String tag = "HomeFragment.class";
  private Handler mhandler = new Handler();
  private View frame_Home;
  private Call call = null;
  private Bitmap bit;
  private BannerView banner1;
  private LinearLayout lyEquip;
  private LinearLayout lyPhoneBox;
  private LinearLayout lySms;
  private LinearLayout lyAccount;
  private LinearLayout lyVideo;

  private Reback_infor rebackinfor;
  private String token;
  private String user_id;
  private HomeFgAdapter fragHomeAdapter;
  private List<HomeFgBean_ListBean> home_items = new ArrayList<>();
  private List<HomeFgBean_GetData> homeFgBeanGetData = new ArrayList<>();
  /**
   * Drawable ids of the banner pages, in page order; the view factory indexes its listener array
   * by the same positions.
   */
  List<Integer> bannerImages = new ArrayList<>();

  /**
   * All three banner listeners send the same url extra, but each is a separate field so page
   * positions map one-to-one onto them.
   */
  View.OnClickListener ban1Click = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(getContext(), WebViewActivity.class);
      intent.putExtra("url", "http://www.baidu.com");
      startActivity(intent);
    }
  };

  View.OnClickListener ban2Click = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(getContext(), WebViewActivity.class);
      intent.putExtra("url", "http://www.baidu.com");
      startActivity(intent);
    }
  };

  View.OnClickListener ban3Click = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(getContext(), WebViewActivity.class);
      intent.putExtra("url", "http://www.baidu.com");
      startActivity(intent);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    frame_Home = inflater.inflate(R.layout.home_frag_new, container, false);
    // A recreated view builds its banner pages anew.
    bannerImages.clear();
    bannerImages.add(R.drawable.ban1);
    bannerImages.add(R.drawable.ban2);
    bannerImages.add(R.drawable.ban3);
    Exit_app.getInstance();
    Exit_app.addActivity(getActivity());
    banner1 = frame_Home.findViewById(R.id.banner1);
    lyEquip = frame_Home.findViewById(R.id.equip);
    lyPhoneBox = frame_Home.findViewById(R.id.ly_phone_box);
    lySms = frame_Home.findViewById(R.id.sms);
    lyAccount = frame_Home.findViewById(R.id.accout);
    lyVideo = frame_Home.findViewById(R.id.ly_video);

    lyEquip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(getContext(), EquipManagerActivity.class));
      }
    });

    lyPhoneBox.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(getContext(), PhoneActivity.class));
      }
    });

    lySms.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
    lyAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(getContext(), AgencyActivity.class));
      }
    });
    lyVideo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });

    // Builds one ImageView per banner item. The item is a drawable id from bannerImages and is
    // stretched with FIT_XY to fill the page; a tap on page 1, 2 or 3 runs ban1Click..ban3Click.
    banner1.setViewFactory(new BannerView.ViewFactory<Integer>() {
      @Override
      public View create(Integer item, int position, ViewGroup container) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(item);
        // The listener array has three entries, so bannerImages must hold at most three items; a
        // fourth position would throw ArrayIndexOutOfBoundsException.
        imageView.setOnClickListener(new View.OnClickListener[] {ban1Click, ban2Click, ban3Click}[position]);
        return imageView;
      }
    });
    banner1.setDataList(bannerImages);
    banner1.start();

    return frame_Home;
  }

  /**
   * Creates the adapter over the same home_items list that init appends to, so init's notify call
   * targets that list.
   */
  private void initData() {
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    fragHomeAdapter = new HomeFgAdapter(home_items, getActivity());
  }

  /**
   * Needs initData to have run first, since it calls fragHomeAdapter. For example, one entry with
   * all three flags set adds types 0, 1 and 2, and the fixed account row makes four.
   */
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
        // Type 2 gets its own title and text here, unlike HomeFragment's row for the same type.
        home_items.add(new HomeFgBean_ListBean(R.drawable.ic_phone_true, "电话盒子", "拨号，发送短信，自定义短信内容", 2));
      }
    }
    home_items.add(
        new HomeFgBean_ListBean(R.drawable.ic_agency_manage, "子账户管理", "查看子账户信息、新增子账户、代理商专用", 3));
    // Positions 0 to size-1 are reported as changed with an empty-string payload, not as inserted;
    // with four rows that is notifyItemRangeChanged(0, 4, "").
    fragHomeAdapter.notifyItemRangeChanged(0, home_items.size(), "");
  }

  

  /**
   * Same request as HomeFragment.get_menu: token and user_id go as form fields to "/get_menu", and
   * the Call is kept for onDestroy to cancel.
   */
  private void get_menu() {
    token = Token_UserId.token(getActivity());
    user_id = Token_UserId.user_id(getActivity());
    call = new OkHttpClient().newCall(RequestUrl.request(
        new FormBody.Builder().add("token", token).add("user_id", user_id).build(), getActivity(),
        "/get_menu"));
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Runs on an OkHttp thread, and the null check skips the log and toast once the fragment
        // is detached.
        if (getActivity() != null) {
          Logutil.w(tag, "-->" + e);
          ToastUtil.showToast(getActivity(), "网络错误", 5000L);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Read on the OkHttp thread so the blocking body read stays off the main thread.
        final String responseText = response.body().string();
        // Posted through mhandler, whose looper is that of the thread that built the fragment; for
        // a fragment built on the main thread this is the main looper.
        mhandler.post(new Runnable() {
          @Override
          public void run() {
            Logutil.e("-->", "-->" + responseText);
            try {
              Gson gson = new Gson();
              rebackinfor = gson.fromJson(responseText, Reback_infor.class);
              Type listType = new TypeToken<ArrayList<HomeFgBean_GetData>>() {
              }.getType();
              // Writing data back to JSON and reading it with the list TypeToken gives typed
              // HomeFgBean_GetData entries.
              homeFgBeanGetData = gson.fromJson(gson.toJson(rebackinfor.getData()), listType);
            } catch (Exception e) {
              new ExceptionToServer().exception(GetNewsNameUtils.getHeadSuffix() + ":" + e);
              Logutil.w(tag, "-->" + e);
              ToastUtil.showToast(getActivity(), "数据错误！", 5000L);
            }
          }
        });
        // From the OkHttp thread, runOnUiThread posts to the main looper. It lands after the parse
        // runnable when mhandler is also on the main looper, so the check sees the new
        // rebackinfor. This call needs the fragment to still be attached, since it goes through
        // getActivity().
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              // A null rebackinfor or null code throws into the catch, which only prints the stack
              // trace.
              if (rebackinfor.getCode().equals("1")) {
                init();
              } else {
                new AlertDialog.Builder(getActivity()).setMessage(rebackinfor.getMsg())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                        // On confirm, code "400" starts LoginActivity and calls Exit_app.OutSign;
                        // other codes only close the dialog.
                        if (rebackinfor.getCode().equals("400")) {
                          startActivity(new Intent(getActivity(), LoginActivity.class));
                          Exit_app.getInstance();
                          Exit_app.OutSign();
                        }
                        dialogInterface.dismiss();
                      }
                    })
                    .show();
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
    // Lists are cleared and set to null only when non-empty.
    if (homeFgBeanGetData.size() > 0) {
      homeFgBeanGetData.clear();
      homeFgBeanGetData = null;
    }
    if (home_items.size() > 0) {
      home_items.clear();
      home_items = null;
    }
    // Cancelling a request still in flight makes OkHttp report onFailure, so no parse or check
    // runnable is posted for it.
    if (call != null) {
      call.cancel();
      call = null;
    }
  }
}
