/*
 * Tests logging in through LoginActivity and through the gate screen that MainActivity starts when
 * no doctor is stored. login fills in the mobile and password and taps login; a successful login
 * stores the session in ys_login, logs into the chat service and finishes with RESULT_OK.
 * Robolectric does not pass results between activities, so returnResult hands a finished child's
 * result code and intent to its parent, in the order Android would: LoginActivity to
 * LoginBeforeActivity, then the gate to MainActivity.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.easemob.chat.EMChat;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.LoginBeforeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    /** Types the mobile and password into LoginActivity and taps the login button. */
    static LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.EtMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.EtPassword)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void seededDoctorLogsInAndIsStored() throws Exception {
        LoginActivity activity = login("13800000001", "123456");
        // isFinishing turns true only after the server has answered and the login completed.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(EMChat.getInstance().isLoggedIn());
        SharedPreferences sp = activity.getSharedPreferences("ys_login", 0);
        assertTrue(sp.getBoolean("IsLogin", false));
        assertTrue(sp.getBoolean("IsRegisterPass", false));
        assertTrue(sp.getBoolean("IsSubmit", false));
        assertEquals("13800000001", sp.getString("mobile", ""));
        // The token varies from run to run, so only its presence is checked.
        assertFalse(sp.getString("token", "").isEmpty());
        assertEquals("doc13800000001", sp.getString("HXUser", ""));
    }

    /** Hands a finished activity's result to the one that started it, as Android does. */
    static void returnResult(Activity child, Activity parent) {
        // The child's own starting intent serves as the request intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void loginGateLogsInAndMainShowsTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody signed in, MainActivity starts the gate instead of showing its tabs.
        Intent toGate = shadowOf(main).getNextStartedActivity();
        LoginBeforeActivity gate = Robolectric.buildActivity(LoginBeforeActivity.class, toGate).setup().get();
        gate.findViewById(R.id.loginBtn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.EtMobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.EtPassword)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);

        returnResult(login, gate);
        // The gate closes itself on LoginActivity's OK result.
        assertTrue(gate.isFinishing());
        // The tabs exist only after the gate's result reaches MainActivity, not before.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tab0"));
        returnResult(gate, main);
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);
    }

    @Test
    public void leavingLoginGateClosesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginBeforeActivity gate = Robolectric.buildActivity(LoginBeforeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Backing out of the gate leaves a result that makes MainActivity finish.
        gate.onBackPressed();
        returnResult(gate, main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // A wrong password shows the server's own message and stores no login.
        LoginActivity activity = login("13800000001", "654321");
        assertEquals("用户名或密码错误", waitForToast());
        assertFalse(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("ys_login", 0).getBoolean("IsLogin", false));
    }

    @Test
    public void malformedMobileShowsTipAndSendsNothing() throws Exception {
        // A 7-digit mobile fails the local format check, so no progress dialog appears and no
        // request is sent.
        login("1380000", "123456");
        assertEquals("请输入正确的手机格式", waitForToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
