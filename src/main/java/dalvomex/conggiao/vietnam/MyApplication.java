package dalvomex.conggiao.vietnam;

import android.app.Activity;
import android.app.Application;

/**
 * The application, which owns the app-open ad step. Ads are a stand-in here: none is ever served.
 */
public class MyApplication extends Application {

    /**
     * Told when the app-open ad step is over.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Shows the app-open ad when one is loaded; no ad ever is, so the step ends at once.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // Called at once on the caller's thread, before this method returns.
        listener.onShowAdComplete();
    }
}
