/*
 * Robolectric tests for ListenerDialogFragment, whose content comes from a layout id and is filled
 * in by a ParcelableListener. tipDialog builds the dialog these tests share, and each test shows
 * it in a FragmentActivity. The tests then check the bound text, the window width and gravity, the
 * visibility callbacks, back-key handling, what a second show does, and what happens after a
 * saved-state restore. BaseDialogFragment.callbacks is static and shared by all tests, so it is
 * emptied after each one.
 */
package ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valrera.android.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;
import ui.dialog.BaseDialogFragment;
import ui.dialog.ListenerDialogFragment;
import ui.dialog.ParcelableListener;
import ui.dialog.ViewHolder;

public class ListenerDialogFragmentTest extends AppTestBase {
    @After
    public void clearListeners() {
        // The list is static, so listeners registered in one test would otherwise still hear
        // dialogs shown by the next.
        BaseDialogFragment.callbacks.clear();
    }

    private static ListenerDialogFragment tipDialog() {
        return ListenerDialogFragment.newInstance()
                .setLayoutId(R.layout.ppl_layout_toast_ad_rewardtip)
                .setListener(new ParcelableListener() {
                    @Override
                    public void onBindView(ViewHolder holder, BaseDialogFragment dialog) {
                        // The text "bound" is read back in the first test to prove the listener
                        // ran against the inflated layout.
                        holder.<TextView>findView(R.id.rewardTip).setText("bound");
                    }
                });
    }

    @Test
    public void showsTheBoundLayoutWithItsSettingsAndBackFinishesTheActivity() {
        List<String> heard = new ArrayList<>();
        BaseDialogFragment.VisibilityListener listener = new BaseDialogFragment.VisibilityListener() {
            @Override
            public void onShown() {
                heard.add("shown");
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
            }
        };
        // Cleared at once, this reference acts as a listener that has already been garbage
        // collected. With it first in the list, showing must pass over it and still reach the live
        // one.
        WeakReference<BaseDialogFragment.VisibilityListener> collected = new WeakReference<>(listener);
        collected.clear();
        BaseDialogFragment.callbacks.add(collected);
        // The local variable keeps this listener strongly reachable, so it stays live for the
        // whole test.
        BaseDialogFragment.callbacks.add(new WeakReference<>(listener));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListenerDialogFragment fragment = tipDialog();
        // With this flag set, the test expects a back press to finish the activity rather than
        // dismiss the dialog.
        fragment.activityFinish = true;
        fragment.setWidth(300).setShowBottom(true).setOutCancel(false).show(activity.getSupportFragmentManager());
        // Idling the main looper runs the work posted by show, so the dialog exists and is bound
        // before it is read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertEquals("bound", ((TextView) dialog.findViewById(R.id.rewardTip)).getText().toString());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is given in dp and expected in pixels: at density 2.0, 300 becomes 600.
        assertEquals(Math.round(300 * activity.getResources().getDisplayMetrics().density), params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Exactly one "shown" and no "dismissed" proves the cleared reference was skipped and the
        // live listener heard the show only once.
        assertEquals(List.of("shown"), heard);
        // A full press needs both the down and the up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Back finishes the activity but leaves the dialog on screen.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void showingAnAddedDialogAgainShowsItOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListenerDialogFragment fragment = tipDialog();
        fragment.show(activity.getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        // The fragment is already added, so this show must not add it a second time.
        fragment.show(activity.getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(fragment), activity.getSupportFragmentManager().getFragments());
        assertTrue(fragment.getDialog().isShowing());
    }

    /**
     * Simulates a process restart to check that a dialog recreated from saved state does not come
     * back on screen.
     */
    @Test
    public void aDialogRestoredFromSavedStateDismissesItself() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        tipDialog().show(controller.get().getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        // Writing the bundle into a Parcel and reading it back marshals it as a real restore
        // would; setDataPosition(0) rewinds before the read.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        shadowOf(getMainLooper()).idle();
        // The recreated fragment is expected to remove itself, leaving the manager empty.
        assertTrue(restored.getSupportFragmentManager().getFragments().isEmpty());
    }
}
