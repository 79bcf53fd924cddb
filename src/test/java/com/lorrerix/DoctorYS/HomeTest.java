/*
 * Covers the home tab of MainActivity: listing picture and phone orders, taking an order,
 * pull-to-refresh, and the approval checks in front of consultation setup. It also holds static
 * helpers that HomeRewardTest shares. openHome stores a doctor and starts MainActivity, and loaded
 * waits for a list's adapter to reach a row count. rows and row skip header and footer rows, and
 * pullDown fakes a drag on a laid-out list. Tests use the server that AppTestCase runs and static
 * state in MainApplication and HomeFragment, which they set or reset where an earlier test could
 * leave it behind.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.ui.ConsultationSettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestCase {

    /** Stores the seeded doctor as a login would and opens MainActivity on its home tab. */
    static MainActivity openHome(String id, String mobile, boolean pass) {
        signIn(id, mobile, pass);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the list has its adapter and that many rows. */
    static ListView loaded(MainActivity activity, int listId, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        // The adapter check comes first because the adapter is null until the list's first
        // response.
        waitFor(() -> list.getAdapter() != null && rows(list) == rows);
        return list;
    }

    /** The rows of the list, header and footer rows not counted. */
    static int rows(ListView list) {
        // Example: an adapter count of 4 with one header and one footer gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of the list, as the adapter draws it (row 0 sits after the header). */
    static View row(ListView list, int i) {
        // With one header, i = 0 asks the adapter for position 1; a null convertView makes it
        // build a fresh view.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the list down by more than the pull distance and lets go. */
    static void pullDown(ListView list) {
        // The list needs a measured size and a layout before it handles touches, here 480 by 800
        // px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Down at y = 10, then move and up at y = 400: a 390 px drag, with events 10 ms apart.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void pictureOrderIsListedAndTakingItOpensChat() throws Exception {
        MainActivity activity = openHome("1", "13800000001", true);
        ListView list = loaded(activity, R.id.orderPictureList, 1);
        // LLTip shows how many picture orders are waiting.
        assertEquals("1", text(activity.findViewById(R.id.LLTip), R.id.count));
        assertEquals("条图文待咨询", text(activity.findViewById(R.id.LLTip), R.id.countTip));
        View row = row(list, 0);
        assertEquals("王强", text(row, R.id.name));
        assertEquals("最近血压偏高，早上头晕。", text(row, R.id.context));

        row.findViewById(R.id.acceptsBtn).performClick();
        // Taking the order starts ChatActivity only after the server replies, so the test waits
        // for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000001", chat.getStringExtra("sendUser"));
        assertEquals("pat13900000001", chat.getStringExtra("receiveUser"));
        // The extras carry the order id, disid, the patient's name, an empty image and order state
        // "0".
        assertEquals("1001", chat.getStringExtra("orderId"));
        assertEquals("101", chat.getStringExtra("disid"));
        assertEquals("王强", chat.getStringExtra("toname"));
        assertEquals("", chat.getStringExtra("toimg"));
        assertEquals("0", chat.getStringExtra("orderState"));
        // The taken order leaves the waiting list.
        assertEquals(0, rows(list));
    }

    @Test
    public void orderTakenMeanwhileIsRefusedAndGoneOnRefresh() throws Exception {
        MainActivity first = openHome("1", "13800000001", true);
        // Two MainActivity instances show the same waiting order; the first one takes it.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView firstList = loaded(first, R.id.orderPictureList, 1);
        ListView list = loaded(second, R.id.orderPictureList, 1);

        row(firstList, 0).findViewById(R.id.acceptsBtn).performClick();
        waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
        // The second list still shows the order, so its take is refused with the already-taken tip
        // and starts nothing.
        row(list, 0).findViewById(R.id.acceptsBtn).performClick();
        assertEquals("该订单已被接诊", waitForToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        // Refreshing brings both the tip count and the list down to 0.
        pullDown(list);
        waitFor(() -> "0".equals(text(second.findViewById(R.id.LLTip), R.id.count)));
        assertEquals(0, rows(list));
    }

    @Test
    public void phoneOrderTakenSwitchesToMessagesTab() throws Exception {
        MainActivity activity = openHome("1", "13800000001", true);
        loaded(activity, R.id.orderPictureList, 1);
        activity.findViewById(R.id.RlMobileImgNo).performClick();
        ListView list = loaded(activity, R.id.orderMobileList, 1);
        View tip = activity.findViewById(R.id.LLTip);
        assertEquals("1", text(tip, R.id.count));
        // Switching to the phone tab loads its list and changes the tip to the phone wording.
        assertEquals("条电话待咨询", text(tip, R.id.countTip));
        View row = row(list, 0);
        assertEquals("赵丽", text(row, R.id.name));
        assertEquals("06/03 10:00", text(row, R.id.mobileTime));

        // Taking a phone order shows the fragment tagged tab1 instead of starting a chat.
        row.findViewById(R.id.acceptsBtn).performClick();
        waitFor(() -> {
            Fragment tab1 = activity.getSupportFragmentManager().findFragmentByTag("tab1");
            return tab1 instanceof MessageFragment && tab1.isVisible();
        });
        assertEquals(0, rows(list));
        assertEquals("0", text(tip, R.id.count));
    }

    @Test
    public void tabsLoadTheirListsWhenTheSettingsFailedToLoad() throws Exception {
        HomeFragment.twwork = HomeFragment.dhwork = null; // static: a former test may have loaded them
        // Offline at startup makes the settings request fail with the network tip; the phone tab
        // must still load once the app is back online.
        offline();
        MainActivity activity = openHome("1", "13800000001", true);
        assertEquals("网络异常!", waitForToast());
        // Lets the failed requests end before going online, so none of them can succeed late.
        finishRequests();
        online();
        activity.findViewById(R.id.RlMobileImgNo).performClick();
        loaded(activity, R.id.orderMobileList, 1);
    }

    @Test
    public void consultOffShowsSetupThatOnlyApprovedDoctorsOpen() throws Exception {
        // Doctor 2 is stored as not approved, and the setup button takes the place of the picture
        // list.
        MainActivity activity = openHome("2", "13800000002", false);
        View setup = activity.findViewById(R.id.consultationBtn);
        waitFor(() -> setup.getVisibility() == View.VISIBLE);
        assertEquals("点击设置图文咨询", text(setup, R.id.tip));
        assertEquals(View.GONE, activity.findViewById(R.id.orderPictureList).getVisibility());

        setup.performClick();
        assertEquals("您的注册信息还在审核中,请耐心等待...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Setting the static flag approves the doctor locally, with no server round trip.
        MainApplication.isPass = true;
        setup.performClick();
        assertEquals(ConsultationSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkStoresApprovalOrKeepsNotice() throws Exception {
        // Stored as not approved; the validate tap then learns from the server that doctor 1 is
        // approved.
        MainActivity activity = openHome("1", "13800000001", false);
        loaded(activity, R.id.orderPictureList, 1);
        View notice = activity.findViewById(R.id.isCheck);
        assertEquals(View.VISIBLE, notice.getVisibility());
        activity.findViewById(R.id.validate).performClick();
        assertEquals("恭喜您！您的注册信息审核通过了", waitForToast());
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(MainApplication.isPass);
        // The approval is also written to the ys_login preferences as IsRegisterPass.
        assertTrue(activity.getSharedPreferences("ys_login", 0).getBoolean("IsRegisterPass", false));

        // Clears recorded toasts so the next check cannot match the earlier one.
        ShadowToast.reset();
        // Doctor 2 is not approved, so the same tap keeps the notice and sets
        // MainApplication.isPass back to false.
        signIn("2", "13800000002", true);
        activity.findViewById(R.id.validate).performClick();
        assertEquals("您的注册信息还在审核中,请耐心等待...", waitForToast());
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertFalse(MainApplication.isPass);
    }
}
