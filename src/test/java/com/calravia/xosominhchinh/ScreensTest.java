/*
 * Robolectric tests drive the app's screens: both launcher activities, the number lookup in
 * DoVeSo, the page screen Webview, and the SMS request in sms_soso. Most tests pick a station with
 * select, read the refilled date spinner with items, and compare it with lists built by drawDates.
 * drawDates starts from the real current date, so the expected dates are worked out at run time.
 * The weekday helpers put every date into Calendar numbering, which is the numbering the tests
 * assume the screens use.
 */
package com.calravia.xosominhchinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachLauncherActivityOpensWithItsViewsActionBarAndMenu() throws Exception {
        // Limiting the query to this app's package means only its own launcher entries are
        // counted.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(2, found.size());
        for (ResolveInfo info : found) {
            // setup() runs create, start and resume, so the views, action bar and options menu
            // exist before they are checked.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            assertNotNull(activity.findViewById(R.id.spinner_dai));
            assertNotNull(activity.findViewById(R.id.spngay));
            // One screen may use the support action bar and the other the platform one, so the
            // check branches on the activity type.
            assertTrue(activity instanceof AppCompatActivity
                    ? ((AppCompatActivity) activity).getSupportActionBar().isShowing()
                    : activity.getActionBar().isShowing());
            RoboMenu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            // A true return means the activity reports the settings item as handled.
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }

    @Test
    public void choosingAStationListsItsLatestDrawDates() {
        DoVeSo doVeSo = Robolectric.setupActivity(DoVeSo.class);
        // Station index 1 on DoVeSo gives the 29 newest Mondays and Saturdays, which are 2 and 7
        // in Calendar numbering.
        assertEquals(drawDates(2, 7), items(select(doVeSo, 1)));

        sms_soso sms = Robolectric.setupActivity(sms_soso.class);
        List<String> expected = drawDates(4, 7);
        // The SMS screen puts "Mới Nhất" ahead of the dates, so for station 2 the list holds that
        // entry and then 29 Wednesdays and Saturdays.
        expected.add(0, "Mới Nhất");
        assertEquals(expected, items(select(sms, 2)));
    }

    @Test
    public void longNumberOpensLookupWithTheDrawDaysStationId() {
        DoVeSo activity = Robolectric.setupActivity(DoVeSo.class);
        Spinner dates = select(activity, 0);
        List<String> all = items(dates);
        ((EditText) activity.findViewById(R.id.txtdayso)).setText("123456");
        // Station 46 keeps its id on a Thursday and becomes 47 on a Tuesday.
        int[][] dayAndId = {{5, 46}, {3, 47}};
        for (int[] expected : dayAndId) {
            // Takes the newest date on the wanted weekday, so station 0's list must hold both a
            // Thursday and a Tuesday; get() throws otherwise.
            String date = all.stream().filter(d -> weekday(d) == expected[0]).findFirst().get();
            dates.setSelection(all.indexOf(date));
            activity.findViewById(R.id.btndokqxs).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the intent from its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Webview.class.getName(), started.getComponent().getClassName());
            assertEquals("http://www.lottery.example/do-ve-so.html?ngay=" + date + "&tinh="
                    + expected[1] + "&so=123456", started.getStringExtra("url"));
        }
    }

    @Test
    public void shortNumberOpensNothingAndFocusesTheField() {
        DoVeSo activity = Robolectric.setupActivity(DoVeSo.class);
        select(activity, 1);
        EditText number = (EditText) activity.findViewById(R.id.txtdayso);
        // Four digits, where the previous test's six were accepted.
        number.setText("1234");
        // Focus is cleared first, so the final hasFocus check shows that the click itself moved
        // focus to the field.
        number.clearFocus();
        assertFalse(number.hasFocus());
        activity.findViewById(R.id.btndokqxs).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(number.hasFocus());
    }

    @Test
    public void webviewLoadsTheGivenAddress() {
        String url = "http://www.lottery.example/do-ve-so.html?ngay=1-1-2026&tinh=1&so=12345";
        Webview activity = Robolectric.buildActivity(Webview.class,
                new Intent().putExtra("url", url)).setup().get();
        // Webview makes the WebView its whole content view, so it is the first child of the
        // android.R.id.content frame.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void smsAsksForTheLatestOrTheChosenDrawDate() {
        sms_soso activity = Robolectric.setupActivity(sms_soso.class);
        Spinner dates = select(activity, 1);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        // The first click uses the default selection, index 0, which sends "KQ HCM" with no date.
        activity.findViewById(R.id.btnsendSms).performClick();
        assertEquals("6020", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("KQ HCM", sms.getLastSentTextMessageParams().getText());
        assertEquals("Đã gửi tin nhắn thành công !", ShadowToast.getTextOfLatestToast());

        dates.setSelection(1);
        activity.findViewById(R.id.btnsendSms).performClick();
        // A day-month-year item becomes day.month in the message, and the year is dropped.
        String[] date = items(dates).get(1).split("-");
        assertEquals("KQ HCM " + date[0] + "." + date[1],
                sms.getLastSentTextMessageParams().getText());
    }

    private static Spinner select(Activity activity, int station) {
        ((Spinner) activity.findViewById(R.id.spinner_dai)).setSelection(station);
        // Runs the station spinner's pending selection callback, so the date spinner is refilled
        // before it is returned.
        idleMainLooper();
        return activity.findViewById(R.id.spngay);
    }

    private static List<String> items(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared as their toString text.
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** The 29 latest dates, newest first, whose weekday is one of those given. */
    private static List<String> drawDates(int... weekdays) {
        List<String> dates = new ArrayList<>();
        // Walks back one day at a time from today until 29 dates match; two weekdays give two
        // dates a week, reaching back about fifteen weeks.
        for (LocalDate d = LocalDate.now(); dates.size() < 29; d = d.minusDays(1)) {
            for (int weekday : weekdays) {
                if (weekday == weekday(d)) {
                    // Day, month and year have no zero padding and are joined by dashes, the same
                    // form as the spinner items.
                    dates.add(d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear());
                }
            }
        }
        return dates;
    }

    private static int weekday(String date) {
        String[] p = date.split("-");
        // Splits day-month-year and rebuilds the LocalDate in year, month, day order.
        return weekday(LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0])));
    }

    /** The weekday as a Calendar digit, 1 being Sunday. */
    private static int weekday(LocalDate d) {
        // ISO values run 1 for Monday to 7 for Sunday, so Sunday gives 7 % 7 + 1 = 1, Monday gives
        // 2 and Saturday gives 7.
        return d.getDayOfWeek().getValue() % 7 + 1;
    }
}
