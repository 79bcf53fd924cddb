/*
 * Robolectric tests of what MainActivity does on launch. Without a stored login it starts the
 * login gate. With one it shows three tab fragments that switch on click. When the test server
 * reports a newer version, it shows the optional or the must-update dialog, depending on the
 * server's update flag.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.LoginBeforeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void newUserLandsOnLoginGate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No login was stored, so creation starts LoginBeforeActivity instead of showing tabs.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginBeforeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void storedLoginShowsTabsThatSwitch() throws Exception {
        loginSeededDoctor();
        ((MainApplication) RuntimeEnvironment.getApplication()).loadStoredUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);

        activity.findViewById(R.id.RlXx).performClick();
        Fragment messages = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(messages instanceof MessageFragment && messages.isVisible());
        // Switching tabs detaches the previous fragment instead of removing it, so "tab0" can
        // still be found.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0").isDetached());

        activity.findViewById(R.id.RlMe).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab2") instanceof MeFragment);
        // The selected tab's label takes this colour.
        assertEquals(activity.getResources().getColor(R.color.RGB255_102_51),
                ((TextView) activity.findViewById(R.id.txt_me)).getCurrentTextColor());
    }

    private void loginSeededDoctor() throws Exception {
        LoginActivity login = LoginTest.login("13800000001", "123456");
        waitFor(login::isFinishing);
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        String[][] cases = {{"0", "检测到新版本，请及时更新"}, {"1", "必须更新新版本,否则无法使用此版本，带来不便，敬请谅解"}};
        for (String[] c : cases) {
            // Clears earlier dialogs so the wait below ends only on the dialog shown in this
            // round.
            ShadowDialog.reset();
            // Version 99 is newer than the app, and c[0] picks the kind of update: "0" optional,
            // "1" forced.
            server.setAppVersion(99, "99.0", c[0]);
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
        }
    }
}
