/*
 * Shows a custom, centred toast with a reward hint on the activity held by EcpmTracker, and does
 * nothing if that activity is absent. The view is inflated and the toast built on the UI thread.
 * Full-video rewards show a fixed string. Other rewards are shown at most five times in total,
 * counted in PrefStore, and their text is built from XSBusiSdk's bubble and user amount.
 */
package ui.reward;

import ads.core.EcpmTracker;
import app.device.telemetry.ToastUtil;
import app.util.helpers.Log2;
import app.util.helpers.NumberUtils;
import sdk.service.storage.PrefStore;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;

import java.lang.ref.WeakReference;

public class RewardToast {
    public static void showRewardToast(boolean fullVideo) {
        WeakReference<Activity> activityRef = EcpmTracker.activityRef;
        if (activityRef == null || activityRef.get() == null){
            return;
        }
        // From here the activity is held strongly, so it stays reachable until the runnable has
        // run.
        Activity activity = EcpmTracker.activityRef.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (!fullVideo) {
                        // The counter defaults to 1. Calls that read 1 to 5 show the toast and
                        // bump the counter, so the sixth call reads 6 and returns without a toast.
                        // Only non-full-video calls count.
                        int showRewardVideoTimes = PrefStore.getInt("showRewardVideoTimes", 1);
                        if (showRewardVideoTimes>5) {
                            return;
                        }
                        PrefStore.putInt("showRewardVideoTimes", showRewardVideoTimes+1);
                    }

                    View view = LayoutInflater.from(activity).inflate(R.layout.ppl_layout_toast_ad_rewardtip, null);
                    TextView rewardTip = view.findViewById(R.id.rewardTip);
                    if (fullVideo) {
                        rewardTip.setText(activity.getText(R.string.reward_toast_fullvideo_content));
                    } else {
                        // amount is parsed as a float in the first branch and as an int in the
                        // other. A null or non-numeric amount throws, and the catch below then
                        // skips the toast.
                        String amount = XSBusiSdk.getUserAmount();
                        if ("2".equals(IDT.getCountry())) {
                            // Example: a bubble of 100 and an amount of "37.5" give 62.5 as the
                            // remaining figure before grouping.
                            String content = "Com mais <font color='#FFFC00'>R$ " + NumberUtils.formatGrouped(String.valueOf(XSBusiSdk.getBubble() - Float.parseFloat(amount))) + "</font> , você pode sacar <br/><font color='#FFFC00'>R$ " + NumberUtils.formatGrouped(String.valueOf(XSBusiSdk.getBubble())) + "</font>";
                            rewardTip.setText(Html.fromHtml(content));
                        } else {
                            String content = "Dapatkan <font color='#FFFC00'>Rp " + NumberUtils.formatGrouped(String.valueOf(XSBusiSdk.getBubble() - Integer.parseInt(amount))) + "</font> lagi, Anda bisa mendapatkan <br/><font color='#FFFC00'>Rp 750,000</font>";
                            rewardTip.setText(Html.fromHtml(content));
                        }
                    }
                    // Built on XSBusi.context; the activity is used only for inflation and for
                    // reaching the UI thread.
                    Toast toast = new Toast(XSBusi.context);
                    ToastUtil.hookHandler(toast);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }catch (Throwable t){
                    // Any failure, parsing included, is logged only by a fixed tag, and the
                    // exception itself is not recorded.
                    Log2.logMessage("REWARDTOAST_ERROR");
                }
            }
        });
    }
}
