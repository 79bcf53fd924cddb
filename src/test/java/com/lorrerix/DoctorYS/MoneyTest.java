/*
 * Tests of the doctor's money screens: earnings, withdrawal, bank card binding, reward answers and
 * recommending a doctor. Each test signs in with signIn, builds an activity with Robolectric and
 * waits for its asynchronous loads. It then drives clicks and typed text and checks toasts,
 * visibility and result codes. A screen hand-off is followed by taking the started intent from
 * getNextStartedActivity and building the next activity with it. Results go back to the caller
 * through receiveResult, which is what makes the caller reload, for example the balance after a
 * withdrawal.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.bean.XSBean;
import com.lorrerix.ui.BindingCardActivity;
import com.lorrerix.ui.CartListActivity;
import com.lorrerix.ui.MyProfitActivity;
import com.lorrerix.ui.MyReward;
import com.lorrerix.ui.RecommentDoctorActivity;
import com.lorrerix.ui.RewardCommentActivity;
import com.lorrerix.ui.WithdrawActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppTestCase {

    /** The text of view id in each data row of the list (its header and footer left out). */
    static List<String> rows(ListView list, int id) {
        // When a ListView has headers or footers, its adapter's count includes them. The loop
        // therefore starts at getHeaderViewsCount and stops footer-count short of the end. For
        // example, with 1 header, 3 data rows and 1 footer the count is 5, and i runs from 1 to 3.
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter, meaning the list is not loaded yet, ends the loop at once and gives an
        // empty list. Callers can therefore poll on the size.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(ListView list, int position) {
        // A fresh row view is built for the click, and the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void earningsShowAccountAndListsSwitch() throws Exception {
        signIn("1", "13800000001", true);
        MyProfitActivity a = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        // The account loads asynchronously, and an empty money text means it has not arrived yet.
        waitFor(() -> !text(a, R.id.money).isEmpty());

        assertEquals("¥356.00", text(a, R.id.money));
        int[] ids = {R.id.ZTPictureCount, R.id.ZTMobileCount, R.id.SZPictureCount, R.id.SZMobileCount,
                R.id.Start5Count, R.id.Start4Count, R.id.Start3Count, R.id.yhk};
        // expected[i] is the text of ids[i]: the in-progress and completed picture and phone
        // counts, the 5-, 4- and 3-star counts, and the card field.
        String[] expected = {"2", "1", "0", "1", "12", "3", "1", "1"};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(a, ids[i]));
        ListView pending = a.findViewById(R.id.WaitMoneyList), settled = a.findViewById(R.id.EndMoneyList);
        List<String> pendingRows = rows(pending, R.id.income_money), settledRows = rows(settled, R.id.income_money);
        // endsWith ignores any currency prefix the row adds to the amount.
        assertTrue(pendingRows.size() == 3 && pendingRows.get(2).endsWith("50"));
        assertTrue(settledRows.size() == 1 && settledRows.get(0).endsWith("50"));

        // endBtn and waitBtn switch which of the two lists is visible; the other list is set to
        // GONE.
        a.findViewById(R.id.endBtn).performClick();
        assertEquals(View.VISIBLE, settled.getVisibility());
        assertEquals(View.GONE, pending.getVisibility());
        a.findViewById(R.id.waitBtn).performClick();
        assertEquals(View.GONE, settled.getVisibility());
        assertEquals(View.VISIBLE, pending.getVisibility());
    }

    @Test
    public void withdrawTakesAmountOffBalanceAndEarningsReload() throws Exception {
        signIn("1", "13800000001", true);
        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        waitFor(() -> !text(profit, R.id.money).isEmpty());
        profit.findViewById(R.id.withdraw).performClick();
        // This intent is kept so it can be built into withdrawal screens and used later as the
        // request for receiveResult.
        Intent toWithdraw = shadowOf(profit).getNextStartedActivity();

        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, toWithdraw).setup().get();
        waitFor(() -> !text(w, R.id.bank).isEmpty());
        assertEquals("中国工商银行", text(w, R.id.bank));
        assertEquals("6222020000000000001", text(w, R.id.num));
        // 356.01 is one cent over the loaded 356.00 balance. The local check refuses it at once,
        // so the toast is read without waiting.
        type(w, R.id.et_money, "356.01");
        w.findViewById(R.id.submit).performClick();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        // 300 passes the local check; the server accepts it, and the screen finishes with
        // RESULT_OK.
        type(w, R.id.et_money, "300");
        w.findViewById(R.id.submit).performClick();
        waitFor(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

        // Delivering RESULT_OK makes the earnings screen reload: 356.00 − 300 = 56.00.
        shadowOf(profit).receiveResult(toWithdraw, Activity.RESULT_OK, null);
        waitFor(() -> text(profit, R.id.money).equals("¥56.00"));

        // A screen opened on the old balance passes its own check; the server refuses.
        ShadowToast.reset();
        WithdrawActivity stale = Robolectric.buildActivity(WithdrawActivity.class, toWithdraw).setup().get();
        waitFor(() -> !text(stale, R.id.bank).isEmpty());
        type(stale, R.id.et_money, "100");
        stale.findViewById(R.id.submit).performClick();
        // The server's message has no "！", which tells it apart from the local check's toast.
        assertEquals("余额不足", waitForToast());
        assertFalse(stale.isFinishing());
    }

    @Test
    public void withdrawWaitsForAccountAndAsksForAmount() throws Exception {
        signIn("1", "13800000001", true);
        // Going offline before the screen is built makes the account load fail, and the withdraw
        // button then starts nothing because no balance was loaded.
        offline();
        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        assertEquals("网络异常!", waitForToast());
        profit.findViewById(R.id.withdraw).performClick();
        assertNull(shadowOf(profit).getNextStartedActivity());

        online();
        // The withdrawal screen is built directly with a money extra in place of the earnings
        // screen's intent.
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra("money", "356.00")).setup().get();
        waitFor(() -> !text(w, R.id.bank).isEmpty());
        w.findViewById(R.id.submit).performClick();
        // An empty amount is refused locally and the screen stays open.
        assertEquals("请填写提现金额", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
    }

    @Test
    public void bindCardThenPickItForWithdrawal() throws Exception {
        // Account 3 has no card, so submitting is refused before any amount check, and rl_nobank
        // leads to the card list.
        signIn("3", "13800000003", true);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra("money", "0.00")).setup().get();
        w.findViewById(R.id.submit).performClick();
        assertEquals("请选择银行卡！", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.rl_nobank).performClick();
        Intent toCards = shadowOf(w).getNextStartedActivity();

        CartListActivity cards = Robolectric.buildActivity(CartListActivity.class, toCards).setup().get();
        View notice = cards.findViewById(R.id.RlTip);
        // The empty-list notice appears only after the empty card list has loaded.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("您没有绑定任何银行卡", text(cards, R.id.tip));
        cards.findViewById(R.id.add).performClick();
        Intent toBind = shadowOf(cards).getNextStartedActivity();

        BindingCardActivity bind = Robolectric.buildActivity(BindingCardActivity.class, toBind).setup().get();
        bind.findViewById(R.id.submit).performClick();
        // The name is checked first, so submitting an empty form shows only this toast.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_name, "王华");
        type(bind, R.id.et_bank, "中国银行");
        type(bind, R.id.et_branch, "广州分行");
        type(bind, R.id.et_num, "6216610000000000003");
        bind.findViewById(R.id.submit).performClick();
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The card list reloads on RESULT_OK, and the test polls until the new card appears as its
        // single data row.
        shadowOf(cards).receiveResult(toBind, Activity.RESULT_OK, null);
        ListView list = cards.findViewById(R.id.bankList);
        waitFor(() -> rows(list, R.id.num).size() == 1);
        assertEquals(View.GONE, notice.getVisibility());
        // Choosing the card finishes the list screen. Its result code and intent are handed back
        // to the withdrawal screen, which then shows the chosen bank and number.
        click(list, 1);
        assertTrue(cards.isFinishing());

        shadowOf(w).receiveResult(toCards, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals(View.VISIBLE, w.findViewById(R.id.rl_change).getVisibility());
        assertEquals("中国银行", text(w, R.id.bank));
        assertEquals("6216610000000000003", text(w, R.id.num));
    }

    @Test
    public void myRewardsListAnswersAndOpenThem() throws Exception {
        signIn("1", "13800000001", true);
        MyReward a = Robolectric.buildActivity(MyReward.class).setup().get();
        ListView list = a.findViewById(R.id.rewardList);
        waitFor(() -> list.getAdapter() != null);
        // List.of also checks the order of the answers.
        assertEquals(List.of("建议监测空腹及餐后血糖，控制饮食。", "注意保暖，观察是否发热。"), rows(list, R.id.comment_content));

        click(list, 2);
        Intent open = shadowOf(a).getNextStartedActivity();
        // The opened intent carries the reward id, an IsAccepts flag of false and the serialized
        // XSBean whose description is checked.
        assertEquals(RewardCommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("502", open.getStringExtra("id"));
        assertFalse(open.getBooleanExtra("IsAccepts", true));
        assertEquals("老人夜间咳嗽，是否需要拍片？", ((XSBean) open.getSerializableExtra("xsBean")).getXsObject().getDesc());

        // The test signs in again as account 3, which has no rewards, so the list is replaced by
        // the RlTip notice.
        signIn("3", "13800000003", true);
        MyReward none = Robolectric.buildActivity(MyReward.class).setup().get();
        waitFor(() -> none.findViewById(R.id.RlTip).getVisibility() == View.VISIBLE);
        assertEquals("您暂无悬赏内容", text(none, R.id.tip));
    }

    @Test
    public void recommendChecksNameAndMobileThenStoresIt() throws Exception {
        signIn("1", "13800000001", true);
        RecommentDoctorActivity a = Robolectric.buildActivity(RecommentDoctorActivity.class).setup().get();
        a.findViewById(R.id.recommentBtn).performClick();
        // The name is checked before the mobile.
        assertEquals("请先填写姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.name, "刘洋");
        // A 7-digit mobile fails the local format check, while the 11-digit one below passes.
        type(a, R.id.mobile, "1390000");
        a.findViewById(R.id.recommentBtn).performClick();
        assertEquals("请先填写正确手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.mobile, "13900000009");
        a.findViewById(R.id.recommentBtn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The toast is reset so the server's duplicate refusal is the one waited for. The same
        // name and mobile are refused, and the screen stays open.
        ShadowToast.reset();
        RecommentDoctorActivity again = Robolectric.buildActivity(RecommentDoctorActivity.class).setup().get();
        type(again, R.id.name, "刘洋");
        type(again, R.id.mobile, "13900000009");
        again.findViewById(R.id.recommentBtn).performClick();
        assertEquals("该医生已注册或已被推荐", waitForToast());
        assertFalse(again.isFinishing());
    }
}
