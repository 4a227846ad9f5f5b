package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's reward callback (an ad service, not rebuilt here).
 */
public interface c
{
}
