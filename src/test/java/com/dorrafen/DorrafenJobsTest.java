/*
 * Drives the plugin's dialogs, list fragment and toggle button on a Robolectric activity, working
 * their views the way a user would. Dialog tests get the tappable views from buttons(), which
 * walks the window's view tree depth-first so that list indexes follow layout order. They click by
 * index, then check the shared calls list and whether the dialog still shows. List tests attach a
 * Names fragment, feed it a Rows adapter and read the loading, empty and list visibilities. The
 * toggle test reads two private ToggleButton fields by reflection, because a click's outcome is
 * kept only there.
 */
package com.dorrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.adapter.ListAdapter;
import com.dorrafen.dialog.DialogController;
import com.dorrafen.dialog.PasswordDialog;
import com.dorrafen.dialog.PaymentDialog;
import com.dorrafen.dialog.PaymentMethodDialog;
import com.dorrafen.listfragment.BaseListFragment;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.common.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Plugin pieces on screen: dialog buttons (DOR-3), list fragment (DOR-6), toggle (DOR-7). */
@RunWith(RobolectricTestRunner.class)
public class DorrafenJobsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own set-up activity and an empty
     * calls list; dialogs and the fragment attach to this activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Each listener appends one entry, and tests compare the whole list, so entry order is the
     * order in which the listeners fired.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Records the last item click; clicked stays -1 until onListItemClick runs, so a value of 1
     * proves a click reached it.
     */
    public static class Names extends BaseListFragment<String> {
        int clicked = -1;
        ListView clickedIn;

        @Override
        public void onListItemClick(ListView parent, View view, int position, long id) {
            clicked = position;
            clickedIn = parent;
        }
    }

    /**
     * Builds a fresh TextView on every call and ignores convertView; showing getItem(position) as
     * text is enough for the fragment to tell an empty adapter from a filled one.
     */
    static class Rows extends ListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setText(getItem(position));
            return row;
        }
    }

    /** The dialog's views a user works (text fields and views that react to clicks), in layout order. */
    private static List<View> buttons(Dialog dialog) {
        List<View> found = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Pre-order walk: a view is added before its children, and siblings keep child-index order.
     * EditTexts are taken even without a click listener so that a password field gets an index
     * too.
     */
    private static void collect(View view, List<View> found) {
        if (view.hasOnClickListeners() || view instanceof EditText) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private DialogInterface.OnClickListener record(final String name) {
        // which is the button constant the dialog passes, so a positive click records "positive-1"
        // and a negative one "negative-2".
        return (dialog, which) -> calls.add(name + which);
    }

    @Test
    public void paymentDialogOptionsCallTheirListenersAndCloseOrCancelOnlyDismiss() {
        // Listeners are given as negative, positive, neutral; the expected list shows the first
        // option reaching the negative listener with -2, the second the positive with -1, and the
        // third the neutral with -3.
        PaymentDialog dialog = new PaymentDialog(activity, new DialogController(record("negative"),
                record("positive"), record("neutral")), "Card", "WeChat", "Later");
        dialog.show();
        List<View> buttons = buttons(dialog); // close, three options, cancel

        buttons.get(1).performClick();
        buttons.get(2).performClick();
        buttons.get(3).performClick();
        assertEquals(Arrays.asList("negative-2", "positive-1", "neutral-3"), calls);
        // Close is tried only after the three options, so calls holds exactly three entries; the
        // final size check proves that neither close nor cancel called a listener.
        buttons.get(0).performClick();
        assertFalse(dialog.isShowing());
        // The views collected before are reused after the second show, which works because the
        // same dialog keeps the same view objects.
        dialog.show();
        buttons.get(4).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, calls.size());
    }

    @Test
    public void paymentMethodDialogKeepsOnlyThePickedOptionAndReportsItsIndex() {
        PaymentMethodDialog dialog = new PaymentMethodDialog(activity, "Card", "WeChat", "Alipay",
                index -> calls.add("picked" + index));
        dialog.show();
        List<View> options = buttons(dialog);

        // Picking index 2 and then 0 checks both the reported index and that a second pick
        // unchecks the first.
        options.get(2).performClick();
        options.get(0).performClick();

        assertEquals(Arrays.asList("picked2", "picked0"), calls);
        assertTrue(((CompoundButton) options.get(0)).isChecked());
        assertFalse(((CompoundButton) options.get(2)).isChecked());
    }

    @Test
    public void passwordDialogHandsOnTheTypedPasswordRefreshesAndRefusesAnEmptyOne() {
        PasswordDialog dialog = new PasswordDialog(activity, password -> calls.add("confirm " + password),
                () -> calls.add("refresh"));
        dialog.show();
        List<View> views = buttons(dialog); // password, refresh, cancel, confirm

        // Confirm with an empty field must show the toast, leave the dialog open and add nothing
        // to calls.
        views.get(3).performClick();
        assertEquals("Please enter your payment password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Refresh records its call but keeps the dialog open, which is why "refresh" comes first
        // in the expected list.
        views.get(1).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) views.get(0)).setText("135790");
        views.get(3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("refresh", "confirm 135790"), calls);

        dialog.show();
        // Cancel after a re-show closes without a call, so the size stays 2.
        views.get(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, calls.size());
    }

    @Test
    public void listFragmentShowsLoadingThenEmptyThenTheListAndHandsOnItemClicks() {
        Names fragment = new Names();
        // commitNow attaches the fragment synchronously, so getView and getListView work on the
        // next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View loading = fragment.getView().findViewById(R.id.sp_baselistfragment_loading_rl);
        View empty = fragment.getView().findViewById(R.id.sp_baselistfragment_empty_tv);
        ListView list = fragment.getListView();
        assertEquals(View.VISIBLE, loading.getVisibility());

        Rows rows = new Rows();
        // An empty adapter swaps loading for the empty text; filling it through setItems then
        // shows the list, so the fragment follows the adapter's data changes.
        fragment.setListAdapter(rows);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        rows.setItems(Arrays.asList("Order 1", "Order 2"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertSame(rows, list.getAdapter());

        // Position 1 with id 1 must reach onListItemClick with that position and the fragment's
        // own ListView as parent.
        list.performItemClick(null, 1, 1);
        assertEquals(1, fragment.clicked);
        assertSame(list, fragment.clickedIn);
    }

    @Test
    public void listFragmentRefusesNoAdapterAndNoLongerFollowsAReplacedOne() {
        Names fragment = new Names();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Rows old = new Rows();
        fragment.setListAdapter(old);
        fragment.setListAdapter(new Rows());
        // Items added to the replaced adapter must leave the empty text showing, proving that only
        // the current adapter is watched.
        old.setItems(Collections.singletonList("Order 1"));

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.sp_baselistfragment_empty_tv).getVisibility());
        try {
            fragment.setListAdapter(null);
            fail("a null adapter is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void toggleButtonFlipsOnEachClickJumpingOrSliding() throws Exception {
        ToggleButton toggle = new ToggleButton(activity);
        // toggleOn and position are private and reached by reflection, so renaming either field
        // breaks this test.
        Field on = ToggleButton.class.getDeclaredField("toggleOn");
        Field position = ToggleButton.class.getDeclaredField("position");
        on.setAccessible(true);
        position.setAccessible(true);

        // With animation off a click jumps: state and position (1 for on) change at once.
        toggle.defaultAnimate = false;
        toggle.performClick();
        assertTrue(on.getBoolean(toggle));
        assertEquals(1f, position.getFloat(toggle), 0f);

        // With animation on, the state flips to off at once, but position stays 1 until the main
        // looper has run for 500 ms and then reads 0, so the slide must finish within that time.
        toggle.defaultAnimate = true;
        toggle.performClick();
        assertFalse(on.getBoolean(toggle));
        assertEquals(1f, position.getFloat(toggle), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, position.getFloat(toggle), 0f);
    }
}
