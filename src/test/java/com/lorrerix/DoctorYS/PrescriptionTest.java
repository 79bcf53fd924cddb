/*
 * Tests the prescription screen that a doctor opens from a consult chat. open builds the screen
 * from an intent and waits for the drug strip to load. The tests search and pick drugs, set
 * counts, choose a return date through the date dialog and send. The chat receives the screen's
 * result and posts a "#702#" line, which opens the prescription detail. The other tests check that
 * the send checks run in a fixed order, that the server refuses a zero count, and that a failed
 * drug load leaves the screen open with its dialog closed.
 */
package com.lorrerix.DoctorYS;

import static com.lorrerix.DoctorYS.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.ui.MyPresciptionDetailActivity;
import com.lorrerix.ui.PrescriptionActivity;
import com.lorrerix.widget.HorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest extends AppTestCase {

    /** Starts the screen as the chat does and waits for the drug list. */
    private static PrescriptionActivity open(Intent intent) throws Exception {
        PrescriptionActivity screen = Robolectric.buildActivity(PrescriptionActivity.class, intent).setup().get();
        HorizontalListView strip = screen.findViewById(R.id.drugList);
        // The drug strip's adapter is set only after the asynchronous drug list arrives.
        waitFor(() -> strip.getAdapter() != null);
        return screen;
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Picks 2025-06-08 as the return date in the screen's date dialog. */
    private static void pickDate(PrescriptionActivity screen) {
        screen.findViewById(R.id.timeBtn).performClick();
        // The date dialog is taken from Robolectric's record of the most recent AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.new_act_date_picker)).updateDate(2025, 5, 8);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the dialog's button runs before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastAfterSend(PrescriptionActivity screen) {
        screen.findViewById(R.id.sendBtn).performClick();
        // The send checks are synchronous, so the toast can be read right after the click.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void prescriptionFromChatIsSentAsMessageAndOpensDetail() throws Exception {
        MainActivity main = MessageTest.openMessages();
        ChatActivity chat = ChatTest.openChat(main, 0);
        chat.findViewById(R.id.drugBtn).performClick();
        Intent drugIntent = shadowOf(chat).getNextStartedActivity();
        // The chat passes the consult's orderId and disid on to the prescription screen.
        assertEquals("1003", drugIntent.getStringExtra("orderId"));
        assertEquals("103", drugIntent.getStringExtra("disid"));
        PrescriptionActivity screen = open(drugIntent);

        set(screen, R.id.ETProduct, "gan");
        ListView found = screen.findViewById(R.id.productAutoList);
        // Typing "gan" shows the search list with a single match.
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("甘草", text(found.getAdapter().getView(0, null, found), R.id.name));
        // Picking the match hides the search list. The strip tap that follows adds a second drug,
        // giving two rows.
        found.performItemClick(null, 0, 0);
        assertEquals(View.GONE, found.getVisibility());
        ((HorizontalListView) screen.findViewById(R.id.drugList)).performItemClick(null, 0, 0);
        LinearLayout picked = screen.findViewById(R.id.ProductList);
        // Row 0 is the searched drug and row 1 is the strip drug, which the detail later shows as
        // 甘草5克 and 黄芪12克.
        assertEquals(2, picked.getChildCount());
        ((EditText) picked.getChildAt(1).findViewById(R.id.ETCount)).setText("12");
        ((EditText) picked.getChildAt(0).findViewById(R.id.ETCount)).setText("5");
        // Tapping a chosen drug again, in the strip or the search list, keeps its count.
        ((HorizontalListView) screen.findViewById(R.id.drugList)).performItemClick(null, 0, 0);
        // Tapping a drug already chosen is refused with a toast and does not add a row.
        assertEquals("已有此药", ShadowToast.getTextOfLatestToast());
        set(screen, R.id.ETProduct, "gan");
        // Picking the same drug from the search list again also keeps its count of 5. The search
        // field is cleared afterwards.
        found.performItemClick(null, 0, 0);
        set(screen, R.id.ETProduct, "");

        set(screen, R.id.ETTitle, "头晕");
        // One click on add makes the detail show (2贴).
        screen.findViewById(R.id.add).performClick();
        pickDate(screen);
        set(screen, R.id.ETContent, "饭后服用");
        screen.findViewById(R.id.sendBtn).performClick();
        // The screen finishes when the send succeeds. Its result is then handed to the chat, which
        // posts the prescription as a "#702#" line.
        waitFor(screen::isFinishing);
        shadowOf(chat).receiveResult(drugIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("#702#", ChatTest.lastLine(chat));

        ListView lines = chat.findViewById(R.id.chatList);
        // Clicking the last chat line, the prescription, opens the detail screen.
        lines.performItemClick(null, lines.getAdapter().getCount() - 1, 0);
        Intent detailIntent = shadowOf(chat).getNextStartedActivity();
        MyPresciptionDetailActivity detail = Robolectric.buildActivity(MyPresciptionDetailActivity.class, detailIntent).setup().get();
        TextView dose = detail.findViewById(R.id.dose);
        waitFor(() -> dose.getText().length() > 0);
        // Each drug in the dose text is followed by three spaces, including the last one.
        assertEquals("甘草5克   黄芪12克   ", dose.getText().toString());
        assertEquals("头晕", text(detail, R.id.symptom));
        assertEquals("2025/06/08", text(detail, R.id.time));
        assertEquals("(2贴)", text(detail, R.id.adviceCount));
        assertEquals("饭后服用", text(detail, R.id.advice));

        chat.findViewById(R.id.RlNextBtn).performClick();
        // The chat's result makes MainActivity reload, and the consult row's tip becomes "药方".
        shadowOf(main).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), null);
        ListView pictures = main.findViewById(R.id.pictureList);
        waitFor(() -> "药方".equals(text(pictures.getAdapter().getView(0, null, pictures), R.id.tip)));
    }

    @Test
    public void failedDrugListShowsWhyAndClosesItsDialog() throws Exception {
        signIn("1", "13800000001", true);
        // Going offline makes the drug list load fail. The screen then shows the network toast,
        // closes its loading dialog and stays open.
        offline();
        PrescriptionActivity screen = Robolectric.buildActivity(PrescriptionActivity.class, new Intent()).setup().get();
        assertEquals("网络异常!", waitForToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checksRunInOrderAndServerRefusesZeroCount() throws Exception {
        MessageTest.loginDoctor();
        // The screen is opened directly with the same extras the chat passes.
        PrescriptionActivity screen = open(new Intent().putExtra("orderId", "1003").putExtra("disid", "103"));
        assertEquals("请先填写病症", toastAfterSend(screen));
        set(screen, R.id.ETTitle, "头晕");
        assertEquals("请先选择药品", toastAfterSend(screen));
        HorizontalListView strip = screen.findViewById(R.id.drugList);
        strip.performItemClick(null, 1, 1);
        // A second tap on the same strip drug is refused with "已有此药".
        strip.performItemClick(null, 1, 1);
        assertEquals("已有此药", ShadowToast.getTextOfLatestToast());
        EditText count = ((LinearLayout) screen.findViewById(R.id.ProductList)).getChildAt(0).findViewById(R.id.ETCount);
        // A non-numeric count is refused with a toast and the field goes back to 1.
        count.setText("x");
        assertEquals("非法字符", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        // The checks run in this order: symptom, drugs, return date, then advice.
        assertEquals("请先选择复诊时间", toastAfterSend(screen));
        pickDate(screen);
        assertEquals("请先填写医嘱", toastAfterSend(screen));

        set(screen, R.id.ETContent, "饭后服用");
        // A count of 0 passes every local check. Only the server refuses it, so the test waits for
        // the asynchronous toast.
        count.setText("0");
        screen.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> "药品数量错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
