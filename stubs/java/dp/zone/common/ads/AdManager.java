/*
 * Stand-in for the ad service, which is not rebuilt here: it lets the screens make their ad calls
 * and shows no ad.
 */
package dp.zone.common.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public void loadBanner(ViewGroup container) {
    }

    public void loadDialogBanner(RelativeLayout container) {
    }

    public void refresh(Activity activity) {
    }
}
