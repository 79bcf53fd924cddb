/*
 * Robolectric tests of the chat screen and the patient data and record screens reached from it,
 * run against AppTestCase's server. Messages are seeded with MessageTest.receive and the messages
 * tab is opened with MessageTest.openMessages. openChat taps a row of the picture list and builds
 * ChatActivity from the intent MainActivity started, and later screens are built the same way from
 * each started intent. Answers from the server are awaited with waitFor before asserting.
 */
package com.lorrerix.DoctorYS;

import static com.lorrerix.DoctorYS.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.ui.DetailedRecordUI;
import com.lorrerix.ui.DiseaseDataActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestCase {

    /** Taps the row of the messages tab's picture list and starts the chat it asks for. */
    static ChatActivity openChat(MainActivity main, int row) {
        ListView pictures = main.findViewById(R.id.pictureList);
        pictures.performItemClick(pictures.getAdapter().getView(row, null, pictures), row, row);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String lastLine(ChatActivity chat) {
        ListView lines = chat.findViewById(R.id.chatList);
        // This reads the adapter's last item, so it needs at least one line in the chat.
        return lines.getAdapter().getItem(lines.getAdapter().getCount() - 1).toString();
    }

    @Test
    public void chatShowsConversationSendsTextAndMarksRead() throws Exception {
        // The nanoTime suffix makes the text unique, so the last-line check cannot pass on an
        // older message with the same words.
        String said = "药吃完了 " + System.nanoTime();
        MessageTest.receive("pat13900000003", said);
        MainActivity main = MessageTest.openMessages();
        // tipImg is static on MainActivity; it is visible after receive and GONE once the chat is
        // opened, which shows that opening the chat clears the unread marker.
        assertEquals(View.VISIBLE, MainActivity.tipImg.getVisibility());

        ChatActivity chat = openChat(main, 0);
        assertEquals("陈伟", text(chat, R.id.title_text));
        assertEquals(said, lastLine(chat));
        assertEquals(View.GONE, MainActivity.tipImg.getVisibility());

        chat.findViewById(R.id.sendBtn).performClick();
        // With the input empty, the click only shows this toast and the list keeps the received
        // message as its last line.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.chatContent)).setText("按时服药");
        chat.findViewById(R.id.sendBtn).performClick();
        assertEquals("按时服药", lastLine(chat));
        // Reading the conversation back from EMChatManager checks that the message reached the
        // chat SDK and not only the on-screen list.
        EMMessage sent = EMChatManager.getInstance().getConversation("pat13900000003").getLastMessage();
        assertEquals("按时服药", ((TextMessageBody) sent.getBody()).getMessage());

        // RlNextBtn is expected both to finish the chat and to set RESULT_OK for the caller.
        chat.findViewById(R.id.RlNextBtn).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
    }

    @Test
    public void patientDataAndRecordMergeSavedAnswers() throws Exception {
        // Row 1 is expected to be a conversation whose chat carries order 1101, which the data
        // button passes on as the orderId extra.
        ChatActivity chat = openChat(MessageTest.openMessages(), 1);
        chat.findViewById(R.id.dataBtn).performClick();
        Intent dataIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals("1101", dataIntent.getStringExtra("orderId"));
        DiseaseDataActivity data = Robolectric.buildActivity(DiseaseDataActivity.class, dataIntent).setup().get();
        TextView name = data.findViewById(R.id.name);
        // The fields fill only once the answer arrives, so the test waits for the name to be
        // non-empty. The name field is expected to show the patient's mobile, 13900000001.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("13900000001", name.getText().toString());
        assertEquals("男", text(data, R.id.sex));
        assertEquals("吸烟,饮酒", text(data, R.id.bad_habit));
        assertEquals("高血压", text(data, R.id.title));
        // The image view stays GONE for this order's data.
        assertEquals(View.GONE, data.findViewById(R.id.img).getVisibility());

        data.findViewById(R.id.RlDetail).performClick();
        Intent recordIntent = shadowOf(data).getNextStartedActivity();
        assertEquals("101", recordIntent.getStringExtra("id"));
        DetailedRecordUI record = Robolectric.buildActivity(DetailedRecordUI.class, recordIntent).setup().get();
        ListView details = record.findViewById(R.id.classify_details_list);
        // The details adapter is null until the record has loaded.
        waitFor(() -> details.getAdapter() != null);
        ListView classes = record.findViewById(R.id.classify_list);
        assertEquals("不良习惯", text(classes.getAdapter().getView(1, null, classes), R.id.title));
        // Each string comes from row(): in the first row the 头晕 and 头痛 boxes are checked and the
        // other two are not, and the free text after the bar is 近一周加重, so the saved answers are
        // merged into the option lists.
        assertEquals("头晕+ 头痛+ 乏力- 胸闷- |近一周加重", row(details, 0));
        assertEquals("吸烟- 饮酒- 熬夜- |", row(details, 1));
        assertEquals("高血压+ 糖尿病- 冠心病- |", row(details, 2));
    }

    /** A record row as "option+/- ... |text". */
    private static String row(ListView details, int position) {
        View row = details.getAdapter().getView(position, null, details);
        LinearLayout options = row.findViewById(R.id.selectLayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox box = (CheckBox) options.getChildAt(i);
            sb.append(box.getText()).append(box.isChecked() ? "+ " : "- ");
        }
        return sb.append("|").append(text(row, R.id.etTxt)).toString();
    }

    @Test
    public void patientDataOfAnOrderNotTakenIsRefused() throws Exception {
        // MessageTest.loginDoctor signs in the doctor for whom order 1001 is refused with the
        // 订单不存在 toast.
        MessageTest.loginDoctor();
        DiseaseDataActivity data = Robolectric.buildActivity(DiseaseDataActivity.class,
                new Intent().putExtra("orderId", "1001")).setup().get();
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No data has loaded, so the detail button only shows the loading toast and starts no
        // activity.
        data.findViewById(R.id.RlDetail).performClick();
        assertEquals("数据加载中。。。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(data).getNextStartedActivity());
    }
}
