package com.example.administrator.yun.home.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.yun.R;
import com.example.administrator.yun.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PhoneTest extends StandInTestBase {
    private PhoneActivity phone;
    private ListView numbers;

    @Before
    public void openThePhoneBox() throws Exception {
        signIn("admin", "123456");
        phone = start(PhoneActivity.class);
        numbers = (ListView) ((android.view.ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> numbers.getAdapter().getCount() == 2);
    }

    @Test
    public void aTappedNumberIsCalledAndTheCallIsNoted() throws Exception {
        assertEquals("张三  13800000001", numbers.getAdapter().getItem(0));
        shadowOf(phone.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TelephonyManager tm = (TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE);
        // A device reports an idle line's number as "", where Robolectric's shadow keeps null.
        ReflectionHelpers.setField(shadowOf(tm), "incomingPhoneNumber", "");
        numbers.performItemClick(null, 1, 0);
        Intent call = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        PhoneStateListener line = shadowOf(tm).getListener();
        line.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "13800000002");
        line.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edit_name)).setText("李四");
        note.findViewById(R.id.add_btn).performClick();
        assertEquals("保存成功", confirmDialog(note));
    }

    @Test
    public void withoutThePermissionNothingIsDialled() throws Exception {
        numbers.performItemClick(null, 0, 0);
        settle();
        assertEquals("拨号需要开启允许通话权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(phone).getLastRequestedPermission().requestedPermissions[0]);
    }
}
