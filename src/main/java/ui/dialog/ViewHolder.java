/*
 * Wraps an inflated view and caches child lookups by id in a SparseArray.
 */
package ui.dialog;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public View itemView;
    public SparseArray<View> views;

    public ViewHolder(View view) {
        itemView = view;
        views = new SparseArray<>();
    }

    public static ViewHolder wrap(View view) {
        return new ViewHolder(view);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller's assignment. A failed lookup caches null, which counts as a miss, so that id is
     * searched again on the next call.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

}
