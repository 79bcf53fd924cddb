/*
 * Robolectric tests of the doctor's messages tab, run against seeded accounts. The static helpers
 * log the seeded doctor in and store an incoming chat message through the chat SDK. They then
 * build MainActivity, switch it to the messages tab and wait for the picture-consult list adapter.
 * Messages must be stored with receive before openMessages runs, so the list reads them when it
 * first loads. PrescriptionTest reuses openMessages, loginDoctor and text.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrerix.ui.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestCase {

    /** Logs the seeded doctor in (server and chat) and loads the stored login as the app does at start. */
    static void loginDoctor() throws Exception {
        // LoginActivity finishing is the only shown signal that the asynchronous server and chat
        // login succeeded.
        LoginActivity login = LoginTest.login("13800000001", "123456");
        // loadStoredUser runs only after this wait, because it reads what the finished login
        // stored.
        waitFor(login::isFinishing);
        ((MainApplication) RuntimeEnvironment.getApplication()).loadStoredUser();
    }

    /** A text message from a patient's chat account, stored by the chat SDK as received. */
    static void receive(String peer, String text) {
        // createReceiveMessage marks the message as incoming, so the list shows it as the
        // patient's last line.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // setFrom ties the message to that patient's conversation, which the picture list matches
        // to a consult row.
        message.setFrom(peer);
        message.addBody(new TextMessageBody(text));
        // The message is only saved locally by the chat SDK; nothing is sent over the network.
        EMChatManager.getInstance().saveMessage(message);
    }

    /** Opens the messages tab of a logged-in MainActivity and waits for the picture list. */
    static MainActivity openMessages() throws Exception {
        loginDoctor();
        MainActivity.msgType = ""; // static: a former test's broadcast may have left the phone list chosen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RlXx switches MainActivity to the messages tab, which starts the list load.
        main.findViewById(R.id.RlXx).performClick();
        ListView pictures = main.findViewById(R.id.pictureList);
        // The adapter is set asynchronously once the consults arrive, so the test polls for it
        // instead of reading the list at once.
        waitFor(() -> pictures.getAdapter() != null);
        return main;
    }

    /**
     * Reads a TextView inside a list row built by the adapter.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through the decor view, so it also finds views outside the
     * activity's content layout.
     */
    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void pictureListShowsTakenConsultsWithLastChatLine() throws Exception {
        // The nanoTime suffix makes the text unique, so the assertion cannot pass on a line left
        // by another message.
        String said = "胸口又闷了 " + System.nanoTime();
        receive("pat13900000003", said);
        MainActivity main = openMessages();
        ListView pictures = main.findViewById(R.id.pictureList);

        // The seed gives two taken consults: row 0 has a chat and shows its last line, and row 1
        // has none and shows the "开始聊天吧" placeholder.
        assertEquals(2, pictures.getAdapter().getCount());
        View row = pictures.getAdapter().getView(0, null, pictures);
        assertEquals("陈伟", text(row, R.id.name));
        assertEquals(said, text(row, R.id.tip));
        View noChat = pictures.getAdapter().getView(1, null, pictures);
        assertEquals("王强", text(noChat, R.id.name));
        assertEquals("开始聊天吧", text(noChat, R.id.tip));

        // The comment marker arrives after the list is built; getView reads the last message
        // again, so the row shows the rating prompt instead of the raw marker.
        receive("pat13900000003", "#za_hzy_comment#");
        assertEquals("希望本次服务可以帮到您，祝您和您的家人身体安康，生活愉快！点击评价给本次服务打分吧！",
                text(pictures.getAdapter().getView(0, null, pictures), R.id.tip));
    }

    @Test
    public void acceptedPhoneBroadcastReloadsPhoneListsAndCallDials() throws Exception {
        MainActivity main = openMessages();
        ListView pictures = main.findViewById(R.id.pictureList);
        ListView toCall = main.findViewById(R.id.mobileList);
        ListView ended = main.findViewById(R.id.mobileEndList);
        // The test leaves the messages tab through RlSy before sending the broadcast, which then
        // shows the phone lists in place of the picture list.
        main.findViewById(R.id.RlSy).performClick();

        main.sendBroadcast(new Intent("MessageFragment"));
        // The phone lists load asynchronously, so the test waits for the ended list's adapter
        // before asserting.
        waitFor(() -> ended.getAdapter() != null);
        assertEquals(View.GONE, pictures.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.LLMobile).getVisibility());

        assertEquals(1, toCall.getAdapter().getCount());
        View row = toCall.getAdapter().getView(0, null, toCall);
        assertEquals("赵丽", text(row, R.id.name));
        // The appointment time is shown as month 月, day 号, then hour:minute.
        assertEquals("06月03号10:00", text(row, R.id.mobileTime));
        assertEquals(1, ended.getAdapter().getCount());
        View endRow = ended.getAdapter().getView(0, null, ended);
        assertEquals("05月29号15:00", text(endRow, R.id.mobileTime));
        // Ended calls hide the accept button, so only to-call rows can dial.
        assertEquals(View.GONE, endRow.findViewById(R.id.acceptsBtn).getVisibility());

        // Accepting a to-call row starts an ACTION_CALL intent with a tel: URI for the patient's
        // number. Robolectric records the intent and places no call.
        row.findViewById(R.id.acceptsBtn).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }
}
