package app.category;

import androidx.lifecycle.T_2;

import app.ads.AdsManager;
import app.ads.RewardListener;
import core.RewardEarnedListener;
import futures.FutureCompleter;
import futures.FutureResolver;
import jobs.DeferredResult;
import jobs.WorkHandle;

// The owner's type depends on which of the implemented interfaces the caller uses.
public final class RewardCallback implements DeviceCallback, FutureResolver, RewardEarnedListener {

    public final Object owner;

    public RewardCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardEarned() {
        ((RewardListener) this.owner).grantReward();
        AdsManager.logEvent("reward_earned", "custom");
    }

    @Override
    public Object resolveFuture(FutureCompleter future) {
        WorkHandle deferred = (DeferredResult) this.owner;
        deferred.onComplete(false, true, new T_2(future, 1, deferred));
        return "Deferred.asListenableFuture";
    }

    @Override
    public void onDeviceAction(int i, String jid) {
        // Here the owner is a Runnable. A null owner makes the action a no-op, and both arguments
        // are ignored.
        Runnable r = (Runnable) this.owner;
        if (r != null) {
            r.run();
        }
    }
}
