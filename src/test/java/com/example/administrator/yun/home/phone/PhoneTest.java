/*
 * Robolectric tests of PhoneActivity's calling flow, run against the server field of
 * StandInTestBase. Each test starts from a signed-in PhoneActivity whose list has loaded two
 * numbers. dialTheSecondNumber taps entry 1 and returns the PhoneStateListener that the activity
 * registered. endACall must be given that listener: it drives it from OFFHOOK to IDLE with the
 * shadow clock moved 65 s in between, and returns the note dialog that IDLE opens. The tests then
 * work the dialog's views, submit it, and read back what server.phoneNote and server.phoneLog
 * recorded for the keys "1" and "2".
 */
package com.example.administrator.yun.home.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** PhoneCall is instrumented so that its clock is the one that the test advances. */
@Config(instrumentedPackages = "com.example.administrator.yun.home.phone")
public class PhoneTest extends StandInTestBase {
    private PhoneActivity phone;
    private ListView numbers;

    @Before
    public void openThePhoneBox() throws Exception {
        signIn("admin", "123456");
        phone = start(PhoneActivity.class);
        // Takes the first child of the content frame as the list, so PhoneActivity's content view
        // must be the ListView itself; any other view there fails this cast.
        numbers = (ListView) ((android.view.ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        // Exactly two entries are awaited because the tests tap positions 0 and 1. Position 1
        // holds 13800000002, the number that the call intent dials.
        waitFor(() -> numbers.getAdapter().getCount() == 2);
    }

    /** Dials the second number with the permission granted and returns the line's listener. */
    private PhoneStateListener dialTheSecondNumber() {
        // Granted before the tap because without it the tap only shows a toast and asks for the
        // permission, as withoutThePermissionNothingIsDialled checks.
        shadowOf(phone.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TelephonyManager tm = (TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE);
        // A device reports an idle line's number as "", where Robolectric's shadow keeps null.
        ReflectionHelpers.setField(shadowOf(tm), "incomingPhoneNumber", "");
        // Position 1 picks the second entry; the tap both dials it and registers the listener read
        // on the next line.
        numbers.performItemClick(null, 1, 0);
        return shadowOf(tm).getListener();
    }

    /** Ends a call of 65 s on the line and returns the note dialog that opens. */
    private AlertDialog endACall(PhoneStateListener line) {
        // OFFHOOK first marks the call as answered; an IDLE with no OFFHOOK before it opens no
        // note.
        line.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "13800000002");
        // The 65 s between OFFHOOK and IDLE become the call length: 65 = 0 h + 1 min + 5 s gives
        // the shown 0小时1分钟5秒, and the saved end time is the start time plus 65.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        line.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        // Null when IDLE opened no dialog; a caller expecting a note then fails at its first
        // findViewById.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTappedNumberIsCalledAndTheCallIsNoted() throws Exception {
        // Each entry reads as the name, two spaces, then the number.
        assertEquals("张三  13800000001", numbers.getAdapter().getItem(0));
        PhoneStateListener line = dialTheSecondNumber();
        Intent call = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        AlertDialog note = endACall(line);
        assertEquals("0小时1分钟5秒", ((TextView) note.findViewById(R.id.callcallTime)).getText().toString());
        ((EditText) note.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) note.findViewById(R.id.edit_note)).setText("下周再联系");
        note.findViewById(R.id.add_btn).performClick();
        assertEquals("保存成功", confirmDialog(note));
        // Holds the reads below until the server has logged exactly one entry for keys "1" and
        // "2".
        waitFor(() -> server.phoneLog("1", "2").size() == 1);
        Map<String, String> saved = server.phoneNote("1", "2");
        assertEquals("李四", saved.get("phone_name"));
        assertEquals("下周再联系", saved.get("phone_note"));
        // With no radio touched, the note sends state 1 and sex 0. The next test shows that
        // choosing child 1 of each group sends state 2 and sex 1.
        assertEquals("1", saved.get("phone_state"));
        assertEquals("0", saved.get("phone_sex"));
        // The times are whole seconds: the 65 s advance makes end minus start exactly 65. The log
        // entry joins them with a dash, e.g. 1000-1065 for a start of 1000.
        long start = Long.parseLong(saved.get("phone_set_time"));
        assertEquals(65, Long.parseLong(saved.get("phone_end_time")) - start);
        assertEquals(start + "-" + (start + 65), server.phoneLog("1", "2").get(0));
    }

    @Test
    public void theNoteDialogSwitchesItsPanelsAndSendsTheCheckedStatus() throws Exception {
        AlertDialog note = endACall(dialTheSecondNumber());
        View callPanel = note.findViewById(R.id.callLayout);
        View msgPanel = note.findViewById(R.id.msgLayout);
        // btn_msg and btn_call swap which of the two panels is visible, so both panels are checked
        // after each click.
        note.findViewById(R.id.btn_msg).performClick();
        assertEquals(View.GONE, callPanel.getVisibility());
        assertEquals(View.VISIBLE, msgPanel.getVisibility());
        note.findViewById(R.id.btn_call).performClick();
        assertEquals(View.VISIBLE, callPanel.getVisibility());
        assertEquals(View.GONE, msgPanel.getVisibility());

        RadioGroup status = note.findViewById(R.id.statu);
        View callTimeRow = note.findViewById(R.id.calltimeLayout);
        // Child 2 of the status group hides the call-time row and child 1 shows it again, so the
        // status sent below is the one from child 1.
        status.getChildAt(2).performClick();
        assertEquals(View.GONE, callTimeRow.getVisibility());
        status.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, callTimeRow.getVisibility());
        ((RadioGroup) note.findViewById(R.id.sex)).getChildAt(1).performClick();
        note.findViewById(R.id.add_btn).performClick();
        confirmDialog(note);
        assertEquals("2", server.phoneNote("1", "2").get("phone_state"));
        assertEquals("1", server.phoneNote("1", "2").get("phone_sex"));
    }

    @Test
    public void aStaleSessionOnTheNoteLeadsToLogin() throws Exception {
        AlertDialog note = endACall(dialTheSecondNumber());
        // commit writes the stale token at once, before the tap, so the save sees it. It is
        // refused and nothing is stored, as the last assert checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity_login", Context.MODE_PRIVATE).edit()
                .putString("token", "stale").commit();
        note.findViewById(R.id.add_btn).performClick();
        assertEquals("登录已失效，请重新登录", confirmDialog(note));
        Intent opened = shadowOf(phone).getNextStartedActivity();
        // Intents with no component, such as the tel: call intent from dialling, are skipped until
        // the explicit one. If none has a component, the queue runs out and the loop throws a
        // NullPointerException on null.
        while (opened.getComponent() == null) {
            opened = shadowOf(phone).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(server.phoneNote("1", "2"));
    }

    @Test
    public void theEndOfTheCallStopsTheListening() {
        endACall(dialTheSecondNumber());
        TelephonyManager tm = (TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE);
        // Asks the telephony shadow by reflection for the listeners still registered for
        // LISTEN_CALL_STATE. An empty result means the activity stopped listening once the call
        // went idle.
        Iterable<?> listening = ReflectionHelpers.callInstanceMethod(shadowOf(tm), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listening.iterator().hasNext());
    }

    @Test
    public void anIdleLineWithoutAnAnsweredCallOpensNoNote() throws Exception {
        PhoneStateListener line = dialTheSecondNumber();
        // IDLE arrives with no OFFHOOK before it, so no call was answered and no note may open.
        line.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutThePermissionNothingIsDialled() throws Exception {
        // No permission is granted in this test, so tapping position 0 must not dial.
        numbers.performItemClick(null, 0, 0);
        settle();
        assertEquals("拨号需要开启允许通话权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(phone).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent; any ACTION_CALL among them fails the test.
        for (Intent started; (started = shadowOf(phone).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }
}
