// Stand-in for AppLovin MAX (not served here): the reward passed to onUserRewarded (type only).
package com.applovin.mediation;

public interface MaxReward {
}
