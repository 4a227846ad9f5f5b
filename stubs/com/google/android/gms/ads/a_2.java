package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener (an ad service, not rebuilt here).
 */
public abstract class a_2
{
}
