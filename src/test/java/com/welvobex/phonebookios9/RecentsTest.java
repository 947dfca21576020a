package com.welvobex.phonebookios9;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvobex.phonebookios9.fragments.InfoFragment;
import com.welvobex.phonebookios9.fragments.RecentsFragment;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.models.RecentModel;
import com.welvobex.phonebookios9.models.TimeCallModel;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.threads.MissedCallTask;
import com.welvobex.phonebookios9.utils.ContactUtil;
import com.welvobex.phonebookios9.utils.DateUtil;
import com.welvobex.phonebookios9.widgets.others.HistoryHeaderView;
import com.welvobex.phonebookios9.widgets.others.HistoryItemView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import phonehost.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The grouped call log, All and Missed, swipe delete and the call history. */
public class RecentsTest extends AppTestBase {
    /**
     * One minute in milliseconds; every call date below is now minus a multiple of it.
     */
    private static final long MINUTE = 60000;
    /**
     * Taken once per test instance, so each call date and each expected age in a test is measured
     * from the same instant.
     */
    private final long now = System.currentTimeMillis();

    private ListView openRecents(MainActivity activity) {
        click(activity, R.id.rdb_activity_main__recents);
        return (ListView) activity.findViewById(R.id.ltv_fragment_recents__call);
    }

    /**
     * getChildAt counts visible children, so the position matches the adapter position only while
     * the list is scrolled to the top, as these short lists are.
     */
    private static String rowName(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txv_item_ltv_recents__name)).getText().toString();
    }

    @Test
    public void callLogIsGroupedWithCountsColoursIconsAndAMissedFilter() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addCall(phone, "555-522-8243", CallLog.Calls.INCOMING_TYPE, now - 5 * MINUTE, 60);
        PhoneHost.addCall(phone, "555-522-8243", CallLog.Calls.INCOMING_TYPE, now - 9 * MINUTE, 30);
        PhoneHost.addCall(phone, "555-0101", CallLog.Calls.MISSED_TYPE, now - 20 * MINUTE, 0);
        PhoneHost.addCall(phone, "555-0102", CallLog.Calls.OUTGOING_TYPE, now - 3 * 60 * MINUTE, 15);
        MainActivity activity = startMain();
        ListView list = openRecents(activity);

        // Four calls give three rows: the saved contact's two incoming calls share one row, while
        // the missed call and the outgoing call each get their own.
        assertEquals(3, list.getAdapter().getCount());
        // The contact's name replaces the number, and the group size follows after two spaces.
        assertEquals("Anna Haro  (2)", rowName(list, 0));
        // The age comes from the newer of the two grouped calls, 5 minutes ago, not the 9-minute
        // one.
        assertEquals("5 minutes", ((TextView) list.getChildAt(0).findViewById(R.id.txv_item_ltv_recents__times)).getText().toString());
        assertEquals("mobile", ((TextView) list.getChildAt(0).findViewById(R.id.txv_item_ltv_recents__typephone)).getText().toString().toLowerCase());
        assertEquals("555-0101", rowName(list, 1));
        // A missed call is marked by red name text.
        assertEquals(Color.RED, ((TextView) list.getChildAt(1).findViewById(R.id.txv_item_ltv_recents__name)).getCurrentTextColor());
        // The missed row's icon view holds no drawable, while the outgoing row below has one.
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.imv_item_ltv_recents__income)).getDrawable());
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.imv_item_ltv_recents__income)).getDrawable());
        // 180 minutes shows as whole hours.
        assertEquals("3 hours", ((TextView) list.getChildAt(2).findViewById(R.id.txv_item_ltv_recents__times)).getText().toString());

        click(activity, R.id.rdb_fragment_recents__missed);
        // Only the missed call passes the Missed filter, and switching back to All restores all
        // three rows.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("555-0101", ((RecentModel) list.getAdapter().getItem(0)).getPhoneNumber());
        click(activity, R.id.rdb_fragment_recents__all);
        assertEquals(3, list.getAdapter().getCount());
        // After building and filtering the list, openCursors must report zero.
        assertEquals(0, openCursors());
    }

    @Test
    public void aTapCallsSwipeDeleteRemovesTheNumbersCallsAndInfoShowsTheHistory() {
        PhoneHost.addCall(phone, "555-0101", CallLog.Calls.OUTGOING_TYPE, now - 2 * MINUTE, 75);
        PhoneHost.addCall(phone, "555-0101", CallLog.Calls.OUTGOING_TYPE, now - 4 * MINUTE, 0);
        PhoneHost.addCall(phone, "555-0202", CallLog.Calls.INCOMING_TYPE, now - 9 * MINUTE, 10);
        PhoneHost.addCall(phone, "555-0202", CallLog.Calls.INCOMING_TYPE, now - 3 * 24 * 60 * MINUTE, 10);
        long victorId = PhoneHost.addContact(phone, "Victor Quill", "07700900222");
        ContactUtil.addContactPhoto(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), String.valueOf(victorId));
        PhoneHost.addCall(phone, "07700900222", CallLog.Calls.INCOMING_TYPE, now - 5 * 24 * 60 * MINUTE, 20);
        // Four rows result: 555-0101's two outgoing calls (row 0), 555-0202 nine minutes ago (row
        // 1), 555-0202 three days ago (row 2, split off by day), and the contact's call five days
        // ago (row 3).
        MainActivity activity = startMain();
        ListView list = openRecents(activity);

        // A tap on row 0 dials its number.
        tapRow(list, 0);
        assertEquals("tel:555-0101", nextActivity().getDataString());

        // A left swipe slides the row's front layer left to uncover its delete button.
        swipeLeft(list, 1);
        assertTrue(list.getChildAt(1).findViewById(R.id.rll_item_ltv_recents__item_left).getTranslationX() < 0);
        // Tapping a swiped row only slides it back; it places no call.
        tapRow(list, 1);
        assertEquals(0f, list.getChildAt(1).findViewById(R.id.rll_item_ltv_recents__item_left).getTranslationX(), 0);
        assertNull(nextActivity());

        swipeLeft(list, 0);
        // Deleting row 0 removes both calls of 555-0101, so the list and the grouped log each drop
        // from four entries to three.
        list.getChildAt(0).findViewById(R.id.btn_item_ltv_recents__delete).performClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, MyDataModels.getAllCallLogDetails(app).size());
        assertEquals("555-0202", rowName(list, 0));
        // The view now at position 0 shows another row and is not left slid open.
        assertEquals(0f, list.getChildAt(0).findViewById(R.id.rll_item_ltv_recents__item_left).getTranslationX(), 0);

        // Child 1 is now the three-day-old 555-0202 row, so its history starts with that day's
        // date header, followed by its 10-second incoming call.
        list.getChildAt(1).findViewById(R.id.imv_item_ltv_recents__info).performClick();
        idle();
        assertTrue(shown(activity) instanceof InfoFragment);
        LinearLayout history = (LinearLayout) activity.findViewById(R.id.lnl_fragment_info__recent);
        assertTrue(history.getChildAt(0) instanceof HistoryHeaderView);
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date(now - 3 * 24 * 60 * MINUTE));
        assertEquals(day, ((TextView) history.getChildAt(0)).getText().toString());
        HistoryItemView call = (HistoryItemView) history.getChildAt(1);
        assertEquals("Incoming", ((TextView) call.findViewById(R.id.txv_partial_item_history__type)).getText().toString());
        assertEquals("10 seconds", ((TextView) call.findViewById(R.id.txv_partial_item_history__call_duration)).getText().toString());
        click(activity, R.id.btn_fragment_info__all_contact);
        assertTrue(shown(activity) instanceof RecentsFragment);

        // Looked up again after the tab comes back instead of reusing the earlier reference.
        list = (ListView) activity.findViewById(R.id.ltv_fragment_recents__call);
        list.getChildAt(2).findViewById(R.id.imv_item_ltv_recents__info).performClick();
        idle();
        Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.civ_fragment_info__avatar)).getDrawable()).getBitmap();
        assertEquals(40, photo.getWidth());
        assertEquals(30, photo.getHeight());
    }

    @Test
    public void deleteOnTheListKeptFromAnEarlierVisitRemovesOnlyThatRow() {
        PhoneHost.addCall(phone, "555-0101", CallLog.Calls.MISSED_TYPE, now - MINUTE, 0);
        PhoneHost.addCall(phone, "555-0202", CallLog.Calls.MISSED_TYPE, now - 2 * MINUTE, 0);
        PhoneHost.addCall(phone, "555-0303", CallLog.Calls.INCOMING_TYPE, now - 3 * MINUTE, 5);
        PhoneHost.addCall(phone, "555-0404", CallLog.Calls.MISSED_TYPE, now - 4 * MINUTE, 0);
        // Four calls, each its own row: 0101, 0202 and 0404 missed, and 0303 incoming.
        MainActivity activity = startMain();
        ListView list = openRecents(activity);
        // A row deleted under Missed leaves All too.
        click(activity, R.id.rdb_fragment_recents__missed);
        // Under Missed the rows are 0101, 0202 and 0404, so position 2 is 0404.
        swipeLeft(list, 2);
        list.getChildAt(2).findViewById(R.id.btn_item_ltv_recents__delete).performClick();
        idle();
        click(activity, R.id.rdb_fragment_recents__all);
        // Back under All, only 0404's row is gone, leaving three.
        assertEquals(3, list.getAdapter().getCount());
        // Leaving for Contacts and reopening Recents gives the list kept from the earlier visit.
        click(activity, R.id.rdb_activity_main__contacts);
        list = openRecents(activity);
        // Row 0 on that list is 0101.
        swipeLeft(list, 0);
        list.getChildAt(0).findViewById(R.id.btn_item_ltv_recents__delete).performClick();
        idle();
        // Only that row goes, and the log now holds two groups.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("555-0202", rowName(list, 0));
        assertEquals("555-0303", rowName(list, 1));
        assertEquals(2, MyDataModels.getAllCallLogDetails(app).size());
        // A row deleted under All leaves Missed too.
        click(activity, R.id.rdb_fragment_recents__missed);
        // Missed keeps just 0202, since 0101 and 0404 were deleted and 0303 was answered.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("555-0202", rowName(list, 0));
    }

    @Test
    public void historyHeadsCallsTodayYesterdayOrWithTheirDate() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Stepping back one hour more than the current hour of day lands the night before: at
        // 14:20 this gives 23:20 the previous day.
        long beforeMidnight = now - (hour + 1) * 60 * MINUTE;
        // Thirty seconds ago, so today.
        PhoneHost.addCall(phone, "555-0303", CallLog.Calls.MISSED_TYPE, now - 30 * 1000, 0);
        PhoneHost.addCall(phone, "555-0303", CallLog.Calls.MISSED_TYPE, beforeMidnight, 0);
        MainActivity activity = startMain();
        // Two days give two rows of one call each; both open the same number's history.
        ListView list = openRecents(activity);
        // The two calls sit in separate rows because their days differ. Copying the second row's
        // call into the first row's list lets one info screen show both days.
        RecentModel both = (RecentModel) list.getAdapter().getItem(0);
        both.getListTimeCall().addAll(((RecentModel) list.getAdapter().getItem(1)).getListTimeCall());
        list.getChildAt(0).findViewById(R.id.imv_item_ltv_recents__info).performClick();
        idle();
        LinearLayout history = (LinearLayout) activity.findViewById(R.id.lnl_fragment_info__recent);
        assertEquals("Today", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("Missed", ((TextView) history.getChildAt(1).findViewById(R.id.txv_partial_item_history__type)).getText().toString());
        // A missed call lasts zero seconds and its duration shows empty, in line with
        // getHourFromSeconds(0) giving null below.
        assertEquals("", ((TextView) history.getChildAt(1).findViewById(R.id.txv_partial_item_history__call_duration)).getText().toString());
        // Only at hour 23, where the step back is a full 24 hours, does the test expect the date
        // instead of Yesterday.
        String yesterday = hour + 1 < 24 ? "Yesterday" : new SimpleDateFormat("dd/MM/yyyy").format(new Date(beforeMidnight));
        assertEquals(yesterday, ((TextView) history.getChildAt(2)).getText().toString());
    }

    @Test
    public void callsGroupByNumberTypeAndDay() {
        // The international and the local form of one number land in one group, together with the
        // next incoming call.
        PhoneHost.addCall(phone, "+84912345678", CallLog.Calls.INCOMING_TYPE, now - MINUTE, 1);
        PhoneHost.addCall(phone, "0912345678", CallLog.Calls.INCOMING_TYPE, now - 2 * MINUTE, 1);
        PhoneHost.addCall(phone, "0912345678", CallLog.Calls.OUTGOING_TYPE, now - 3 * MINUTE, 1);
        PhoneHost.addCall(phone, "0912345678", CallLog.Calls.INCOMING_TYPE, now - 400L * 24 * 60 * MINUTE, 1);
        List<RecentModel> groups = MyDataModels.getAllCallLogDetails(app);
        // Three groups result: the two recent incoming calls, the outgoing call, and the incoming
        // call 400 days back.
        assertEquals(3, groups.size());
        // The merged group shows the number in its local form.
        assertEquals("0912345678", groups.get(0).getPhoneNumber());
        assertEquals(2, groups.get(0).getListTimeCall().size());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, groups.get(1).getListTimeCall().get(0).getCallType());
        assertEquals(1, groups.get(2).getListTimeCall().size());
        // The group's phone type reads Mobile, although no contact was added for this number.
        assertEquals("Mobile", groups.get(0).getTypePhone());
        // A private caller's call, with no number, is listed and leaves the older calls listed.
        PhoneHost.addCall(phone, "", CallLog.Calls.MISSED_TYPE, now - 30 * 1000, 0);
        // A call with an empty number forms a fourth group of its own.
        assertEquals(4, MyDataModels.getAllCallLogDetails(app).size());
    }

    @Test
    public void missedCallTaskKeepsOnlyTheMissedCallsOfEachEntry() throws Exception {
        RecentModel mixed = new RecentModel();
        mixed.setPhoneNumber("555-1");
        for (int type : new int[]{CallLog.Calls.INCOMING_TYPE, CallLog.Calls.MISSED_TYPE}) {
            TimeCallModel call = new TimeCallModel();
            call.setCallType(type);
            mixed.getListTimeCall().add(call);
        }
        RecentModel answered = new RecentModel();
        // This entry holds only the incoming call it shares with the first entry, so it has no
        // missed call.
        answered.getListTimeCall().add(mixed.getListTimeCall().get(0));
        final List<List<RecentModel>> result = new ArrayList<>();
        new MissedCallTask(app, result::add).execute(Arrays.asList(mixed, answered));
        idle();
        // The entry without missed calls is dropped, and the mixed entry keeps only its missed
        // call.
        assertEquals(1, result.get(0).size());
        assertEquals("555-1", result.get(0).get(0).getPhoneNumber());
        assertEquals(Arrays.asList(mixed.getListTimeCall().get(1)), result.get(0).get(0).getListTimeCall());
    }

    @Test
    public void timeAgoAndDurationsUseTheirUnits() {
        // toTimeAgo takes milliseconds and truncates: 59999 ms is 59 seconds and 60000 ms is 1
        // minute, still with the plural unit.
        assertEquals("59 seconds", DateUtil.toTimeAgo(59999));
        assertEquals("1 minutes", DateUtil.toTimeAgo(60000));
        // One millisecond short of a day still counts in hours; 48 hours counts in days.
        assertEquals("23 hours", DateUtil.toTimeAgo(24 * 3600000L - 1));
        assertEquals("2 days", DateUtil.toTimeAgo(48 * 3600000L));
        // getHourFromSeconds takes seconds: zero gives null, 150 truncates to 2 minutes, and 3660
        // splits into hours and minutes.
        assertNull(DateUtil.getHourFromSeconds(0));
        assertEquals("59 seconds", DateUtil.getHourFromSeconds(59));
        assertEquals("2 minutes", DateUtil.getHourFromSeconds(150));
        assertEquals("1 hours 1 minutes", DateUtil.getHourFromSeconds(3660));
    }
}
