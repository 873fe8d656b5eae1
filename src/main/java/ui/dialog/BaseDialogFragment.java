/*
 * Base class for dialog fragments whose window size, position, dimming, animation, keyboard mode,
 * cancel behaviour and Back-key behaviour are held in public fields. These fields are saved to the
 * instance-state Bundle and read back in onCreate, so they survive recreation. Subclasses supply
 * the layout id and bind its views: onCreateView inflates the layout and passes a ViewHolder to
 * onBindView. onStart applies the fields to the window each time the fragment starts, so values
 * set through the chained setters before show take effect then. Showing and dismissal are reported
 * to the static list of weakly held VisibilityListeners, and dismissal also goes to the
 * per-instance dismissListener.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrera.android.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseDialogFragment extends DialogFragment {



    /**
     * Horizontal margin in dp, used only when width is 0, where it is taken off each side of the
     * screen width.
     */
    public int margin;
    /**
     * 0 means screen width minus both margins, -1 and -2 are the special cases in
     * applyWindowParams, and any other value is a size in dp.
     */
    public int width;
    /**
     * 0 wraps the content, -2 fills the parent with the decor padding removed, and any other value
     * is treated as dp.
     */
    public int height;
    public float dimAmount = 0.5f;
    public boolean showBottom;
    public boolean outCancel = true;
    /**
     * When true, pressing Back on the dialog also finishes the host activity.
     */
    public boolean activityFinish;
    public int animStyle;
    public int layoutId;
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    public int theme = R.style.Theme_Dialog;

    /**
     * Called from every onResume until the dialog is dismissed, which clears it.
     */
    public Callback showCallback;
    public DismissCallback dismissListener;

    /**
     * Static, so every registered listener hears about showing and dismissal of any dialog of this
     * type. Null and collected entries are pruned while notifying.
     */
    public static ArrayList<WeakReference<VisibilityListener>> callbacks = new ArrayList<>();

    /**
     * Called by the dialog's show listener; notifies every live VisibilityListener.
     */
    public static void dispatchShow(BaseDialogFragment fragment) {
        fragment.notifyListenersShown();
    }

    public int getDialogTheme() {
        return theme;
    }

    public interface VisibilityListener {
        void onShown();

        void onDismissed();
    }

    private void notifyListenersShown() {
        // Entries are removed through the iterator, so pruning during the walk does not throw
        // ConcurrentModificationException.
        Iterator<WeakReference<VisibilityListener>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<VisibilityListener> next = iterator.next();
            if (next == null || next.get() == null) {
                iterator.remove();
            } else {
                next.get().onShown();
            }
        }
    }

    private void notifyListenersDismissed() {
        // Same walk as notifyListenersShown, calling onDismissed instead.
        Iterator<WeakReference<VisibilityListener>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<VisibilityListener> next = iterator.next();
            if (next == null || next.get() == null) {
                iterator.remove();
            } else {
                next.get().onDismissed();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener fires when the dialog window actually appears, which is later than the
        // commit made in show().
        getDialog().setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dispatchShow(BaseDialogFragment.this);
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back every key written by onSaveInstanceState; on a fresh start the field
        // initialisers and any setter calls stand.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            activityFinish = savedInstanceState.getBoolean("activity_finish");
            softInputMode = savedInstanceState.getInt("soft_input");
            theme = savedInstanceState.getInt("theme");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }
        // Read after the saved theme is restored, so a recreated dialog keeps its theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the subclass's id so that onSaveInstanceState saves the layout that was actually
        // inflated.
        layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        onBindView(ViewHolder.wrap(view), this);
        return view;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The per-instance listener runs first. showCallback is then cleared so a later onResume
        // cannot fire it again. The static listeners hear of the dismissal only after the
        // framework has handled it.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        showCallback = null;
        super.onDismiss(dialogInterface);
        notifyListenersDismissed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showCallback != null) {
            showCallback.call();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match those read in onCreate.
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancel);
        outState.putBoolean("activity_finish", activityFinish);
        outState.putInt("theme", theme);
        outState.putInt("soft_input", softInputMode);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window settings are reapplied after returning from the
        // background or after recreation.
        applyWindowParams();
    }

    /**
     * Copies the fields onto the window attributes. When the dialog has no window, only
     * cancelability and the key listener are set.
     */
    public final void applyWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // a width of -1 wraps the content, a width of -2 fills the parent
            if (width == 0) {
                // Example: if dpToPx(16) returns 48 on a 1080 px wide screen, the width is 1080 -
                // 2*48 = 984 px.
                params.width = DisplayUtil.getScreenWidth(getContext())
                        - 2 * DisplayUtil.dpToPx(getContext(), margin);
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width= DisplayUtil.dpToPx(getContext(),width);
            }
            // A height of -1 falls through to the dp branch, like any other nonzero value besides
            // -2.
            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                window.getDecorView().setPadding(0,0,0,0);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height= DisplayUtil.dpToPx(getContext(),height);
            }
            window.setWindowAnimations(animStyle);
            window.setSoftInputMode(softInputMode);
            window.setAttributes(params);
        }
        // Controls both Back and touches outside the window.
        setCancelable(outCancel);
        getDialog().setOnKeyListener(this::onDialogKey);
    }

    public abstract int getLayoutId();

    public abstract void onBindView(ViewHolder holder, BaseDialogFragment dialog);

    /**
     * Setters return this so calls can be chained before show.
     */
    public BaseDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /**
     * Returning false leaves the key to the dialog, so Back still closes it when it is cancelable.
     * A repeat count of 0 skips auto-repeated events while the key is held.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (activityFinish && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return false;
    }

    public BaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialogFragment setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public void clearDismissListener() {
        dismissListener = null;
    }

    /**
     * If this instance is already attached, it is first removed synchronously and then re-added
     * with the current time in milliseconds as its tag. commitAllowingStateLoss lets the call go
     * through after the host has saved its state.
     */
    public BaseDialogFragment show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAdded()) {
            fragmentManager.beginTransaction().remove(this).commitNow();
        }
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }

}
