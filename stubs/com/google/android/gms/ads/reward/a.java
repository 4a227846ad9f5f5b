package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's reward listener (an ad service, not rebuilt here).
 */
public interface a
{
}
