package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.reward.a;
import com.google.android.gms.ads.reward.c;

/**
 * Stand-in for the ad SDK's interstitial engine (an ad service, not rebuilt here): it loads and
 * shows no ad, and only keeps what the facade com.google.android.gms.ads.h hands it.
 */
public class buq
{
    public final Context context;
    public a_2 adListener;
    public brj eventListener;
    public Bundle request;
    public a rewardListener;
    public c rewardCallback;
    public String adUnitId;
    public boolean a;
    public boolean b;
    public int shows;
    public final Bundle metadata = new Bundle();

    public buq(Context context)
    {
        this.context = context;
    }

    public void a(a_2 listener)
    {
        adListener = listener;
    }

    public void a(brj listener)
    {
        eventListener = listener;
    }

    public void a(Bundle request)
    {
        this.request = request;
    }

    public void a(a listener)
    {
        rewardListener = listener;
    }

    public void a(c callback)
    {
        rewardCallback = callback;
    }

    public void a(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void a(boolean value)
    {
        a = value;
    }

    public void b(boolean value)
    {
        b = value;
    }

    public Bundle a()
    {
        return metadata;
    }

    public void b()
    {
        shows++;
    }
}
