/*
 * Binds a dialog's views and can be stored in a Bundle. writeToParcel writes nothing, so no state
 * of a subclass survives saving. CREATOR always rebuilds an anonymous listener whose onBindView
 * dismisses the dialog. A ListenerDialogFragment recreated from saved state therefore closes
 * itself as soon as it binds its view.
 */
package ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableListener implements Parcelable {
    public ParcelableListener() {
    }

    public ParcelableListener(Parcel source) {
    }

    public abstract void onBindView(ViewHolder holder, BaseDialogFragment dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<ParcelableListener> CREATOR = new Creator<ParcelableListener>() {
        @Override
        public ParcelableListener createFromParcel(Parcel source) {
            return new ParcelableListener(source) {
                @Override
                public void onBindView(ViewHolder holder, BaseDialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }
            };
        }

        @Override
        public ParcelableListener[] newArray(int size) {
            return new ParcelableListener[size];
        }
    };
}
