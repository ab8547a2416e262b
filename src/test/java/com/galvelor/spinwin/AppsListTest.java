/*
 * Drives the promotional-apps screen from the dashboard tile. The tile starts AppsListActivity,
 * and the test builds that activity from the recorded intent, lays its list out in a fixed box and
 * checks that it is a two-column grid holding three apps in order. It then checks three more
 * things: each app's install button opens that app's store page, a link that no installed app can
 * open ends in a toast, and the next button returns to MainActivity while the list screen
 * finishes.
 */
package com.galvelor.spinwin;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvelor.spinwin.activity.AppsListActivity;
import com.galvelor.spinwin.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotional apps, opened from the dashboard's tile. */
public class AppsListTest extends AppTest {

    @Test
    public void promotedAppsInATwoColumnGridOpenTheirUrls() throws InterruptedException {
        loggedIn("9600000001");
        MainActivity main = openDashboard();
        tap(main, R.id.ly_promotional_apps);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AppsListActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric records a started activity without launching it, so the intent is replayed
        // into a newly built AppsListActivity.
        AppsListActivity apps = Robolectric.buildActivity(AppsListActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.lv_promotional);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // RecyclerView creates its child views only after it is measured and laid out; in a box
        // 480 wide the first two cells share a row and the third wraps to the next.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(3, list.getChildCount());
        String[] names = {"Quiz Quest", "Coin Drop Rush", "Daily Word Puzzle"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_appName)).getText().toString());
        }
        assertEquals("two side by side", list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(0).getLeft() < list.getChildAt(1).getLeft());
        assertTrue("the third on the next row", list.getChildAt(2).getTop() > list.getChildAt(0).getTop());

        // Child 1 is the second app, so its install button must open that app's Play page and no
        // other.
        list.getChildAt(1).findViewById(R.id.bt_install).performClick();
        Intent install = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.coindroprush", install.getDataString());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, and tapping the first item must end in the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).performClick();
        assertEquals("no app can open it", apps.getString(R.string.no_app_to_open_link), lastToast());

        // The next button must start MainActivity and also finish the list screen.
        tap(apps, R.id.bt_goto_next);
        assertEquals(MainActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(apps.isFinishing());
    }
}
