/*
 * Exercises the AgencyActivity list against twelve accounts that admin creates before each test.
 * It covers paging by pull-up, reloading by pull-down, search, expanding rows, deleting through
 * the long-press dialog, and the add menu. Pages hold ten rows, so the twelve accounts fill one
 * page and two rows of the next. drag is shared with AgencyAddChangeTest for the same pull
 * gestures.
 */
package com.example.administrator.yun.home.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.StandInServer;

public class AgencyTest extends StandInTestBase {
    private String[] admin;

    /** Twelve sub-accounts shop01..shop12 of admin, each given 5 authorisations and 30 gold. */
    @Before
    public void twelveSubAccounts() throws Exception {
        admin = signIn("admin", "123456");
        for (int i = 1; i <= 12; i++) {
            String n = String.format("%02d", i);
            // style cycles with i % 3, so shop01 gets 1, shop02 gets 2 and shop03 gets 0; the
            // first-page test reads these as vip账户, OEM and 临时账户.
            post("/agent_add", admin[0], admin[1], admin[2], admin[3], "user_login", "shop" + n, "user_pass", "1",
                    "user_nickname", "门店" + n, "style", String.valueOf(i % 3), "user_status", "1", "mobile", "1390000" + n,
                    "auth_num", "5", "coin", "30", "note", "", "userProvinceId", "广东省", "userCityId", "广州市",
                    "userDistrictId", "天河区");
        }
    }

    private static RecyclerView rows(AgencyActivity agency) {
        return agency.findViewById(R.id.agency_rec);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drag on the list from y0 to y1. */
    static void drag(AgencyActivity agency, float y0, float y1) {
        // Touches are dispatched to agency_springview, the view whose pull gestures load or reload
        // pages.
        View spring = agency.findViewById(R.id.agency_springview);
        long now = SystemClock.uptimeMillis();
        // DOWN, one MOVE at the midpoint and UP span 100 ms at x 100; going from 400 to 100 moves
        // the finger up, a pull-up, and going from 100 to 400 is a pull-down.
        spring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y0, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private static AgencyActivity open() throws InterruptedException {
        AgencyActivity agency = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 10);
        return agency;
    }

    @Test
    public void firstPageLoadsBehindTheAnimation() throws Exception {
        AgencyActivity agency = open();
        // The loading image keeps its animation, while the loading layer is hidden once the first
        // page has arrived.
        assertNotNull(agency.findViewById(R.id.loading_img).getAnimation());
        assertEquals(View.GONE, agency.findViewById(R.id.loading).getVisibility());
        View first = rows(agency).getChildAt(0);
        // The creation time is read from the server's own page 1, whose data is a list of pages
        // that each hold a data list of accounts.
        Map<?, ?> page = (Map<?, ?>) ((List<?>) post("/get_agent", admin[0], admin[1], admin[2], admin[3], "page", "1").get("data")).get(0);
        String created = (String) ((Map<?, ?>) ((List<?>) page.get("data")).get(0)).get("create_time");
        assertEquals("门店01", text(first, R.id.agency_name));
        assertEquals("shop01", text(first, R.id.agency_username));
        assertEquals("vip账户", text(first, R.id.agency_userstatu));
        assertEquals("管理员", text(first, R.id.parentAgency));
        assertEquals("5/0", text(first, R.id.authorization));
        assertEquals("30/0", text(first, R.id.gold_number));
        // create_time is in seconds, so it is multiplied by 1000 and then formatted in the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(created) * 1000)),
                text(first, R.id.createTime));
        assertEquals("正常", text(first, R.id.statue));
        assertEquals("OEM", text(rows(agency).getChildAt(1), R.id.agency_userstatu));
        assertEquals("临时账户", text(rows(agency).getChildAt(2), R.id.agency_userstatu));
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilTheLastAndPullingDownReloads() throws Exception {
        AgencyActivity agency = open();
        // Scrolling to the last row first puts the list at its end for the pull-up.
        rows(agency).scrollToPosition(9);
        settle();
        drag(agency, 400, 100);
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 12);
        rows(agency).scrollToPosition(11);
        settle();
        drag(agency, 400, 100);
        // With all 12 already loaded, another pull-up only toasts that no more data exists.
        assertEquals("没有多于数据了！", ShadowToast.getTextOfLatestToast());
        rows(agency).scrollToPosition(0);
        settle();
        drag(agency, 100, 400);
        // Pulling down from the top reloads page 1 alone, so the count drops back to 10.
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 10);
    }

    @Test
    public void searchSendsTheBoxOnce() throws Exception {
        AgencyActivity agency = open();
        ((EditText) agency.findViewById(R.id.selectAgeny)).setText("shop1");
        agency.findViewById(R.id.searchBtn).performClick();
        // shop1 matches shop10, shop11 and shop12 but not shop01, which gives three rows.
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 3);
        assertEquals("shop10", text(rows(agency).getChildAt(0), R.id.agency_username));
        drag(agency, 100, 400);
        // The pull-down reload is not filtered by the search text, so all ten first-page rows
        // return.
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 10);
    }

    @Test
    public void theNextPageOfASearchIsSearchedToo() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three desk accounts make 15 in all, so a next page that ignored the search would
            // bring the count to 15 rather than 12.
            post("/agent_add", admin[0], admin[1], admin[2], admin[3], "user_login", "desk" + i, "user_pass", "1",
                    "user_nickname", "前台" + i, "style", "1", "user_status", "1", "mobile", "1370000000" + i);
        }
        AgencyActivity agency = open();
        ((EditText) agency.findViewById(R.id.selectAgeny)).setText("shop");
        agency.findViewById(R.id.searchBtn).performClick();
        settle();
        rows(agency).scrollToPosition(9);
        settle();
        drag(agency, 400, 100);
        waitFor(() -> rows(agency).getAdapter().getItemCount() > 10);
        // Settling after the first growth lets any further append show before the count is
        // checked.
        settle();
        assertEquals(12, rows(agency).getAdapter().getItemCount());
    }

    @Test
    public void pullingUpBeforeAnyPageLoadedAsksForTheFirst() throws Exception {
        // With the server down, the first load fails with a network toast and no page is loaded.
        server.stop();
        AgencyActivity agency = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        server = new StandInServer(18080);
        server.start();
        // A new server starts empty, so the accounts are created again and signIn stores a session
        // this server knows.
        twelveSubAccounts();
        // A pull-up with no page loaded asks for the first page, which gives ten rows.
        drag(agency, 400, 100);
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 10);
    }

    @Test
    public void aTapOpensOneRowAndClosesTheOther() throws Exception {
        AgencyActivity agency = open();
        View first = rows(agency).getChildAt(0), second = rows(agency).getChildAt(1);
        // Tapping a row expands its lower part and collapses any other expanded row.
        first.findViewById(R.id.layout_all).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_under).getVisibility());
        second.findViewById(R.id.layout_all).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_under).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.layout_under).getVisibility());
    }

    private static void remove(AgencyActivity agency, int position) {
        rows(agency).getChildAt(position).findViewById(R.id.upbodyCard).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
    }

    @Test
    public void deleteRemovesTheRowAndShowsTheMessage() throws Exception {
        AgencyActivity agency = open();
        remove(agency, 0);
        assertEquals("删除成功", confirmDialog(null));
        assertEquals(9, rows(agency).getAdapter().getItemCount());
        assertEquals("shop02", text(rows(agency).getChildAt(0), R.id.agency_username));
    }

    @Test
    public void twoDeletesInARowRemoveTheirOwnRows() throws Exception {
        AgencyActivity agency = open();
        remove(agency, 0);
        // The sleep does not idle the main looper, so child 1 is still shop02 when pressed; ending
        // with shop03 first shows that each reply removed the row it was made for.
        Thread.sleep(300);
        remove(agency, 1);
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 8);
        settle();
        assertEquals("shop03", text(rows(agency).getChildAt(0), R.id.agency_username));
    }

    @Test
    public void aRefusedDeleteKeepsTheRow() throws Exception {
        AgencyActivity agency = open();
        // Deleting id 2 through the server removes shop01, so the app's delete of the first row is
        // refused and the row stays.
        post("/agent_delete", admin[0], admin[1], admin[2], admin[3], "id", "2");
        remove(agency, 0);
        assertEquals("账户不存在", confirmDialog(null));
        assertEquals(10, rows(agency).getAdapter().getItemCount());
        assertEquals("shop01", text(rows(agency).getChildAt(0), R.id.agency_username));
    }

    @Test
    public void theMenuShowsTotalsAndOpensTheAddForm() throws Exception {
        AgencyActivity agency = open();
        agency.findViewById(R.id.menu_add).performClick();
        // Opening the menu fetches the totals into the person preferences; the wait ends once
        // auth_num_is is stored.
        waitFor(() -> agency.getSharedPreferences("person", 0).contains("auth_num_is"));
        ViewGroup menu = (ViewGroup) shadowOf(agency.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        settle();
        // The second menu item toasts the totals and remaining authorisations taken from that
        // fetch.
        assertEquals("授权(总数/剩余):100/40", ShadowToast.getTextOfLatestToast());
        menu.getChildAt(0).performClick();
        assertEquals(AgencyAdd.class.getName(), shadowOf(agency).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goBackClosesTheScreen() throws Exception {
        AgencyActivity agency = open();
        agency.findViewById(R.id.go_back).performClick();
        assertTrue(agency.isFinishing());
    }
}
