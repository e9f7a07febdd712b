/*
 * Covers adding a sub-account through AgencyAdd and editing one through AgencyChange; both are
 * started for a result from the AgencyActivity list. Each test builds the form from the intent the
 * list started, fills it and confirms the server's reply with confirmDialog. Robolectric does not
 * route activity results by itself, so the test hands the form's result back with receiveResult,
 * and that makes the list reload.
 */
package com.example.administrator.yun.home.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgencyAddChangeTest extends StandInTestBase {
    /**
     * Admin's session pairs, spread into post to create accounts as admin.
     */
    private String[] admin;

    @Before
    public void signInAsAdmin() throws Exception {
        admin = signIn("admin", "123456");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(AgencyActivity agency) {
        return agency.findViewById(R.id.agency_rec);
    }

    /**
     * Waits on the adapter's item count rather than on laid-out children, so it holds even when
     * not every row is on screen.
     */
    private static AgencyActivity openList(int count) throws InterruptedException {
        AgencyActivity agency = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        waitFor(() -> rows(agency).getAdapter().getItemCount() == count);
        return agency;
    }

    /** Opens the address picker, chooses the given position in each column and confirms. */
    private static void pickAddress(AgencyAdd add, int... positions) {
        add.findViewById(R.id.address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's root holds the three address columns as ListViews in its second child and
        // the confirm button as its third child.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // positions gives one index per column in the order province, city, district; for example
        // 1, 1, 1 yields 广东省-深圳市-南山区.
        for (int i = 0; i < 3; i++) {
            ((ListView) ((ViewGroup) root.getChildAt(1)).getChildAt(i)).performItemClick(null, positions[i], 0);
        }
        root.getChildAt(2).performClick();
    }

    /**
     * Fills every required field except the address, which can only be set through pickAddress; 8
     * authorisations and 20 gold are given.
     */
    private static void fillAccount(AgencyAdd add, String login) {
        type(add, R.id.username, login);
        type(add, R.id.password, "1");
        type(add, R.id.user, "新门店");
        type(add, R.id.phone, "13900000099");
        type(add, R.id.uthEdit, "8");
        type(add, R.id.goldEdit, "20");
    }

    @Test
    public void aSubAccountIsAddedWithAPickedAddressAndTheListReloads() throws Exception {
        AgencyActivity agency = openList(0);
        agency.findViewById(R.id.menu_add).performClick();
        ((ViewGroup) shadowOf(agency.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Intent form = shadowOf(agency).getNextStartedActivityForResult().intent;
        AgencyAdd add = Robolectric.buildActivity(AgencyAdd.class, form).setup().get();
        // A new form defaults to 启用 and VIP; choosing item 1 of the status choices turns the
        // account to 禁用, as the row shows later.
        assertEquals("启用", text(add, R.id.statu));
        assertEquals("VIP", text(add, R.id.statues));
        add.findViewById(R.id.statu).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(1);
        fillAccount(add, "shop99");
        pickAddress(add, 1, 1, 1);
        assertEquals("广东省-深圳市-南山区", text(add, R.id.address));
        add.findViewById(R.id.save).performClick();
        // The choices dialog stays the latest until the reply appears, so passing it makes the
        // wait skip it.
        assertEquals("添加成功", confirmDialog(choices));
        assertTrue(add.isFinishing());
        // The list reloads only once the form's result is delivered here; the new row then shows
        // its 8 authorisations with none used.
        shadowOf(agency).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 1);
        View row = rows(agency).getChildAt(0);
        assertEquals("新门店", text(row, R.id.agency_name));
        assertEquals("vip账户", text(row, R.id.agency_userstatu));
        assertEquals("禁用", text(row, R.id.statue));
        assertEquals("8/0", text(row, R.id.authorization));
    }

    @Test
    public void theFirstEmptyFieldIsReportedAndNothingIsSent() throws Exception {
        AgencyAdd add = start(AgencyAdd.class);
        int[] fields = {R.id.username, R.id.password, R.id.user, R.id.phone};
        String[] reports = {"账号不能为空！", "密码不能为空！", "联系人不能为空！", "号码不能为空！", "地址不能为空！"};
        // Each save reports the first field that is still empty, and the loop then fills that
        // field with x, so the next save moves on; there are five reports but only four typed
        // fields, because the address is left to the picker.
        for (int i = 0; i < reports.length; i++) {
            add.findViewById(R.id.save).performClick();
            settle();
            assertEquals(reports[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(add, fields[i], "x");
            }
        }
        // Index 0 in the district column gives 广东省-东莞市- with no district, and the form still
        // reports the address as empty.
        pickAddress(add, 1, 2, 0);
        assertEquals("广东省-东莞市-", text(add, R.id.address));
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("地址不能为空！", ShadowToast.getTextOfLatestToast());
        // No alert dialog means no reply was ever shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedAddKeepsTheForm() throws Exception {
        AgencyAdd add = start(AgencyAdd.class);
        // The login admin already exists on the server, so the add is refused while the form stays
        // open with what was typed.
        fillAccount(add, "admin");
        pickAddress(add, 0, 0, 0);
        add.findViewById(R.id.save).performClick();
        assertEquals("账号已存在", confirmDialog(null));
        assertFalse(add.isFinishing());
        assertEquals("admin", text(add, R.id.username));
    }

    /** shop01 holds 12 authorisations and 30 gold and has handed 3 of them to a sub-account. */
    private AgencyActivity listWithShop01() throws Exception {
        addShop01();
        return openList(1);
    }

    /**
     * Admin gives shop01 12 authorisations and 30 gold; shop01 then hands 3 authorisations and no
     * gold to shop01a, so shop01's row reads 12/3 and 30/0. The last signIn puts admin's session
     * back for the app, so the list shows admin's sub-accounts.
     */
    private void addShop01() throws Exception {
        post("/agent_add", admin[0], admin[1], admin[2], admin[3], "user_login", "shop01", "user_pass", "1",
                "user_nickname", "门店01", "style", "1", "user_status", "1", "mobile", "139", "auth_num", "12",
                "coin", "30", "note", "老客户");
        String[] shop = signIn("shop01", "1");
        post("/agent_add", shop[0], shop[1], shop[2], shop[3], "user_login", "shop01a", "user_pass", "1",
                "user_nickname", "分店", "style", "1", "user_status", "1", "mobile", "137", "auth_num", "3", "coin", "0");
        signIn("admin", "123456");
    }

    private static AgencyChange openChange(AgencyActivity agency, int position) {
        // A long press on the row's card opens the item dialog, whose change button starts
        // AgencyChange for a result. The row is found by adapter position, which stays right after
        // scrolling where a child index would not.
        rows(agency).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.upbodyCard).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change).performClick();
        return Robolectric.buildActivity(AgencyChange.class, shadowOf(agency).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    @Test
    public void aChangeAddsToTheTotalsAndRenames() throws Exception {
        AgencyActivity agency = listWithShop01();
        assertEquals("12/3", text(rows(agency).getChildAt(0), R.id.authorization));
        AgencyChange change = openChange(agency, 0);
        assertEquals("shop01", text(change, R.id.username));
        assertEquals("门店01", text(change, R.id.user));
        // The form shows the current totals with a trailing + because the typed amounts are added
        // to them.
        assertEquals("12+", text(change, R.id.uth));
        assertEquals("30+", text(change, R.id.gold));
        assertEquals("老客户", text(change, R.id.note));
        type(change, R.id.user, "旗舰店");
        type(change, R.id.uthEdit, "5");
        type(change, R.id.goldEdit, "10");
        change.findViewById(R.id.rePassword).performClick();
        assertEquals("修改成功", confirmDialog(null));
        assertTrue(change.isFinishing());
        shadowOf(agency).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        settle();
        View row = rows(agency).getChildAt(0);
        assertEquals("旗舰店", text(row, R.id.agency_name));
        // 12 + 5 gives 17 authorisations and 30 + 10 gives 40 gold, while the used parts 3 and 0
        // stay.
        assertEquals("17/3", text(row, R.id.authorization));
        assertEquals("40/0", text(row, R.id.gold_number));
    }

    @Test
    public void aRowOfALaterPageKeepsItsOwnUsedPart() throws Exception {
        // shop2 to shop12 are added first and shop01 last, so among 12 accounts shop01 sits at
        // position 11, on the second page.
        for (int i = 2; i <= 12; i++) {
            post("/agent_add", admin[0], admin[1], admin[2], admin[3], "user_login", "shop" + i, "user_pass", "1",
                    "user_nickname", "门店" + i, "style", "1", "user_status", "1", "mobile", "139", "auth_num", "5", "coin", "30");
        }
        addShop01();
        AgencyActivity agency = openList(10);
        rows(agency).scrollToPosition(9);
        settle();
        // Dragging up from y 400 to 100 with the last row shown loads the next page, taking the
        // count from 10 to 12.
        AgencyTest.drag(agency, 400, 100);
        waitFor(() -> rows(agency).getAdapter().getItemCount() == 12);
        rows(agency).scrollToPosition(11);
        settle();
        AgencyChange change = openChange(agency, 11);
        assertEquals("shop01", text(change, R.id.username));
        type(change, R.id.uthEdit, "5");
        type(change, R.id.goldEdit, "10");
        change.findViewById(R.id.rePassword).performClick();
        assertEquals("修改成功", confirmDialog(null));
        shadowOf(agency).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        settle();
        View row = rows(agency).findViewHolderForAdapterPosition(11).itemView;
        // The row at position 11 must keep shop01's own used part of 3, not one taken from a
        // first-page row.
        assertEquals("17/3", text(row, R.id.authorization));
        assertEquals("40/0", text(row, R.id.gold_number));
    }

    @Test
    public void anEmptyContactIsRefusedWithoutARequest() throws Exception {
        AgencyChange change = openChange(listWithShop01(), 0);
        type(change, R.id.user, "");
        change.findViewById(R.id.rePassword).performClick();
        settle();
        assertEquals("联系人不能为空！", ShadowToast.getTextOfLatestToast());
        // With no alert dialog, no reply came back, so the blank contact stopped the change before
        // it reached the server.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
