/*
 * Drives LoginActivity through its two text fields and its login button against the running
 * StandInServer. tryLogin only types and clicks. Each test then either waits for a result with
 * waitFor or uses settle to check that nothing happened.
 */
package com.example.administrator.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTestBase {

    private LoginActivity tryLogin(String account, String password) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void adminOpensMainScreenAndKeepsTheSession() throws Exception {
        LoginActivity login = tryLogin("admin", "123456");
        // The login request is answered off the main thread, so the test polls until an activity
        // start is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences sp = login.getSharedPreferences("activity_login", Context.MODE_PRIVATE);
        // The session saved under "activity_login" must be one the server accepts; /get_menu
        // answering code "1" shows that the stored token and user id are live.
        assertEquals("1", post("/get_menu", "token", sp.getString("token", ""), "user_id", sp.getString("user_id", "")).get("code"));
    }

    @Test
    public void anEmptyFieldIsToastedAndNothingIsSent() throws Exception {
        LoginActivity login = tryLogin("", "123456");
        // Nothing should arrive here, so settle only gives a stray request the time to show.
        settle();
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.account)).setText("admin");
        ((EditText) login.findViewById(R.id.password)).setText("");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // Neither blank field may start MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity login = tryLogin("admin", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
