package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal ad-event listener (an ad service, not rebuilt here).
 */
public interface brj
{
}
