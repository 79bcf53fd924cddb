/*
 * Robolectric tests of the forum screens: the sort tabs of CommunityActivity and
 * MyCommunityActivity, the topic detail in DiscussActivity with its comments and replies, and the
 * EditCommunityUI editor. Extra data is posted straight to the server over HTTP by post(), as
 * another forum user would add it. Lists are read through inner(), which unwraps the adapter from
 * AutoRefreshListView's header and footer rows. Pull-down is driven by synthetic touch events and
 * load-more by clicking the footer. Every check of loaded data first waits with waitFor, because
 * the answers are posted to the main looper.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.community.CommunityActivity;
import com.lorrerix.ui.community.DiscussActivity;
import com.lorrerix.ui.community.EditCommunityUI;
import com.lorrerix.ui.community.MyCommunityActivity;
import com.lorrerix.widget.AutoRefreshListView;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.IntSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTestCase {
    /**
     * These are the titles of topics 301 and 302, which the server holds at the start of each
     * test. Every other topic is added by the test itself.
     */
    static final String T301 = "高血压患者的日常管理", T302 = "糖尿病饮食交流";

    @Test
    public void tabsListTopicsBySortAndRowOpensDetail() throws Exception {
        signIn("1", "13800000001", true);
        // tabs() treats the activity's first support fragment as the BaseTabFragment holding the
        // three lists.
        BaseTabFragment tabs = tabs(Robolectric.buildActivity(CommunityActivity.class).setup().get());
        // The three tabs load at once, each answered on its own.
        waitFor(() -> texts(list(tabs, 0), R.id.title).size() == 1 && texts(list(tabs, 1), R.id.title).size() == 2
                && texts(list(tabs, 2), R.id.title).size() == 2);
        // Tab 0 lists only 301. Tab 1 (最热) orders by click count, 56 then 12. Tab 2 (最新) puts the
        // newer 302 first.
        assertEquals(Arrays.asList(T301), texts(list(tabs, 0), R.id.title));

        clickTab(tabs, "最热");
        assertEquals(1, tabs.mViewPager.getCurrentItem());
        assertEquals(Arrays.asList(T301, T302), texts(list(tabs, 1), R.id.title));
        assertEquals(Arrays.asList("56", "12"), texts(list(tabs, 1), R.id.click_count));

        clickTab(tabs, "最新");
        AutoRefreshListView newest = list(tabs, 2);
        assertEquals(Arrays.asList(T302, T301), texts(newest, R.id.title));
        assertEquals(Arrays.asList("李芳", "张明"), texts(newest, R.id.name));
        assertEquals(Arrays.asList("0", "1"), texts(newest, R.id.reply_count));

        // Positions passed to performItemClick include the header row. In this list position 0 is
        // the header, 1 is T302 and 2 is T301, which is why the started intent carries id 301.
        newest.performItemClick(null, 2, newest.getItemIdAtPosition(2));
        Intent started = shadowOf(tabs.getActivity()).getNextStartedActivity();
        assertEquals(DiscussActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getStringExtra("id"));
    }

    @Test
    public void pullDownReloadsFirstPageAndLoadMoreAppendsNext() throws Exception {
        // The 11 added topics plus the two already held make 13. A page holds 10, so the first
        // page runs from 话题11 down to 话题2.
        for (int i = 1; i <= 11; i++) addTopic("话题" + i);
        signIn("1", "13800000001", true);
        BaseTabFragment tabs = tabs(Robolectric.buildActivity(CommunityActivity.class).setup().get());
        AutoRefreshListView newest = list(tabs, 2);
        waitFor(() -> texts(newest, R.id.title).size() == 10);
        assertEquals("话题11", texts(newest, R.id.title).get(0));

        addTopic("新话题");
        // With 新话题 there are 14 topics; the refresh reloads page 1 only, so the list still has 10
        // rows, now led by 新话题.
        pullDown(newest);
        waitFor(() -> texts(newest, R.id.title).get(0).equals("新话题"));
        assertEquals(10, texts(newest, R.id.title).size());

        // Page 2 appends the last 4 rows, for 14 in total. The HashSet check proves no row is
        // repeated across pages, T301 comes last as the oldest topic, and the absence of a toast
        // shows neither request failed.
        loadMore(newest);
        waitFor(() -> texts(newest, R.id.title).size() > 10);
        List<String> titles = texts(newest, R.id.title);
        assertEquals(14, titles.size());
        assertEquals(14, new HashSet<>(titles).size());
        assertEquals(T301, titles.get(13));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTopicCommentsAndRepliesAndPostsBoth() throws Exception {
        signIn("1", "13800000001", true);
        DiscussActivity activity = openTopic("301");
        AutoRefreshListView list = (AutoRefreshListView) activity.findViewById(R.id.discussList);
        // Inner row 0 is the topic head. Its click count of 57 is one more than the 56 that the
        // hottest tab listed.
        View head = row(list, 0);
        assertEquals(T301, text(head, R.id.title));
        assertEquals("57", text(head, R.id.click_count));
        assertEquals("评论(1)", text(head, R.id.discuss_count));
        View comment = row(list, 1);
        assertEquals("李芳", text(comment, R.id.comment_name));
        assertEquals(Arrays.asList("张明:"), texts((ListView) comment.findViewById(R.id.replyList), R.id.reply_name));

        activity.findViewById(R.id.send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The topic row above has a TextView with the same id, so look inside the comment bar.
        ((EditText) activity.findViewById(R.id.ll_comment).findViewById(R.id.content)).setText("新的评论");
        activity.findViewById(R.id.send).performClick();
        // getCount includes the header and footer rows: the topic head, the new comment and 李芳's
        // comment make 3 inner rows, plus 2, which gives 5.
        waitFor(() -> list.getCount() == 5);
        assertEquals("评论(2)", text(row(list, 0), R.id.discuss_count));
        assertEquals("新的评论", text(row(list, 1), R.id.comment_content));
        // The new comment shows first, under the name of doctor 1, who is signed in.
        assertEquals("张明", text(row(list, 1), R.id.comment_name));

        // The new comment pushed 李芳's comment down to inner row 2. Its reply button opens ll_reply
        // with a hint naming her.
        row(list, 2).findViewById(R.id.reply).performClick();
        EditText reply = (EditText) activity.findViewById(R.id.reply_content);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("回复  李芳", reply.getHint().toString());
        activity.findViewById(R.id.reply_send).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        reply.setText("谢谢");
        activity.findViewById(R.id.reply_send).performClick();
        waitFor(() -> texts((ListView) row(list, 2).findViewById(R.id.replyList), R.id.reply_content).size() == 2);
        assertEquals(Arrays.asList("同意，建议早晚各测一次。", "谢谢"),
                texts((ListView) row(list, 2).findViewById(R.id.replyList), R.id.reply_content));
        // After the reply is sent, the comment bar is expected to be showing again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void detailPullDownReloadsAndLoadMoreAppendsComments() throws Exception {
        // Topic 301 now has 7 comments: the one already held plus the six added.
        DiscussActivity activity = openLongTopic();
        AutoRefreshListView list = (AutoRefreshListView) activity.findViewById(R.id.discussList);
        // 6 inner rows means the head plus a first page of 5 comments, newest first, so 评论6 sits
        // at row 1.
        assertEquals(6, inner(list).getCount());
        assertEquals("评论6", text(row(list, 1), R.id.comment_content));

        pullDown(list);
        // The click count rising from 57 to 58 shows the refresh has fetched the topic again,
        // while the row count stays at one page.
        waitFor(() -> text(row(list, 0), R.id.click_count).equals("58"));
        assertEquals(6, inner(list).getCount());

        loadMore(list);
        // Page 2 brings the last 2 comments, giving head plus 7, which is 8 rows; the oldest
        // comment, the one already held, ends up at row 7.
        waitFor(() -> inner(list).getCount() == 8);
        assertEquals("补充一点：家庭血压监测很重要。", text(row(list, 7), R.id.comment_content));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A comment or a reply posted after load-more reloads from page 1.
        ((EditText) activity.findViewById(R.id.ll_comment).findViewById(R.id.content)).setText("新的评论");
        activity.findViewById(R.id.send).performClick();
        waitFor(() -> text(row(list, 1), R.id.comment_content).equals("新的评论"));
        // The list is back to 6 rows, the head and page 1, with the new comment at the top.
        assertEquals(6, inner(list).getCount());
        loadMore(list);
        // There are now 8 comments, so loading more gives head plus 8, which is 9 rows.
        waitFor(() -> inner(list).getCount() == 9);
        row(list, 1).findViewById(R.id.reply).performClick();
        ((EditText) activity.findViewById(R.id.reply_content)).setText("谢谢");
        activity.findViewById(R.id.reply_send).performClick();
        // The reply makes the list reload page 1, dropping it back to 6 rows.
        waitFor(() -> inner(list).getCount() == 6);
        assertEquals("新的评论", text(row(list, 1), R.id.comment_content));
    }

    @Test
    public void detailFailureEndsRefreshAndLoadMoreAsksSamePageAgain() throws Exception {
        DiscussActivity activity = openLongTopic();
        AutoRefreshListView list = (AutoRefreshListView) activity.findViewById(R.id.discussList);
        // Retrying page 2 after the failure yields the head plus all 7 comments, which is 8 rows.
        failThenRetry(list, () -> inner(list).getCount(), 8);
        offline();
        ((EditText) activity.findViewById(R.id.ll_comment).findViewById(R.id.content)).setText("新的评论");
        activity.findViewById(R.id.send).performClick();
        assertEquals("网络异常!", waitForToast());
        // The request itself closes the progress dialog, whatever the answer.
        finishRequests();
        // mProgressDialog is read straight from the activity to check it closed after the failed
        // post.
        assertEquals(false, activity.mProgressDialog.isShowing());
    }

    @Test
    public void topicListsFailureEndsRefreshAndLoadMoreAsksSamePageAgain() throws Exception {
        // These topics are posted by doctor 1 (mid 1), so they count both in the public tabs and
        // in doctor 1's own list.
        for (int i = 1; i <= 11; i++) {
            post("c=Forum&a=addTopic", "mid", "1", "token", "token-13800000001", "title", "话题" + i, "mtype", "1",
                    "newstext", "话题" + i);
        }
        signIn("1", "13800000001", true);
        BaseTabFragment tabs = tabs(Robolectric.buildActivity(CommunityActivity.class).setup().get());
        waitFor(() -> texts(list(tabs, 1), R.id.title).size() == 10 && texts(list(tabs, 2), R.id.title).size() == 10);
        for (int tab = 1; tab <= 2; tab++) {
            AutoRefreshListView list = list(tabs, tab);
            // Each of these tabs holds 11 added topics plus the two held ones, so a retried page 2
            // brings the list to 13. Tab 0 lists only T301, so it is left out here.
            failThenRetry(list, () -> texts(list, R.id.title).size(), 13);
        }
        BaseTabFragment mine = tabs(Robolectric.buildActivity(MyCommunityActivity.class).setup().get());
        waitFor(() -> texts(list(mine, 0), R.id.title).size() == 10 && texts(list(mine, 1), R.id.title).size() == 1);
        // Doctor 1 owns 11 added topics plus T301, so 12 after the retry. The commented list holds
        // just T301, so load-more adds nothing and the count stays at 1.
        failThenRetry(list(mine, 0), () -> texts(list(mine, 0), R.id.title).size(), 12);
        failThenRetry(list(mine, 1), () -> texts(list(mine, 1), R.id.title).size(), 1);
    }

    @Test
    public void newTopicIsCheckedPostedAndShownInRebuiltTabs() throws Exception {
        // With nobody signed in, the edit button is expected to start LoginActivity instead of the
        // editor.
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        community.findViewById(R.id.edit_community).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(community).getNextStartedActivity().getComponent().getClassName());

        signIn("1", "13800000001", true);
        community.findViewById(R.id.edit_community).performClick();
        Intent edit = shadowOf(community).getNextStartedActivity();
        EditCommunityUI ui = Robolectric.buildActivity(EditCommunityUI.class, edit).setup().get();
        ui.findViewById(R.id.submit).performClick();
        // The title is checked before the content, so an empty form shows the title toast first.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ui.findViewById(R.id.title)).setText("新话题");
        ui.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ui.findViewById(R.id.content)).setText("内容");
        ui.findViewById(R.id.submit).performClick();
        waitFor(ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());

        // Handing RESULT_OK back to the community activity is expected to rebuild its tabs. The
        // newest tab then shows 3 topics, while tab 0 still shows only T301.
        shadowOf(community).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> texts(list(tabs(community), 2), R.id.title).size() == 3);
        assertEquals(Arrays.asList("新话题", T302, T301), texts(list(tabs(community), 2), R.id.title));
        assertEquals(Arrays.asList(T301), texts(list(tabs(community), 0), R.id.title));
    }

    @Test
    public void myCommunityListsOwnTopicsAndCommentedOnes() throws Exception {
        signIn("1", "13800000001", true);
        BaseTabFragment tabs = tabs(Robolectric.buildActivity(MyCommunityActivity.class).setup().get());
        waitFor(() -> texts(list(tabs, 0), R.id.title).size() == 1 && texts(list(tabs, 1), R.id.title).size() == 1);
        assertEquals(Arrays.asList(T301), texts(list(tabs, 0), R.id.title));
        // Doctor 1 only replied under 301 and commented on nothing else.
        assertEquals(Arrays.asList(T301), texts(list(tabs, 1), R.id.title));

        // A token the server does not accept makes a newly built MyCommunityActivity start
        // LoginActivity once its answer arrives. peekNextStartedActivity leaves the intent queued,
        // so the next line can still take it.
        MainApplication.userBean.setUser_token("stale");
        MyCommunityActivity activity = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Signs doctor 1 in and opens topic 301 after doctor 2 adds six comments, so they fill two pages. */
    private DiscussActivity openLongTopic() throws Exception {
        // Doctor 2 posts as mid 2 with token-13800000002, following the token-plus-mobile form
        // that signIn also uses.
        for (int i = 1; i <= 6; i++) {
            post("c=Forum&a=addComment", "mid", "2", "token", "token-13800000002", "topic_id", "301", "mtype", "1",
                    "newstext", "评论" + i);
        }
        signIn("1", "13800000001", true);
        return openTopic("301");
    }

    private DiscussActivity openTopic(String id) throws Exception {
        Intent intent = new Intent().putExtra("id", id);
        DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
        AutoRefreshListView list = (AutoRefreshListView) activity.findViewById(R.id.discussList);
        // inner() stays null until the first answer has set the adapter, so this waits for the
        // topic page to load.
        waitFor(() -> inner(list) != null);
        return activity;
    }

    /** Adds a topic by doctor 2 straight at the stand-in, as another user of the forum would. */
    private void addTopic(String title) throws Exception {
        post("c=Forum&a=addTopic", "mid", "2", "token", "token-13800000002", "title", title, "mtype", "1",
                "newstext", title);
    }

    /**
     * kv holds key, value pairs and must have an even length. Values are URL-encoded as UTF-8, but
     * keys are written as given. The query is appended straight to baseUrl(), so it supplies only
     * the parameters. The method asserts HTTP 200 and closes the response stream.
     */
    private void post(String query, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + query).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static BaseTabFragment tabs(Activity activity) {
        android.support.v4.app.FragmentActivity fa = (android.support.v4.app.FragmentActivity) activity;
        // The first fragment is assumed to be the tab fragment, and get(0) throws if the activity
        // has no fragments yet.
        return (BaseTabFragment) fa.getSupportFragmentManager().getFragments().get(0);
    }

    private static AutoRefreshListView list(BaseTabFragment tabs, int page) {
        // Before the tab fragments or their views exist this returns null, and texts() turns null
        // into an empty list, so waitFor conditions stay false instead of throwing.
        View view = tabs.fragments == null ? null : tabs.fragments[page].getView();
        return view == null ? null : (AutoRefreshListView) view.findViewById(R.id.communityList);
    }

    private static void clickTab(BaseTabFragment tabs, String title) {
        // The indicator's first child is taken as the tab strip, and every child of the strip must
        // be a TextView. Each tab whose text matches is clicked.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.incicator).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) strip.getChildAt(i).performClick();
        }
    }

    /** The list's own adapter, inside the header and footer rows, or null before the first answer. */
    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int position) {
        return inner(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row the list's adapter shows. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list == null ? null : inner(list);
        // Passing a null convertView builds a fresh row each time, so the text reflects the
        // adapter's current data.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(text(a.getView(i, null, list), id));
        return out;
    }

    /** A finger dragged down well past the refresh distance and lifted, at the top of the list. */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All three events share the down time t and come 50 ms apart. The finger moves from y 10
        // to y 500, a drag of 490 px at a fixed x of 100.
        float[] ys = {10, 500, 500};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the "load more" footer row. */
    private static void loadMore(ListView list) {
        edge(list, true).performClick();
    }

    /** The text of the list's head row or of its "load more" footer. */
    private static TextView edge(ListView list, boolean footer) {
        ListAdapter a = list.getAdapter();
        // The footer is the wrapped adapter's last position and the head its first. Each must be a
        // ViewGroup whose first child is a TextView, or the casts throw.
        return (TextView) ((ViewGroup) a.getView(footer ? a.getCount() - 1 : 0, null, list)).getChildAt(0);
    }

    /**
     * With the network down a pull-down and a load-more fail and end their indicators; back online,
     * load-more asks the page that failed, so the list ends with rows rows.
     */
    private void failThenRetry(ListView list, IntSupplier count, int rows) throws Exception {
        offline();
        // Toasts are reset before each step, so waitForToast returns only the toast of the request
        // that just failed.
        ShadowToast.reset();
        pullDown(list);
        assertEquals("网络异常!", waitForToast());
        // After the failed pull-down, the head row is expected to be hidden again rather than left
        // showing a refresh.
        assertEquals(View.GONE, edge(list, false).getVisibility());
        ShadowToast.reset();
        loadMore(list);
        assertEquals("网络异常!", waitForToast());
        // After the failed load-more, the footer is expected to show 加载更多 again so it can be
        // tapped once more.
        assertEquals("加载更多", edge(list, true).getText().toString());
        online();
        loadMore(list);
        waitFor(() -> edge(list, true).getText().toString().equals("加载更多"));
        // For example, with 10 rows shown and 13 topics held, the retried page adds 3 rows, giving
        // 13.
        assertEquals(rows, count.getAsInt());
    }
}
