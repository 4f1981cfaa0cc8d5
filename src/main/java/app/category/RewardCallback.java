/*
 * Adapts one owner object to three callback interfaces. A reward calls the owner as a
 * RewardListener and logs a reward_earned event. Resolving a future registers a completion handler
 * on the owner as a Deferred, built from the given completer. A device action runs the owner as a
 * Runnable, skipping it when null.
 */
package app.category;

import androidx.lifecycle.T_2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.ads.AdsManager;
import app.ads.RewardListener;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

// The owner's type depends on which of the implemented interfaces the caller uses.
public final class RewardCallback implements DeviceCallback, CallbackToFutureAdapter.Resolver, OnUserEarnedRewardListener {

    public final Object owner;

    public RewardCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        ((RewardListener) this.owner).onRewardEarned();
        AdsManager.logEvent("reward_earned", "custom");
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer future) {
        Deferred deferred = (Deferred) this.owner;
        deferred.invokeOnCompletion(false, true, new T_2(future, 1, deferred));
        // CallbackToFutureAdapter uses this return value only as a label in the future's
        // description.
        return "Deferred.asListenableFuture";
    }

    @Override
    public void onDeviceAction(int i, String jid) {
        Runnable r = (Runnable) this.owner;
        if (r != null) {
            r.run();
        }
    }
}
