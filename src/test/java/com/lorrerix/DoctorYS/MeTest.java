/*
 * Tests the Me tab of MainActivity and the PerDataActivity profile form. GATED and SCREENS are
 * parallel arrays: for an approved doctor, tapping GATED[i] on the Me tab must start SCREENS[i],
 * and an unapproved one gets the review tip instead. Tests log in through LoginTest.login so that
 * MainApplication holds the full user. Profile tests use signIn and openPerData, which waits until
 * the company field is filled from the server. pick drives the disease picker dialog, and a saved
 * change is checked by logging in again and reading MainApplication.userBean.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.ui.ConsultationSettingActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.MyProfitActivity;
import com.lorrerix.ui.MyReward;
import com.lorrerix.ui.PerDataActivity;
import com.lorrerix.ui.SettingActivity;
import com.lorrerix.ui.community.CommunityActivity;
import com.lorrerix.widget.HorizontalListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestCase {
    /**
     * Index i pairs a row id with the activity it must open, so both arrays must keep the same
     * length and order.
     */
    private static final int[] GATED = {R.id.RlMe, R.id.RlConsultation, R.id.RlProfit, R.id.RlReward, R.id.RlCommunity};
    private static final Class<?>[] SCREENS = {PerDataActivity.class, ConsultationSettingActivity.class,
            MyProfitActivity.class, MyReward.class, CommunityActivity.class};

    /** Logs the seeded doctor with this mobile in through LoginActivity and waits until it closes. */
    private static void login(String mobile) throws Exception {
        LoginActivity login = LoginTest.login(mobile, "123456");
        waitFor(login::isFinishing);
    }

    /** Taps the Me tab of activity; returns the tab's view. */
    private static View openMeTab(MainActivity activity) {
        activity.findViewById(R.id.RlMe).performClick();
        // Drops activities started while switching tabs, so later checks see only the activity
        // their own tap starts.
        shadowOf(activity).clearNextStartedActivities();
        // tab2 is the tag of the Me fragment, whose view holds the rows.
        return activity.getSupportFragmentManager().findFragmentByTag("tab2").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsDoctorAndApprovedDoctorOpensGatedEntries() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openMeTab(activity);
        assertEquals("张明", text(me, R.id.name));
        assertEquals("心内科 主任医师", text(me, R.id.section));
        assertEquals("市第一人民医院", text(me, R.id.company));
        assertEquals("北京", text(me, R.id.praiseTxt));
        for (int i = 0; i < GATED.length; i++) {
            me.findViewById(GATED[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unapprovedDoctorGetsNoticeInsteadOfScreens() throws Exception {
        login("13800000002");
        assertFalse(MainApplication.isPass);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openMeTab(activity);
        for (int id : GATED) {
            // Reset on every round so a toast from an earlier row cannot satisfy this one.
            ShadowToast.reset();
            me.findViewById(id).performClick();
            assertEquals("您的注册信息还在审核中,请耐心等待...", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void settingsReturnRefreshesHeaderOrClosesApp() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openMeTab(activity);
        me.findViewById(R.id.RlSetting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        login("13800000002"); // signed out in Settings and back in as another doctor
        // Delivering RESULT_OK makes the tab reread the doctor now stored, doctor 2.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("李芳", text(me, R.id.name));
        assertEquals("市中医院", text(me, R.id.company));

        me.findViewById(R.id.RlSetting).performClick();
        // A result code of -100 makes MainActivity finish, as the next line asserts.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), -100, null);
        assertTrue(activity.isFinishing());
    }

    private static PerDataActivity openPerData() throws Exception {
        PerDataActivity activity = Robolectric.buildActivity(PerDataActivity.class).setup().get();
        // The company field stays empty until the profile arrives from the server.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.ETCompany).length() > 0);
        return activity;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((DiaeaseBean) adapter.getItem(i)).getName());
        return names;
    }

    @Test
    public void reviewedProfileLoadsFromServerIntoFormAndStore() throws Exception {
        signIn("1", "13800000001", true);
        PerDataActivity activity = openPerData();
        View root = activity.getWindow().getDecorView();
        assertEquals("市第一人民医院", text(root, R.id.ETCompany));
        assertEquals("心内科 主任医师", text(root, R.id.ETDuty));
        assertEquals("北京市东城区健康路1号", text(root, R.id.ETAddress));
        assertEquals(Arrays.asList("高血压", "冠心病"),
                names(((HorizontalListView) activity.findViewById(R.id.diseaseList)).getAdapter()));
        SharedPreferences sp = activity.getSharedPreferences("ys_login", 0);
        // The two majors are stored joined by a comma, and the company is stored under address.
        assertEquals("高血压,冠心病", sp.getString("major", ""));
        assertEquals("市第一人民医院", sp.getString("address", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.modify).getVisibility());
    }

    /** Opens the disease picker, taps the listed diseases, adds a typed one (null for none) and confirms. */
    private static void pick(PerDataActivity activity, String typed, int... positions) throws Exception {
        activity.findViewById(R.id.LLDisease).performClick();
        // The dialog appears only once the picker is ready, so the test waits for it before
        // reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling lays out the grid so getChildAt returns the label views.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = dialog.findViewById(R.id.disList);
        for (int p : positions) grid.getChildAt(p).findViewById(R.id.label).performClick();
        if (typed != null) {
            ((EditText) dialog.findViewById(R.id.ETContent)).setText(typed);
            // RlBtn adds the typed disease to the picked ones before the dialog is confirmed.
            dialog.findViewById(R.id.RlBtn).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedMajorsAndChangesAreSavedAndWaitForReview() throws Exception {
        signIn("1", "13800000001", true);
        PerDataActivity activity = openPerData();
        ((EditText) activity.findViewById(R.id.ETCompany)).setText("市第二人民医院");
        // Also picks a head picture, which the save uploads.
        SignUpTest.pickPicture(activity, R.id.RlImgHead);
        // Tapping position 2 and adding a typed disease replaces the two earlier majors with
        // exactly these two.
        pick(activity, "头痛", 2);
        assertEquals(Arrays.asList("糖尿病", "头痛"),
                names(((HorizontalListView) activity.findViewById(R.id.diseaseList)).getAdapter()));
        ShadowToast.reset();
        activity.findViewById(R.id.modify).performClick();
        assertEquals("修改成功,请耐心等待审核", waitForToast());
        // Saving hides modify because the changes now wait for review.
        assertEquals(View.GONE, activity.findViewById(R.id.modify).getVisibility());

        // Logging in again reads the saved profile back from the server.
        login("13800000001");
        assertEquals("市第二人民医院", MainApplication.userBean.getAddress());
        assertEquals(Arrays.asList("糖尿病", "头痛"), MainApplication.userBean.getMajor());
        // The uploaded image's URL points at the test server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/upload/doc1_img_xxx.jpg", MainApplication.userBean.getImg());
        // The Me header loads the uploaded 4x4 picture from the server in place of default_avatar.
        ImageView head = openMeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.imgHead);
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 4);

        ShadowToast.reset();
        // Opening the form again while it is under review shows the review tip and keeps modify
        // hidden.
        PerDataActivity again = Robolectric.buildActivity(PerDataActivity.class).setup().get();
        assertEquals("您提交的资料还在审核中！请耐心等待！", waitForToast());
        assertEquals(View.GONE, again.findViewById(R.id.modify).getVisibility());
    }

    @Test
    public void formChecksStopSaveWithTheirTip() throws Exception {
        signIn("1", "13800000001", true);
        PerDataActivity activity = openPerData();
        EditText company = activity.findViewById(R.id.ETCompany);
        EditText mobile = activity.findViewById(R.id.ETMobile);
        // Each case gives company, mobile and the expected tip; an empty company and a 7-digit
        // mobile each stop the save.
        String[][] cases = {{"", "13800000001", "请填写所在单位"}, {"市第一人民医院", "1380000", "请填写正确的手机号"}};
        for (String[] c : cases) {
            company.setText(c[0]);
            mobile.setText(c[1]);
            activity.findViewById(R.id.modify).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        mobile.setText("13800000001");
        // Confirming the picker with nothing tapped or typed leaves no majors, so the save stops
        // at the disease check.
        pick(activity, null);
        activity.findViewById(R.id.modify).performClick();
        assertEquals("请填写病症", ShadowToast.getTextOfLatestToast());
        // No progress dialog was ever shown, so none of the three refused saves sent a request.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog);
    }
}
