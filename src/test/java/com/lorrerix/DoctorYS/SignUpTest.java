/*
 * Robolectric tests of the three-step doctor sign-up and its checks. RegisteredActivity takes the
 * mobile, SMS code, password and protocol consent. Registered1Activity takes the picture, name,
 * sex, age and diseases, and Registered2Activity takes the identity photos and number. Each step
 * opens the next, and results flow back to the login gate. The static helpers click, type, pick
 * pictures and follow started intents; stepOne and acceptFirstStep fill whole steps. setUp clears
 * the statics Registered1Activity keeps between tests.
 */
package com.lorrerix.DoctorYS;

import static com.lorrerix.DoctorYS.LoginTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.LoginBeforeActivity;
import com.lorrerix.ui.ProtocolsActivity;
import com.lorrerix.ui.Registered1Activity;
import com.lorrerix.ui.Registered2Activity;
import com.lorrerix.ui.RegisteredActivity;
import com.lorrerix.widget.HorizontalListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestCase {
    @Before
    public void setUp() throws Exception {
        // The first step keeps its choices in statics, which outlive a test.
        Registered1Activity.headFile = null;
        // Without this, a disease picked in one test would still be chosen in the next, and
        // stepOne's count of 2 would read 3.
        Registered1Activity.sex = "";
        Registered1Activity.diaeaseBeansTmep.clear();
    }

    /** Starts the activity that from last started, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent out of the queue and checks its target before building, so a wrong
        // screen fails here rather than later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent passes along its extras, such as the mobile number that
        // step one shows in ETMobile.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast that follows. */
    static String click(Activity a, int id) throws Exception {
        // Clears earlier toasts so that only one caused by this click can be returned.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return waitForToast();
    }

    /** Clicks the view, which opens the system picker, and picks a small test picture. */
    static void pickPicture(Activity a, int id) throws IOException {
        // Writes a real 4x4 PNG so the picker result points to a file that can be decoded. Every
        // call overwrites the same cache file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(id).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Delivers the picked file as if the system picker had returned it, through the activity's
        // result handler.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static AlertDialog clickForDialog(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the latest alert shown so far. If the click opened none, this is an earlier
        // dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button's handler posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in step one with a picked disease and a typed one, then goes on to step two. */
    private Registered2Activity stepOne(Registered1Activity r1) throws Exception {
        // Waits for the activity's thread to end and then runs what it posted, so the disease grid
        // below holds the loaded items.
        waitFor(() -> !r1.thread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // The head picture is checked before the other fields, so an empty form reports it first.
        assertEquals("请先选择头像", click(r1, R.id.regeisteredBtn));
        pickPicture(r1, R.id.imgHead);
        type(r1, R.id.ETName, "赵医生");
        r1.findViewById(R.id.manImg).performClick();
        // The age dialog is accepted with the value it opens with.
        ok(clickForDialog(r1, R.id.ETAge));
        type(r1, R.id.ETJobAge, "6");
        type(r1, R.id.ETCompany, "市第二医院");
        type(r1, R.id.ETSection, "主治医师");
        AlertDialog dialog = clickForDialog(r1, R.id.RlDis);
        GridView grid = dialog.findViewById(R.id.disList);
        // Creates the grid cell for position 1 and clicks its label; that item, "冠心病", is chosen
        // before the typed one.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.label).performClick();
        ((EditText) dialog.findViewById(R.id.ETContent)).setText("头痛");
        // RlBtn adds the typed disease, and the dialog's OK confirms both choices into the
        // horizontal list.
        dialog.findViewById(R.id.RlBtn).performClick();
        ok(dialog);
        ListAdapter chosen = ((HorizontalListView) r1.findViewById(R.id.DiseaseList)).getAdapter();
        assertEquals(2, chosen.getCount());
        assertEquals("冠心病", ((DiaeaseBean) chosen.getItem(0)).getName());
        assertEquals("头痛", ((DiaeaseBean) chosen.getItem(1)).getName());
        type(r1, R.id.ETAddress, "健康路2号");
        type(r1, R.id.ETBrief, "擅长头痛诊治");
        r1.findViewById(R.id.regeisteredBtn).performClick();
        Registered2Activity r2 = next(r1, Registered2Activity.class);
        // On step two the front identity photo is the first field checked.
        assertEquals("请上传正面身份证照片", click(r2, R.id.regeisteredBtn));
        for (int id : new int[] {R.id.idenBtn1, R.id.idenBtn2, R.id.eligibleBtn, R.id.executeBtn}) pickPicture(r2, id);
        return r2;
    }

    private static void acceptFirstStep(RegisteredActivity reg, String code) {
        // Uses whatever mobile is already in EtMobile, so a caller can change the number after
        // sendCode.
        type(reg, R.id.EtVerification, code);
        type(reg, R.id.EtPassword, "pass88");
        ((CheckBox) reg.findViewById(R.id.okPro)).setChecked(true);
        reg.findViewById(R.id.regeisteredBtn).performClick();
    }

    @Test
    public void newDoctorRegistersInThreeStepsAndLogsIn() throws Exception {
        LoginBeforeActivity gate = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
        gate.findViewById(R.id.regeisteredBtn).performClick();
        RegisteredActivity reg = next(gate, RegisteredActivity.class);
        acceptFirstStep(reg, sendCode(reg, "13800000009"));
        Registered1Activity r1 = next(reg, Registered1Activity.class);
        assertEquals("13800000009", ((TextView) r1.findViewById(R.id.ETMobile)).getText().toString());
        Registered2Activity r2 = stepOne(r1);
        ((TextView) r2.findViewById(R.id.ETIdentity)).setText("110101198001010011");
        r2.findViewById(R.id.regeisteredBtn).performClick();
        // The step-two screen finishes only after a successful submission.
        waitFor(r2::isFinishing);

        // Results go back in reverse order of the starts, r2 to r1 to reg to gate. After the last
        // one the gate opens the login screen.
        returnResult(r2, r1);
        returnResult(r1, reg);
        returnResult(reg, gate);
        LoginActivity login = next(gate, LoginActivity.class);
        waitFor(login::isFinishing);
        // The login screen has finished on its own; its result closes the gate with RESULT_OK.
        returnResult(login, gate);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        SharedPreferences sp = login.getSharedPreferences("ys_login", 0);
        assertEquals("13800000009", sp.getString("mobile", ""));
        // The default true means this passes only when false was stored.
        assertFalse(sp.getBoolean("IsRegisterPass", true));
        assertEquals("赵医生", sp.getString("nickName", ""));
        assertEquals("市第二医院", sp.getString("address", ""));
        // Diseases are joined with a comma in the order chosen: the picked one first, then the
        // typed one.
        assertEquals("冠心病,头痛", sp.getString("major", ""));
        assertEquals("110101198001010011", sp.getString("idcard", ""));
        assertFalse(sp.getString("img", "").isEmpty());
        assertFalse(sp.getString("credimg", "").isEmpty());
    }

    @Test
    public void firstStepChecksMobileCodePasswordAndProtocol() throws Exception {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(reg, R.id.EtMobile, "13800000001");
        // 13800000001 is the seeded doctor's mobile, so asking for a code for it is refused.
        assertEquals("该手机号已注册", click(reg, R.id.verificationBtn));
        String code = sendCode(reg, "13800000009");
        // The response carries no message data, so the code cannot be read from it.
        assertNull("the code reaches the phone alone", reg.baseBean.getData().getMsgData());
        // Each click reports only the first failing check, in the order code, password, protocol.
        assertEquals("验证码有误", click(reg, R.id.regeisteredBtn));
        type(reg, R.id.EtVerification, code);
        assertEquals("密码不能空", click(reg, R.id.regeisteredBtn));
        type(reg, R.id.EtPassword, "pass88");
        assertEquals("请先阅读协议", click(reg, R.id.regeisteredBtn));
        // No check passed, so no next step was started.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void diseaseDialogWorksWhenTheListFailedToLoad() throws Exception {
        offline();
        Registered1Activity r1 = Robolectric.buildActivity(Registered1Activity.class).setup().get();
        // With the backend unreachable, loading the disease list fails at creation and shows the
        // network toast.
        assertEquals("网络异常!", waitForToast());
        AlertDialog dialog = clickForDialog(r1, R.id.RlDis);
        ((EditText) dialog.findViewById(R.id.ETContent)).setText("头痛");
        dialog.findViewById(R.id.RlBtn).performClick();
        ok(dialog);
        ListAdapter chosen = ((HorizontalListView) r1.findViewById(R.id.DiseaseList)).getAdapter();
        // Nothing could be picked from the empty grid, so the typed disease is the only and first
        // item.
        assertEquals("头痛", ((DiaeaseBean) chosen.getItem(0)).getName());
    }

    @Test
    public void registerRefusesCodeSentToAnotherMobile() throws Exception {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String code = sendCode(reg, "13800000009");
        // The code was sent to ...09, but the form now says ...08, and acceptFirstStep submits
        // this mismatch.
        type(reg, R.id.EtMobile, "13800000008");
        acceptFirstStep(reg, code);
        Registered2Activity r2 = stepOne(next(reg, Registered1Activity.class));
        // Step one lets the mismatch through (its own message is "验证码有误"); it is refused only at
        // the final submission, which keeps step two open.
        assertEquals("验证码错误", click(r2, R.id.regeisteredBtn));
        assertFalse(r2.isFinishing());
    }

    @Test
    public void protocolPageOpensWithItsTitle() {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        reg.findViewById(R.id.proBtn).performClick();
        ProtocolsActivity page = next(reg, ProtocolsActivity.class);
        assertEquals("示例中医用户服务协议", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }
}
