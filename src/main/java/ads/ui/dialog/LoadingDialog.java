/*
 * Loading spinner dialog built through its Builder, keeping the builder's context as the host
 * context for BaseDialog's activity check. showLoading and hideLoading animate the indicator found
 * in initViews, and both do nothing before onCreate has run, while the indicator is still null.
 */
package ads.ui.dialog;

import android.content.Context;
import android.view.View;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;

public class LoadingDialog extends BaseDialog implements View.OnClickListener {

    public static class Builder {
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }

    }

    public Context context;
    public AVLoadingIndicatorView indicator;


    public LoadingDialog(Builder builder) {
        super(builder.context);
        // The same context goes to the superclass and to this field, so getHostContext returns it.
        context = builder.context;
    }

    @Override
    public void initViews() {
        // Null if the layout has no view with this id, which turns both animation methods into
        // no-ops.
        indicator = findViewById(R.id.avi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_loading;
    }

    @Override
    public Context getHostContext() {
        return context;
    }


    @Override
    public void show() {
        // Passes through BaseDialog's check, so nothing shows when the activity is gone.
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    @Override
    public void onClick(View v) {
    }

    public void hideLoading(){
        if (indicator != null){
            indicator.smoothToHide();
        }
    }

    public void showLoading(){
        if (indicator != null){
            indicator.smoothToShow();
        }

    }
}
