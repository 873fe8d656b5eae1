/*
 * A concrete dialog whose layout id is set by the caller and whose view binding is delegated to a
 * ParcelableListener. The listener is stored in the instance-state Bundle as a Parcelable and read
 * back in onCreate. It is dropped, together with the dismiss listener, when the view is destroyed.
 */
package ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class ListenerDialogFragment extends BaseDialogFragment {
    public ParcelableListener listener;


    public static ListenerDialogFragment newInstance() {
        return new ListenerDialogFragment();
    }

    @Override
    public int getLayoutId() {
        // Returns the id passed to setLayoutId or restored from saved state, so it must be set
        // before the view is created.
        return layoutId;
    }

    public ListenerDialogFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public void onBindView(ViewHolder holder, BaseDialogFragment dialog) {
        // With no listener, the layout is shown without any binding.
        if (listener != null) {
            listener.onBindView(holder, dialog);
        }
    }

    @Override
    public int getDialogTheme() {
        return theme;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored object is built by ParcelableListener.CREATOR, not the listener that
            // was saved.
            listener = savedInstanceState.getParcelable("listener");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releaseResources is an empty hook here, which subclasses can override.
        releaseResources();
        clearDismissListener();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    public void releaseResources() {

    }

    public ListenerDialogFragment setListener(ParcelableListener listener) {
        this.listener = listener;
        return this;
    }

}
