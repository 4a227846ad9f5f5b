package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's ad request (an ad service, not rebuilt here): a() gives the extras it
 * carries.
 */
public final class c_2
{
    private final Bundle extras = new Bundle();

    public Bundle a()
    {
        return extras;
    }
}
