// Stand-in for the AppLovin MAX SDK (not served by a registry): the reward a rewarded ad grants.
package com.applovin.mediation;

public class MaxReward {
}
