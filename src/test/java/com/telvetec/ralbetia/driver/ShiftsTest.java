/*
 * The shift list is a ViewPager of three DriverServicesFragment tabs, held in the child manager of
 * the fragment in the main container. openTab selects a page, idles the looper and waits until its
 * ListView has items. rows discounts footer views, date renders one row fresh and reads its
 * address text, and shown joins every row's address in order. Together they check tab contents,
 * survival of recreation, paging by scrolling, and refreshes that overlap a page load.
 */
package com.telvetec.ralbetia.driver;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.screen.services.DriverServicesFragment;
import com.telvetec.ralbetia.driver.screen.places.PlacesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's shifts from the main screen's menu: next, past and cancelled, and the stops of one. */
@RunWith(RobolectricTestRunner.class)
public class ShiftsTest extends AppTestBase {

    private MainActivity main;

    /**
     * The wait needs at least one adapter item, so this helper cannot open a tab expected to be
     * empty; await would run out instead.
     */
    private ListView openTab(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tab(position).getView().findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private DriverServicesFragment tab(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
        // which is how a tab is found without a reference to its adapter.
        return (DriverServicesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * A ListView's wrapping adapter counts footer views too. Subtracting them leaves only shift
     * rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String date(ListView list, int row) {
        // Passing null as the convert view builds a new row from the adapter, so rows not on
        // screen can be read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textView_address)).getText().toString();
    }

    @Test
    public void eachTabListsItsShiftsAndARowOpensItsStops() {
        main = signInToMain("anna.martin@example.org");
        // While the first page is on its way, the driver swipes to the last tab and back: both lists come.
        synchronized (backend) {
            shadowOf(main).clickMenuItem(R.id.action_services);
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = main.findViewById(R.id.viewpager);
            // false turns off the scroll animation, so each page change takes effect at once.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            pager.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView next = openTab(0);
        // The seed gives two upcoming shifts, one past and one cancelled.
        assertEquals(2, rows(next));
        assertTrue(date(next, 0).contains("1 Depot Road"));
        assertEquals(1, rows(openTab(1)));
        ListView cancelled = openTab(2);
        assertEquals(1, rows(cancelled));
        // Turned sideways, the screen comes back with its lists.
        main = mainScreen.recreate().get();
        assertEquals(2, rows(openTab(0)));

        ListView past = openTab(1);
        // Clicking a past shift's cell starts PlacesActivity, which is launched by hand from the
        // recorded intent.
        past.getAdapter().getView(0, null, past).findViewById(R.id.cell).performClick();
        PlacesActivity places = start(PlacesActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView stops = places.findViewById(R.id.recyclerView);
        // The shift has three stops. The second is "Hospital" with 2 pickups, and the first shows
        // parking info.
        await(() -> stops.getChildCount() == 3);
        View hospital = stops.getChildAt(1);
        assertEquals("Hospital", ((TextView) hospital.findViewById(R.id.tv_node_name)).getText().toString());
        assertEquals("2", ((TextView) hospital.findViewById(R.id.textView_passenger_number_pickup)).getText().toString());
        assertEquals(View.VISIBLE, stops.getChildAt(0).findViewById(R.id.tv_info_parking).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageFromWhereTheFirstEnded() {
        JsonArray shifts = backend.state.getAsJsonArray("shifts");
        JsonObject model = shifts.get(1).getAsJsonObject();
        // Adds 11 copies of the second shift, with ids 100 to 110 and addresses "Stop 0" to "Stop
        // 10". Upcoming shifts then total 2 + 11 = 13, of which the first page shows 10.
        for (int i = 0; i < 11; i++) {
            JsonObject shift = model.deepCopy();
            shift.addProperty("id", 100 + i);
            shift.addProperty("departure_address", "Stop " + i);
            shifts.add(shift);
        }
        main = signInToMain("anna.martin@example.org");
        shadowOf(main).clickMenuItem(R.id.action_services);
        ListView next = openTab(0);
        assertEquals(10, rows(next));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting the index just past the last row scrolls to the end, which should load the
            // next page. It is retried inside the poll until the 3 remaining rows arrive, the last
            // being "Stop 10" at index 12.
            next.setSelection(rows(next));
            return rows(next) == 13;
        });
        assertEquals(13, rows(next));
        assertTrue(date(next, 12).contains("Stop 10"));

        // A pull to refresh while the next page is still on its way: the fresh pages show, once each and in order.
        String shown = shown(next);
        DriverServicesFragment tab = tab(0);
        // A refresh drops back to the first page, so the test waits for 10 rows before scrolling
        // to the end again. The second refresh then overlaps the next page's load.
        tab.fetchData();
        await(() -> rows(next) == 10);
        next.setSelection(rows(next));
        shadowOf(Looper.getMainLooper()).idle();
        tab.fetchData();
        // There is no single end state to poll for, so the test waits a fixed second for late
        // answers to land.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        // The final rows must number at least 10 and be a prefix of the earlier 13-row listing, so
        // a row shown twice or out of order fails. The message shows the current rows.
        assertTrue(shown(next), rows(next) >= 10 && shown.startsWith(shown(next)));
    }

    private static String shown(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int row = 0; row < rows(list); row++) shown.append(date(list, row)).append('|');
        return shown.toString();
    }
}
