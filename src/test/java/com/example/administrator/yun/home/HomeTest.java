/*
 * Checks MainActivity's home screen once a session is stored: the menu rows fetched from the
 * server, the banner pages, the fixed tiles, and the return to login when the stored token is
 * refused. opened consumes the next started intent. Each click is therefore checked against
 * exactly the activity it started.
 */
package com.example.administrator.yun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.MainActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;
import com.example.administrator.yun.home.agency.AgencyActivity;
import com.example.administrator.yun.home.equipments.EquipManagerActivity;
import com.example.administrator.yun.home.phone.PhoneActivity;
import com.example.administrator.yun.home.weChatSend.WeChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tall screen lets the RecyclerView lay out every row, since rowNames and getChildAt only see
 * laid-out children.
 */
@Config(qualifiers = "h1000dp")
public class HomeTest extends StandInTestBase {

    private static List<String> rowNames(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.fraghomeName)).getText().toString());
        }
        return names;
    }

    private static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuRowsShowAndOpenTheirScreens() throws Exception {
        signIn("admin", "123456");
        MainActivity main = start(MainActivity.class);
        RecyclerView rows = main.findViewById(R.id.home);
        // Rows come from an asynchronous menu request, so the test waits until four children are
        // laid out.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals(List.of("设备管理", "微信强推", "实时状态", "账户管理"), rowNames(rows));
        // Screens are listed in row order, so row i must open screens[i].
        Class<?>[] screens = {EquipManagerActivity.class, WeChatActivity.class, PhoneActivity.class, AgencyActivity.class};
        for (int i = 0; i < 4; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
    }

    @Test
    public void bannerPagesOpenTheirWebPage() throws Exception {
        signIn("admin", "123456");
        MainActivity main = start(MainActivity.class);
        ViewGroup banner = main.findViewById(R.id.banner1);
        assertEquals(3, banner.getChildCount());
        // Each of the three banner pages opens its own WebViewActivity, which is built here from
        // the captured intent so its web view can be checked.
        for (int i = 0; i < 3; i++) {
            banner.getChildAt(i).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            // The WebView is the second child of the first child of ly_web_holder.
            ViewGroup holder = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ly_web_holder)).getChildAt(0);
            assertEquals("http://www.baidu.com", shadowOf((WebView) holder.getChildAt(1)).getLastLoadedUrl());
        }
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        signIn("admin", "123456");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.equip).performClick();
        assertEquals(EquipManagerActivity.class.getName(), opened(main));
        main.findViewById(R.id.ly_phone_box).performClick();
        assertEquals(PhoneActivity.class.getName(), opened(main));
        main.findViewById(R.id.accout).performClick();
        assertEquals(AgencyActivity.class.getName(), opened(main));
    }

    @Test
    public void aZeroFlagGivesNoRow() throws Exception {
        String[] admin = signIn("admin", "123456");
        // Admin creates the sub-account shop through the server directly; signing in as shop then
        // replaces admin's session in the app's preferences.
        post("/agent_add", admin[0], admin[1], admin[2], admin[3], "user_login", "shop", "user_pass", "1",
                "user_nickname", "门店", "style", "1", "user_status", "1", "mobile", "139");
        signIn("shop", "1");
        MainActivity main = start(MainActivity.class);
        RecyclerView rows = main.findViewById(R.id.home);
        waitFor(() -> rows.getChildCount() == 2);
        // A session of this sub-account gets only two of the four menu rows, in the same relative
        // order.
        assertEquals(List.of("设备管理", "账户管理"), rowNames(rows));
    }

    @Test
    public void anUnknownTokenLeadsToLogin() throws Exception {
        // A token the fresh server never issued is written straight into the app's session
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity_login", Context.MODE_PRIVATE).edit()
                .putString("token", "stale").putString("user_id", "1").commit();
        MainActivity main = start(MainActivity.class);
        // Passing null lets confirmDialog accept the first alert dialog shown, which must carry
        // the expired-session message.
        assertEquals("登录已失效，请重新登录", confirmDialog(null));
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());
    }
}
