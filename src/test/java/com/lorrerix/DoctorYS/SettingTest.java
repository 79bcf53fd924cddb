/*
 * Robolectric tests of the settings screen, the Me tab of MainActivity and the WeChat response
 * activity. The helpers settings() and meTab() each sign in the seeded doctor and build a fully
 * set-up activity, and started() reads the class of the next queued start. Each test clicks views
 * and then checks what followed: toasts, dialogs, started intents, stored preferences, results
 * passed back between activities, and log lines. Tests share the base class's test server and the
 * MainApplication statics. That is why the logout test restarts the server before it signs in
 * again.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.lorrerix.DoctorYS.wxapi.WXEntryActivity;
import com.lorrerix.ui.AboutActivity;
import com.lorrerix.ui.EditPassActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.SettingActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestCase {

    /**
     * Signs in again on every call, then runs the activity through create, start and resume, so
     * its click handlers can act on the login state.
     */
    private static SettingActivity settings() {
        signIn("1", "13800000001", true);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** MainActivity with the seeded doctor logged in, on the Me tab. */
    private static MainActivity meTab() {
        signIn("1", "13800000001", true);
        // Gives the Me tab a known name first, so the logout test can prove a refresh by changing
        // it to another name and reading the view.
        MainApplication.userBean.setNickname("张明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the Me tab so that its views (RlSetting, RlCus, RlCode, name) are the ones
        // on screen for the callers.
        main.findViewById(R.id.RlMe).performClick();
        return main;
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // return consecutive starts. Calling it when nothing was started fails with a
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsVersionAndOpensPasswordAndAbout() {
        SettingActivity a = settings();
        assertEquals("1.0(1)", ((TextView) a.findViewById(R.id.version)).getText().toString());
        a.findViewById(R.id.rl_edit).performClick();
        // Each started() call consumed one intent, so the About check below reads only the start
        // caused by the RlAbount click.
        assertEquals(EditPassActivity.class.getName(), started(a));
        a.findViewById(R.id.RlAbount).performClick();
        assertEquals(AboutActivity.class.getName(), started(a));
        // Robolectric only records the About start and does not launch it, so the screen is built
        // separately to check its title.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void updateCheckSaysLatestOrDownloadsWithoutInstallingUnsignedFile() throws Exception {
        // The third argument selects the kind of update. StartTest shows "0" gives the optional
        // dialog and "1" the must-update one.
        server.setAppVersion(1, "1.0", "0");
        // A MainActivity exists before the settings screen because the forced update checked at
        // the end must finish it.
        MainActivity main = meTab();
        finishRequests();
        SettingActivity a = settings();
        a.findViewById(R.id.RlUpdate).performClick();
        assertEquals("已是最新版", waitForToast());

        server.setAppVersion(3, "3.0", "1");
        a.findViewById(R.id.RlUpdate).performClick();
        // ProgressDialog extends AlertDialog, so the latest alert is the progress dialog while the
        // check runs; the wait ends once the update dialog replaces it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须更新新版本,否则无法使用此版本，带来不便，敬请谅解", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the download, which shows this dialog until the file is
        // written.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());

        // The file name takes the version name "3.0" given to the server above.
        File apk = new File(a.getExternalFilesDir(null), "DoctorYS-3.0.apk");
        assertEquals(4096, apk.length());
        // Nothing was started after the download, so no install was attempted for the downloaded
        // file.
        assertNull(shadowOf(a).getNextStartedActivity());
        finishRequests();
        // With update kind "1" the Me tab's activity is closed once the requests have finished.
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsLoginAndLoginResultClosesOrRefreshesMeTab() throws Exception {
        // A real login through LoginTest stores a token and chat user name, so the logout below
        // has values to clear.
        LoginActivity login = LoginTest.login("13800000001", "123456");
        waitFor(login::isFinishing);
        SharedPreferences sp = login.getSharedPreferences("ys_login", 0);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.outBtn).performClick();
        // The defaults are the opposite of the expected values (true and null), so these checks
        // pass only if logout wrote false and empty strings.
        assertFalse(sp.getBoolean("IsLogin", true));
        assertEquals("", sp.getString("token", null));
        assertEquals("", sp.getString("HXUser", null));
        assertFalse(MainApplication.isLogin);
        assertFalse(EMChat.getInstance().isLoggedIn());
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Cancelling the login makes the settings screen finish with result -100. The Me tab
        // treats that code as a request to close.
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(-100, shadowOf(a).getResultCode());

        // The login above replaced the seeded token meTab signs in with: a fresh backend has it again.
        stopServer();
        startServer();
        MainActivity main = meTab();
        main.findViewById(R.id.RlSetting).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        // The name changes before RESULT_OK arrives, so the view showing "李芳" proves the Me tab
        // re-reads userBean on that result.
        MainApplication.userBean.setNickname("李芳");
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, null);
        assertEquals("李芳", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // A RESULT_OK result only refreshes the tab and leaves the activity open.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.RlSetting).performClick();
        // The same -100 code that the settings screen returns after a cancelled login closes the
        // main activity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), -100, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void customerServiceConfirmCallsServiceNumber() {
        MainActivity main = meTab();
        main.findViewById(R.id.RlCus).performClick();
        // The customer-service row opens a popup window rather than a dialog, so its view is taken
        // from the application's shadow.
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.okBtn).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void shareButtonsHandRequestsToQqAndWeChat() {
        MainActivity main = meTab();
        main.findViewById(R.id.RlCode).performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.shareQQImg).performClick();
        popup.findViewById(R.id.shareWXImg).performClick();
        popup.findViewById(R.id.shareWXPYImg).performClick();
        // Runs work that the share clicks posted to the main thread, so their log lines exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrerix.DoctorYS";
        assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.contains(url));
        // One log line per WeChat button: shareWXImg logs scene 0 and shareWXPYImg logs scene 1,
        // in click order, as the loop below checks by index.
        assertEquals(2, ShadowLog.getLogsForTag("WXAPI").size());
        for (int scene = 0; scene < 2; scene++) {
            String wx = ShadowLog.getLogsForTag("WXAPI").get(scene).msg;
            assertTrue(wx, wx.contains("scene " + scene) && wx.contains(url));
        }
    }

    @Test
    public void weChatShareResponseShowsItsMessageAndCloses() {
        // Each case gives errCode and the toast expected for it. For code 0 the value is null,
        // meaning no toast is shown.
        Object[][] cases = {{0, null}, {-2, "取消发送"}, {-4, "拒绝访问"}, {-1, "发送返回"}};
        for (Object[] c : cases) {
            // Resetting the toasts on each round makes the null for code 0 mean that this round
            // showed none, not that an earlier toast was left over.
            ShadowToast.reset();
            Intent response = new Intent().putExtra("type", 2)
                    .putExtra("errCode", (int) c[0]);
            WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, response).setup().get();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }
}
