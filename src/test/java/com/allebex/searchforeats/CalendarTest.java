/*
 * Exercises the home screen's calendar tab, the per-day event list and event alarms under
 * Robolectric, against the database node at EVENTS. Each test seeds that node through events()
 * before building any screen. It then acts through views, touch events and dialog buttons, and
 * checks both the views and the stored data. A pass call sits between an action and its checks so
 * that database listeners and posted work can deliver first. Two tests then destroy a screen and
 * write again, to show that closed activities stop reacting.
 */
package com.allebex.searchforeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allebex.searchforeats.Calendar.Event;
import com.allebex.searchforeats.Calendar.UserEvents;
import com.allebex.searchforeats.Home.BaiscHome;
import com.allebex.searchforeats.Splash.Splash;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarTest extends AppTestBase {

    /**
     * One hour in milliseconds; event times are built as a day's start plus a multiple of this.
     */
    static final long HOUR = 3_600_000L;
    /**
     * Database path of the local user's event list; both events() and read(EVENTS) use it.
     */
    static final String EVENTS = "Users/local-user/events";

    /** An event added in the dialog is a dot on its day under the month title; a tap on the day lists that day's events only. */
    @Test
    public void addEventAndOpenItsDay() {
        Calendar day = Calendar.getInstance();
        // The seeded event is 72 hours earlier, so it falls on another day; the day list checked
        // at the end must leave it out.
        events().setValue(List.of(new Event(1, day.getTimeInMillis() - 72 * HOUR, "Older")));
        BaiscHome home = Robolectric.buildActivity(BaiscHome.class).setup().get();
        ((TabLayout) home.findViewById(R.id.Hometab)).getTabAt(3).select();
        pass(500);
        // The calendar tab titles the current month, for example "May - 2030".
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(day.getTime()), text(home, R.id.month_and_year));
        home.findViewById(R.id.add_event_btn).performClick();
        pass(200);
        // The add-event form is the view of the fragment that the add button registered under this
        // tag.
        View form = home.getSupportFragmentManager().findFragmentByTag("").getView();
        ((EditText) form.findViewById(R.id.add_event_text)).setText("Dinner at Sakura");
        ((DatePicker) form.findViewById(R.id.add_event_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        form.findViewById(R.id.add_event_save).performClick();
        pass(500);

        CompactCalendarView calendar = home.findViewById(R.id.compactcalendar_view);
        assertEquals("Dinner at Sakura", calendar.getEvents(day.getTime()).get(0).getData());
        // Two children: the seeded "Older" event plus the one just saved.
        assertEquals(2, read(EVENTS).getChildrenCount());
        // Drawing once lays the month out, so the tap below lands on real day cells.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Grid cell of today in a week-row layout, starting at cell 0 for Sunday of the first row.
        // The second term is the weekday column of the 1st of the month. Example: the 14th on a
        // Tuesday (DAY_OF_WEEK 3) gives (3 - 0 + 7) % 7 = 3 for the 1st, so cell = 13 + 3 = 16,
        // which is row 2, column 2.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + (day.get(Calendar.DAY_OF_WEEK) - day.get(Calendar.DAY_OF_MONTH) % 7 + 7) % 7;
        int w = calendar.getWidth() / 7, h = calendar.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Taps the centre of the cell. The y coordinate adds one row height to step past the
            // weekday header row.
            calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell % 7 * w + w / 2f, (cell / 7 + 1) * h + h / 2f, 0));
        }
        UserEvents events = next(home, UserEvents.class);
        pass(1200);
        // The day list is titled with month and day of month, for example "May - 14".
        assertEquals(new SimpleDateFormat("MMMM - dd").format(day.getTime()), text(events, R.id.page_title_calendar));
        RecyclerView list = events.findViewById(R.id.eventsRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dinner at Sakura", ((TextView) list.getChildAt(0).findViewById(R.id.event_text)).getText().toString());
    }

    /** Delete then "No" keeps the event; Delete then "Yes" removes it from the database and the list; once the last is gone, so is the calendar's dot; a closed calendar no longer follows the events. */
    @Test
    public void deleteEventAfterYes() {
        // A fixed future day, so both seeded events (10:00 and 19:00) fall on it whatever today
        // is.
        long day = new GregorianCalendar(2030, Calendar.MAY, 14).getTimeInMillis();
        events().setValue(List.of(new Event(1, day + 10 * HOUR, "Brunch"), new Event(1, day + 19 * HOUR, "Dinner")));
        ActivityController<BaiscHome> screen = Robolectric.buildActivity(BaiscHome.class).setup();
        BaiscHome home = screen.get();
        ((TabLayout) home.findViewById(R.id.Hometab)).getTabAt(3).select();
        UserEvents events = Robolectric.buildActivity(UserEvents.class, new Intent(app, UserEvents.class)
                .putExtra("header", "May - 14").putExtra("dateclicked", day)).setup().get();
        pass(1200);
        RecyclerView list = events.findViewById(R.id.eventsRecyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The adapter's row order is not assumed; whichever event sits in row 0 gets deleted, and
        // kept names the other one.
        String kept = "Brunch".equals(((TextView) row.findViewById(R.id.event_text)).getText().toString()) ? "Dinner" : "Brunch";
        // "No" runs first. The assertions at the top of the next pass confirm that both events
        // survived it; the "Yes" pass then deletes the same row.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(2, read(EVENTS).getChildrenCount());
            row.findViewById(R.id.event_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            pass(200);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // After the delete, the remaining event is stored again as a list, so it sits at index 0.
        assertEquals(kept, read(EVENTS).child("0/data").getValue());
        assertEquals("Deleted...", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(200);
        // Deleting the last event removes the node itself, not just its children.
        assertFalse(read(EVENTS).exists());
        CompactCalendarView calendar = home.findViewById(R.id.compactcalendar_view);
        assertEquals(0, calendar.getEvents(day).size());

        // With the home screen destroyed, the new "Lunch" event on the same day must not reach the
        // calendar.
        screen.pause().stop().destroy();
        events().setValue(List.of(new Event(1, day + 12 * HOUR, "Lunch")));
        pass(200);
        assertEquals(0, calendar.getEvents(day).size());
    }

    /** On a slow network, the day's events are listed once they arrive. */
    @Test
    public void slowDayEvents() {
        long day = new GregorianCalendar(2030, Calendar.MAY, 14).getTimeInMillis();
        events().setValue(List.of(new Event(1, day + 10 * HOUR, "Brunch")));
        // The latency is set after seeding, so only the day screen's read is delayed. pass(2500)
        // covers the 1500 ms.
        FirebaseDatabase.setLatencyForTest(1500);
        UserEvents events = Robolectric.buildActivity(UserEvents.class, new Intent(app, UserEvents.class)
                .putExtra("header", "May - 14").putExtra("dateclicked", day)).setup().get();
        pass(2500);
        assertEquals(1, ((RecyclerView) events.findViewById(R.id.eventsRecyclerView)).getAdapter().getItemCount());
    }

    /** A future event gets an alarm at its time, a past one none; the alarm posts "Today's Event !" with the event's latest description, whose tap opens Splash; a closed home screen sets no more alarms. */
    @Test
    public void futureEventAlarmNotifies() throws Exception {
        // Two hours ahead, so "Gone" at future - 4h lies two hours in the past and gets no alarm.
        long future = System.currentTimeMillis() + 2 * HOUR;
        events().setValue(List.of(new Event(1, future - 4 * HOUR, "Gone"), new Event(1, future, "Tasting at Sakura")));
        ActivityController<BaiscHome> home = Robolectric.buildActivity(BaiscHome.class).setup();
        pass(200);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(future, alarms.get(0).getTriggerAtMs());
        // Changing only the description must leave one alarm, not add a second.
        events().child("1/data").setValue("Omakase at Sakura");
        pass(200);
        alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());

        alarms.get(0).operation.send();
        pass(200);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // Title, text and channel id are joined into one string so that a single assertion
        // compares all three.
        assertEquals("Today's Event ! Omakase at Sakura Events", n.extras.getString(Notification.EXTRA_TITLE) + " "
                + n.extras.getString(Notification.EXTRA_TEXT) + " " + n.getChannelId());
        n.contentIntent.send();
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After the home screen is destroyed, the new event at future + 1h must not add an alarm.
        home.pause().stop().destroy();
        events().child("2").setValue(new Event(1, future + HOUR, "Late show"));
        pass(200);
        assertEquals(1, alarmManager.getScheduledAlarms().size());
    }

    /**
     * Fresh reference to the event list for each write, from the shared database instance.
     */
    private static DatabaseReference events() {
        return FirebaseDatabase.getInstance().getReference(EVENTS);
    }
}
