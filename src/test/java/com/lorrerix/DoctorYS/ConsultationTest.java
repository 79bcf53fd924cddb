/*
 * Drives the consultation settings and consultation time screens under Robolectric against the
 * server that AppTestCase runs, with a doctor signed in before every test. Settings tests open
 * ConsultationSettingActivity through openSettings, which waits until the picture price is filled
 * in. They then flip switches or enter prices through enterPrice and read the result back, both
 * from the views and from a second, freshly loaded instance. Time tests open
 * ConsultationTimeActivity through openTimes, toggle slots in the mobileTimeList grid, pick
 * morning and afternoon ranges through pickRange and check the read-only state after saving. The
 * idle helper runs posted main-looper work wherever a click schedules its effect instead of
 * running it at once.
 */
package com.lorrerix.DoctorYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.bean.DateBean;
import com.lorrerix.ui.ConsultationSettingActivity;
import com.lorrerix.ui.ConsultationTimeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pins the screen size so the layout, and with it which grid children exist for getChildAt, is the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ConsultationTest extends AppTestCase {

    @Before
    public void signIn() {
        // Runs before each test, so every screen starts with doctor 1 stored as approved (the last
        // argument, true).
        signIn("1", "13800000001", true);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far; needed after clicks whose effects are
        // posted rather than run inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConsultationSettingActivity openSettings() throws Exception {
        ConsultationSettingActivity activity = Robolectric.buildActivity(ConsultationSettingActivity.class).setup().get();
        // The picture price stays empty until the server's settings arrive, so a non-empty price
        // marks the screen as loaded before any assertion or click.
        waitFor(() -> !text(activity, R.id.picturePrice).isEmpty());
        return activity;
    }

    /** Taps the price row, types the price into the dialog and confirms it. */
    private static void enterPrice(Activity activity, int row, String price) {
        activity.findViewById(row).performClick();
        // The row click has just shown the price dialog, so the latest AlertDialog Robolectric
        // recorded is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.price)).setText(price);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive button's handler run before the caller checks toasts,
        // dialogs or prices.
        idle();
    }

    @Test
    public void switchesAndPricesShowServerStateAndAreStored() throws Exception {
        ConsultationSettingActivity activity = openSettings();
        assertEquals("¥20", text(activity, R.id.picturePrice));
        assertEquals("¥50", text(activity, R.id.mobilePrice));
        int[] switches = {R.id.IsWork, R.id.YzWork, R.id.TwWork};
        // Tags hold each switch's state as "1" for on and "0" for off; these are the seeded
        // values, and each click must flip its tag once the server answers.
        String[] seeded = {"1", "0", "1"};
        for (int i = 0; i < switches.length; i++) {
            View s = activity.findViewById(switches[i]);
            // Copied into an effectively final local because the lambda below cannot capture
            // seeded[i] while i changes.
            String before = seeded[i];
            assertEquals(before, s.getTag());
            s.performClick();
            // The tag changes only after the server round trip, so the next switch is clicked only
            // once this one has settled.
            waitFor(() -> !before.equals(s.getTag()));
        }
        // TwWork went from "1" to "0", and the settings screen mirrors that value into the static
        // HomeFragment.twwork.
        assertEquals("0", HomeFragment.twwork);
        enterPrice(activity, R.id.RlMobile, "80");
        waitFor(() -> text(activity, R.id.mobilePrice).equals("¥80"));
        assertEquals("1", HomeFragment.dhwork);

        // A second instance reloads from the server, which shows the changes were stored and not
        // only drawn.
        ConsultationSettingActivity again = openSettings();
        assertEquals("¥80", text(again, R.id.mobilePrice));
        // Order is IsWork, YzWork, TwWork, DhWork: the first three are the seeded 1, 0, 1 each
        // flipped once, and DhWork reads "1".
        assertEquals(Arrays.asList("0", "1", "0", "1"), Arrays.asList(again.findViewById(R.id.IsWork).getTag(),
                again.findViewById(R.id.YzWork).getTag(), again.findViewById(R.id.TwWork).getTag(),
                again.findViewById(R.id.DhWork).getTag()));
    }

    @Test
    public void nonNumericPriceShowsTipAndSendsNothing() throws Exception {
        ConsultationSettingActivity activity = openSettings();
        // 12.5 is not a whole number, so the screen rejects it before any request.
        enterPrice(activity, R.id.RlPicture, "12.5");
        assertEquals("非法数字", ShadowToast.getTextOfLatestToast());
        // No progress dialog means no request was started, and the shown price keeps its seeded
        // ¥20.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("¥20", text(activity, R.id.picturePrice));
    }

    @Test
    public void refusedUpdateIsNotSentWithTheNextOne() throws Exception {
        ConsultationSettingActivity activity = openSettings();
        // Despite its name, picture holds the TwWork switch, not the picture price row.
        View picture = activity.findViewById(R.id.TwWork);
        // -5 is refused with the same tip; finishRequests then settles anything pending, so the
        // toast check does not race a request.
        enterPrice(activity, R.id.RlPicture, "-5");
        finishRequests();
        assertEquals("非法数字", ShadowToast.getTextOfLatestToast());
        // If the refused -5 had been kept and sent with this switch change, the picture price
        // below would no longer read ¥20.
        picture.performClick();
        waitFor(() -> "0".equals(picture.getTag()));
        assertEquals("¥20", text(activity, R.id.picturePrice));

        // Offline, the switch click fails with the network tip, and its tag keeps "0".
        offline();
        picture.performClick();
        finishRequests();
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
        online();
        enterPrice(activity, R.id.RlPicture, "30");
        waitFor(() -> text(activity, R.id.picturePrice).equals("¥30"));
        // The tag is still "0", so the switch change that failed offline was not resent along with
        // the new price of 30.
        assertEquals("0", picture.getTag());
    }

    private static ConsultationTimeActivity openTimes(Intent intent) throws Exception {
        ConsultationTimeActivity activity = Robolectric.buildActivity(ConsultationTimeActivity.class, intent).setup().get();
        // count reads "0" until the server's schedule arrives; idling afterwards lets the grids
        // lay out their children.
        waitFor(() -> !text(activity, R.id.count).equals("0"));
        idle();
        return activity;
    }

    /**
     * Collects slot times in adapter order; with checkedOnly set, only slots whose isIsClick is
     * true are kept.
     */
    private static List<String> slots(GridView grid, boolean checkedOnly) {
        List<String> slots = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            DateBean slot = (DateBean) adapter.getItem(i);
            if (!checkedOnly || slot.isIsClick()) slots.add(slot.getTime());
        }
        return slots;
    }

    /** Opens a range picker, scrolls its lists so that the given rows sit at the top, and taps OK. */
    private static AlertDialog pickRange(ConsultationTimeActivity activity, int button, int startTop, int endTop) {
        activity.findViewById(button).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) dialog.findViewById(R.id.startList)).setSelection(startTop);
        ((ListView) dialog.findViewById(R.id.endList)).setSelection(endTop);
        // Lets both lists settle on their new positions before OK reads the chosen start and end.
        idle();
        dialog.findViewById(R.id.okBtn).performClick();
        // Returned so a caller can check that the dialog stays open when the range is refused.
        return dialog;
    }

    @Test
    public void savedDayIsShownReadOnlyUntilModify() throws Exception {
        ConsultationSettingActivity settings = openSettings();
        settings.findViewById(R.id.RlTime).performClick();
        ConsultationTimeActivity activity = openTimes(shadowOf(settings).getNextStartedActivity());
        Button save = activity.findViewById(R.id.savaBtn);
        GridView grid = activity.findViewById(R.id.mobileTimeList);
        GridView days = activity.findViewById(R.id.dayTimeList);
        // The seeded schedule counts 6, and the editable grid offers 8 slots to choose from.
        assertEquals("6", text(activity, R.id.count));
        assertEquals("保存设置", save.getText().toString());
        assertEquals(8, grid.getAdapter().getCount());

        // Position 1 with id 1 selects the second entry of the day list.
        days.performItemClick(null, 1, 1); // tomorrow, marked working
        idle();
        // Toggles the first and third slot labels, then add is tapped once more before the ranges
        // are chosen.
        grid.getChildAt(0).findViewById(R.id.label).performClick();
        grid.getChildAt(2).findViewById(R.id.label).performClick();
        activity.findViewById(R.id.add).performClick();
        // Morning rows 7 and 10 give 8:00~11:00 after saving, and afternoon rows 1 and 5 give
        // 13:00~17:00.
        pickRange(activity, R.id.amTxt, 7, 10);
        pickRange(activity, R.id.pmTxt, 1, 5);
        save.performClick();
        // hide1 becomes visible only once the save round trip finishes; it marks the read-only
        // view.
        waitFor(() -> activity.findViewById(R.id.hide1).getVisibility() == View.VISIBLE);

        assertEquals("7", text(activity, R.id.count));
        assertEquals("8:00~11:00", text(activity, R.id.amTxt));
        assertEquals("13:00~17:00", text(activity, R.id.pmTxt));
        // Read-only, the grid lists only the chosen slots, and a freshly drawn label is not
        // clickable.
        assertEquals(Arrays.asList("09:00-09:30", "10:00-10:30"), slots(grid, false));
        assertFalse(grid.getAdapter().getView(0, null, grid).findViewById(R.id.label).isClickable());
        assertTrue(((DateBean) days.getAdapter().getItem(1)).isIsClick());
        assertEquals("修改设置", save.getText().toString());

        // The same button now returns to editing without waiting for a request: hide1 is gone at
        // once, all 8 slots return, and exactly the two saved ones are checked.
        save.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.hide1).getVisibility());
        assertEquals("保存设置", save.getText().toString());
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("09:00-09:30", "10:00-10:30"), slots(grid, true));
    }

    @Test
    public void reversedRangeShowsTipAndKeepsRange() throws Exception {
        // Started with no intent at all; the screen still loads its schedule.
        ConsultationTimeActivity activity = openTimes(null);
        // Start row 10 after end row 8 is a reversed range, so the tip shows, the dialog stays
        // open and the morning range keeps its loaded 9:00~11:00.
        AlertDialog dialog = pickRange(activity, R.id.amTxt, 10, 8);
        assertEquals("时间设置有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("9:00~11:00", text(activity, R.id.amTxt));
    }
}
