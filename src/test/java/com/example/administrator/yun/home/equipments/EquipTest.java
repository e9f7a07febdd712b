/*
 * Tests EquipManagerActivity's device list for admin. It covers the rows shown, putting a device
 * to use, renaming, removing, rebooting, the in-place refresh, the hidden debug run and the
 * upgrade page. Every test starts from the three laid-out rows opened in openTheList. Name dialogs
 * are filled through name and row actions go through longPress. idleFor advances the main looper's
 * clock so that delayed and repeating tasks run.
 */
package com.example.administrator.yun.home.equipments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * admin holds the routers 仓库路由 (离线) and 前台路由 (本地在线, newer firmware) and one unused device.
 */
@Config(qualifiers = "h2000dp")
public class EquipTest extends StandInTestBase {
    private String[] admin;
    private EquipManagerActivity equip;

    @Before
    public void openTheList() throws Exception {
        admin = signIn("admin", "123456");
        equip = start(EquipManagerActivity.class);
        // The tall screen lets all three rows be laid out, so child indexes match list positions.
        waitFor(() -> rows().getChildCount() == 3);
    }

    private RecyclerView rows() {
        return equip.findViewById(R.id.equip_rec);
    }

    private View row(int position) {
        return rows().getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // Unlike waitFor, this moves the looper's clock forward, which fires timers such as the
        // countdown and the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types a name into the newest name dialog and presses 确定. */
    private static void name(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void longPress(int position, int button) {
        row(position).findViewById(R.id.upbodyCard).performLongClick();
        // The long press opens the item dialog, and button picks its change or remove action.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theListShowsRoutersAndTheUnusedDevice() {
        assertEquals("仓库路由", text(0, R.id.router_name));
        assertEquals("离线", text(0, R.id.statue));
        // An offline router hides its action buttons; the online one shows them, including
        // upgrade.
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_layout).getVisibility());
        assertEquals("前台路由", text(1, R.id.router_name));
        assertEquals("本地在线", text(1, R.id.statue));
        assertEquals("R1002", text(1, R.id.hardware_id));
        assertEquals("MT7621", text(1, R.id.cpu_version));
        assertTrue(text(1, R.id.runTime).endsWith("秒"));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.upRouter).getVisibility());
        // The unused device hides its up part and offers only under_btn to put it to use.
        assertEquals(View.GONE, row(2).findViewById(R.id.up).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.under_btn).getVisibility());
    }

    @Test
    public void aDeviceIsPutToUseUnderAName() throws Exception {
        row(2).findViewById(R.id.under_btn).performClick();
        // An empty name is refused with a toast before any request.
        name("");
        settle();
        assertEquals("设备名不能为空！", ShadowToast.getTextOfLatestToast());
        row(2).findViewById(R.id.under_btn).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        name("仓库二号");
        // Passing the name dialog makes confirmDialog wait for the reply dialog that comes after
        // it.
        assertEquals("启用成功", confirmDialog(asked));
        assertEquals("仓库二号", text(2, R.id.router_name));
        // Once in use, the row swaps under_btn for the up part.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.up).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.under_btn).getVisibility());
    }

    @Test
    public void aRouterIsRenamedAndRemoved() throws Exception {
        longPress(1, R.id.change);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        name("大厅路由");
        assertEquals("修改成功", confirmDialog(asked));
        assertEquals("大厅路由", text(1, R.id.router_name));
        longPress(0, R.id.remove);
        // The latest dialog is passed so the wait ends only on a newer one, the delete reply.
        assertEquals("删除成功", confirmDialog(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("大厅路由", text(0, R.id.router_name));
    }

    @Test
    public void aRefusedRequestShowsTheMessageAndChangesNoRow() throws Exception {
        // Removing R1002 on the server makes the app's later rename of that row fail.
        post("/del_device", admin[0], admin[1], admin[2], admin[3], "device_key", "R1002");
        longPress(1, R.id.change);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        name("大厅路由");
        assertEquals("设备不存在", confirmDialog(asked));
        assertEquals("前台路由", text(1, R.id.router_name));
        assertEquals(3, rows().getAdapter().getItemCount());
    }

    @Test
    public void theShownRoutersRefreshInPlace() throws Exception {
        // A plain GET to the router's reboot page on the server changes its state behind the app's
        // back.
        new URL("http://127.0.0.1:18080/router/R1002/reboot").openStream().close();
        // Five seconds of looper time let the list refresh.
        idleFor(5);
        waitFor(() -> text(1, R.id.statue).equals("激活中"));
        assertEquals(Color.RED, ((TextView) row(1).findViewById(R.id.router_version)).getCurrentTextColor());
        // Only row 1 changes; row 0 keeps its offline state.
        assertEquals("离线", text(0, R.id.statue));
    }

    @Test
    public void rebootAsksThenReportsTheRoutersAnswer() throws Exception {
        // The first reboot reports success and the second failure; each poll idles 100 ms of
        // looper time so delayed replies come through.
        for (String result : new String[]{"重启设备成功!", "重启失败!"}) {
            row(1).findViewById(R.id.reFresh).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return result.equals(ShadowToast.getTextOfLatestToast());
            });
        }
    }

    @Test
    public void aRebootWithoutAReadableAnswerCountsAsFailed() throws Exception {
        // The router is gone from the stand-in, which then answers its page with an empty body.
        post("/del_device", admin[0], admin[1], admin[2], admin[3], "device_key", "R1002");
        for (int i = 0; i < 2; i++) {
            // Clearing the toasts keeps the first round's failure toast from satisfying the second
            // round's wait.
            ShadowToast.reset();
            row(1).findViewById(R.id.reFresh).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return "重启失败!".equals(ShadowToast.getTextOfLatestToast());
            });
        }
    }

    @Test
    public void aDebugRunThatCannotReachTheRouterSaysSoOnTheMainThread() throws Exception {
        // With the server stopped, the debug run cannot reach the router and must report a network
        // error.
        server.stop();
        for (int i = 0; i < 5; i++) {
            // Five taps on the status open the debug dialog.
            row(1).findViewById(R.id.statue).performClick();
        }
        TextView result = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dia_txt);
        List<Thread> writers = new ArrayList<>();
        // The watcher records the thread of every text change, so the result must be written
        // exactly once and on the main thread.
        result.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        waitFor(() -> result.getText().toString().equals("错误提示：网络错误！"));
        assertEquals(List.of(Looper.getMainLooper().getThread()), writers);
    }

    @Test
    public void fiveTapsOnTheStatusShowTheDebugResult() throws Exception {
        for (int i = 0; i < 5; i++) {
            row(1).findViewById(R.id.statue).performClick();
        }
        AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
        TextView result = countdown.findViewById(R.id.dia_txt);
        waitFor(() -> result.getText().toString().equals("调试结果：R1002-1"));
        TextView exit = countdown.findViewById(R.id.btn_exit);
        // The exit button counts down from 10 seconds and turns into 退出 once 10 seconds of looper
        // time have passed.
        assertEquals("10秒后可退出！", exit.getText().toString());
        idleFor(10);
        assertEquals("退出", exit.getText().toString());
    }

    @Test
    public void upgradeOpensTheRoutersPage() {
        row(1).findViewById(R.id.upRouter).performClick();
        WebView page = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView);
        // The upgrade dialog's WebView opens the router's upimg page on the server.
        assertEquals("http://127.0.0.1:18080/router/R1002/upimg", shadowOf(page).getLastLoadedUrl());
    }
}
