// Stand-in for AppLovin MAX's reward (com.applovin.mediation.MaxReward): only the type; nobody reads its label or amount.
package com.applovin.mediation;

public interface MaxReward {
}
