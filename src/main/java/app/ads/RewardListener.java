/*
 * Single-method callback fired when a rewarded ad grants its reward.
 */
package app.ads;

/**
 * Runs once the user has earned the reward of a rewarded ad.
 */
public interface RewardListener {
    void onRewardEarned();
}
