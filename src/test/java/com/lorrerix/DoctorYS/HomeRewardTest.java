/*
 * Tests the reward tab of MainActivity's home screen and the HomeRewardActivity it opens, reusing
 * HomeTest's helpers for opening the home, counting rows and pulling to refresh. rewardTab waits
 * for the picture order list, switches tabs and waits for the first reward page. openFirstReward
 * taps reward 0 and returns the intent that tap started, and answers launches that intent and
 * waits until the comment list holds the expected number of rows. Paging is driven by clicking the
 * first child of the footer view, and failures are produced with offline and online.
 */
package com.lorrerix.DoctorYS;

import static com.lorrerix.DoctorYS.HomeTest.loaded;
import static com.lorrerix.DoctorYS.HomeTest.openHome;
import static com.lorrerix.DoctorYS.HomeTest.pullDown;
import static com.lorrerix.DoctorYS.HomeTest.row;
import static com.lorrerix.DoctorYS.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrerix.ui.HomeRewardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRewardTest extends AppTestCase {

    /** Opens the reward tab and waits for page 1. */
    private static ListView rewardTab(MainActivity activity) throws InterruptedException {
        // Waits for the home tab's own list first, so the tab switch happens on a loaded screen.
        loaded(activity, R.id.orderPictureList, 1);
        activity.findViewById(R.id.RlRewardImgNo).performClick();
        // Page 1 holds 2 rewards.
        return loaded(activity, R.id.orderRewardList, 2);
    }

    /** Opens the reward tab, waits for page 1 and taps the first reward; returns the intent it starts. */
    private static Intent openFirstReward(MainActivity activity) throws InterruptedException {
        ListView list = rewardTab(activity);
        // List position 1 with id 0 selects the newest reward.
        list.performItemClick(row(list, 0), 1, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static HomeRewardActivity answers(Intent intent, int rows) throws InterruptedException {
        HomeRewardActivity screen = Robolectric.buildActivity(HomeRewardActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.commentList);
        // The adapter may still be null before the first response; this list is compared by
        // getCount directly, not by rows().
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return screen;
    }

    @Test
    public void rewardsLoadPageByPage() throws Exception {
        MainActivity activity = openHome("1", "13800000001", true);
        ListView list = rewardTab(activity);
        View newest = row(list, 0);
        assertEquals("产后血糖一直偏高，需要注意什么？", text(newest, R.id.content));
        assertEquals("1", text(newest, R.id.count));
        assertEquals("悬赏¥30", text(newest, R.id.price));
        // The newest reward has 1 answer and no cnImg icon, while the second shows cnImg and 2
        // answers.
        assertEquals(View.GONE, newest.findViewById(R.id.cnImg).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cnImg).getVisibility());
        assertEquals("2", text(row(list, 1), R.id.count));

        // The last adapter position is the footer, and its first child is the load-more control.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        // Page 2 adds one reward, for 3 in all.
        loaded(activity, R.id.orderRewardList, 3);
        assertEquals("降压药需要长期吃吗？", text(row(list, 2), R.id.content));

        // Pulling down reloads page 1 and drops the second page, leaving 2 rows.
        pullDown(list);
        loaded(activity, R.id.orderRewardList, 2);
        assertEquals("产后血糖一直偏高，需要注意什么？", text(row(list, 0), R.id.content));

        // Reopening the tab after load-more loads page 1 again.
        ((ViewGroup) footer).getChildAt(0).performClick();
        loaded(activity, R.id.orderRewardList, 3);
        // Leaving for the chat tab and coming back must reset paging; finishRequests lets the chat
        // tab's requests end first.
        activity.findViewById(R.id.RlChatImgNo).performClick();
        finishRequests();
        activity.findViewById(R.id.RlRewardImgNo).performClick();
        loaded(activity, R.id.orderRewardList, 2);
        assertEquals("产后血糖一直偏高，需要注意什么？", text(row(list, 0), R.id.content));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        MainActivity activity = openHome("1", "13800000001", true);
        ListView list = rewardTab(activity);
        // Going offline before the tap makes the page-2 request fail.
        offline();
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        assertEquals("网络异常!", waitForToast());
        online();
        ((ViewGroup) footer).getChildAt(0).performClick();
        loaded(activity, R.id.orderRewardList, 3);
        assertEquals("降压药需要长期吃吗？", text(row(list, 2), R.id.content));
    }

    @Test
    public void rewardWithoutAnswersShowsNone() throws Exception {
        // The id extra is overridden with 503, a reward with no answers, so the tip reads "0".
        HomeRewardActivity screen = answers(openFirstReward(openHome("1", "13800000001", true)).putExtra("id", "503"), 0);
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.tip));
    }

    @Test
    public void rewardRowOpensAnswersAndDoctorAnswers() throws Exception {
        Intent intent = openFirstReward(openHome("1", "13800000001", true));
        assertEquals(HomeRewardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("id"));
        // The default of true makes this check fail if the row left IsAccepts out.
        assertFalse(intent.getBooleanExtra("IsAccepts", true));

        HomeRewardActivity screen = answers(intent, 1);
        assertEquals("产后血糖一直偏高，需要注意什么？", text(screen.getWindow().getDecorView(), R.id.content));
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tip));
        ListView list = (ListView) screen.findViewById(R.id.commentList);
        View answer = list.getAdapter().getView(0, null, list);
        assertEquals("张明", text(answer, R.id.name));
        // Without IsAccepts set, the accept button stays hidden.
        assertEquals(View.GONE, answer.findViewById(R.id.acceptsBtn).getVisibility());

        ((EditText) screen.findViewById(R.id.context)).setText("建议做糖耐量试验。");
        screen.findViewById(R.id.sendBtn).performClick();
        // After the server takes the doctor's answer, the list grows to 2 rows and the tip reads
        // "2".
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("建议做糖耐量试验。", text(list.getAdapter().getView(1, null, list), R.id.content));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tip));
    }

    @Test
    public void unapprovedDoctorCannotAnswer() throws Exception {
        // false signs in an unapproved doctor, whose send is stopped with the review tip and
        // leaves the list at 1 answer.
        Intent intent = openFirstReward(openHome("1", "13800000001", false));
        HomeRewardActivity screen = answers(intent, 1);
        ((EditText) screen.findViewById(R.id.context)).setText("建议做糖耐量试验。");
        screen.findViewById(R.id.sendBtn).performClick();
        assertEquals("您的注册信息还在审核中,请耐心等待...", waitForToast());
        assertEquals(1, ((ListView) screen.findViewById(R.id.commentList)).getAdapter().getCount());
    }

    @Test
    public void acceptingAnAnswerClosesTheReward() throws Exception {
        // With IsAccepts set to true the accept button shows; accepting hides RlBtn and the button
        // on freshly drawn rows.
        Intent intent = openFirstReward(openHome("1", "13800000001", true)).putExtra("IsAccepts", true);
        HomeRewardActivity screen = answers(intent, 1);
        ListView list = (ListView) screen.findViewById(R.id.commentList);
        View answer = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.acceptsBtn).getVisibility());

        answer.findViewById(R.id.acceptsBtn).performClick();
        waitFor(() -> screen.findViewById(R.id.RlBtn).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.acceptsBtn).getVisibility());
    }
}
