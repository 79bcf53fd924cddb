/*
 * Tests the two ways to replace a password: forgot-password from the login screen, and
 * change-password from settings. Both use the same reset helper, which sends a verification code
 * and submits it with the new password. The typing, clicking and next-screen helpers come from
 * SignUpTest. Each success is confirmed by logging in: the old password must be refused and only
 * the new one accepted.
 */
package com.lorrerix.DoctorYS;

import static com.lorrerix.DoctorYS.SignUpTest.click;
import static com.lorrerix.DoctorYS.SignUpTest.next;
import static com.lorrerix.DoctorYS.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorrerix.ui.EditPassActivity;
import com.lorrerix.ui.ForgetPassActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestCase {

    /** Sends a code to the mobile and submits it with the new password. */
    private void reset(BaseActivity screen, String mobile, String password) throws Exception {
        // sendCode returns the code that was sent to the mobile, so it can be typed back in.
        type(screen, R.id.EtVerification, sendCode(screen, mobile));
        type(screen, R.id.EtPassword, password);
        screen.findViewById(R.id.regeisteredBtn).performClick();
        // The screen finishing is the signal that the server accepted the code and password.
        waitFor(screen::isFinishing);
    }

    private void assertOnlyNewPasswordLogsIn(String mobile, String oldPassword, String newPassword) throws Exception {
        // The toast is reset so waitForToast returns the login failure and not an earlier toast.
        ShadowToast.reset();
        LoginTest.login(mobile, oldPassword);
        assertEquals("用户名或密码错误", waitForToast());
        LoginActivity login = LoginTest.login(mobile, newPassword);
        // Waiting for the login screen to finish proves that the new password is accepted.
        waitFor(login::isFinishing);
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetBtn).performClick();
        // next builds the ForgetPassActivity started by the forget button click.
        reset(next(login, ForgetPassActivity.class), "13800000002", "new789");
        assertOnlyNewPasswordLogsIn("13800000002", "123456", "new789");
    }

    @Test
    public void forgottenPasswordRefusesUnknownMobileAndWrongCode() throws Exception {
        ForgetPassActivity screen = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(screen, R.id.EtMobile, "13800000099");
        // click returns the toast text; an unregistered mobile is refused before any code is sent.
        assertEquals("该手机号未注册", click(screen, R.id.verificationBtn));
        String code = sendCode(screen, "13800000002");
        // A code different from the real one is always chosen: 654321 if the real code is 123456,
        // and 123456 otherwise.
        type(screen, R.id.EtVerification, code.equals("123456") ? "654321" : "123456");
        type(screen, R.id.EtPassword, "new789");
        assertEquals("验证码错误", click(screen, R.id.regeisteredBtn));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordIsChangedFromSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_edit).performClick();
        EditPassActivity screen = next(settings, EditPassActivity.class);
        // The settings change uses the same code-and-password form, here for mobile 13800000001.
        reset(screen, "13800000001", "abc321");
        assertEquals("修改成功", waitForToast());
        assertOnlyNewPasswordLogsIn("13800000001", "123456", "abc321");
    }
}
