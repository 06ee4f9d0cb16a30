// Plain ad stand-in for the ad SDK behind the banner (BannerAdHandler) and the rewarded video
// (BaseAdRewardActivity): it has no ad to give, so no banner shows and no reward comes.
package plainads;

import android.content.Context;
import android.view.View;

public class PlainAds {
    public interface RewardListener {
        void onReward();

        void onNoAd(String message);
    }

    /** A banner view for the placement, or null: there is none. */
    public static View loadBanner(Context context, String placementId) {
        return null;
    }

    /** Asks for a rewarded video; the listener hears that there is no ad. */
    public static void loadRewardVideo(Context context, String placementId, RewardListener listener) {
        listener.onNoAd("no ad for " + placementId);
    }
}
