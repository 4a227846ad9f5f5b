/*
 * Wraps one buq instance, created from the context, and forwards each call to that shared field.
 * Setters pass listeners, callbacks, the ad unit string and flags through, and b() returns the
 * Bundle that buq supplies. Only the listener setter adds logic of its own.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.a;
import com.google.android.gms.ads.reward.c;
import com.google.android.gms.internal.ads.brj;
import com.google.android.gms.internal.ads.buq;

public final class h{
  private final buq a;

  public h(Context context) {
    a = new buq(context);
    com.google.android.gms.common.internal.i.a(context, "Context cannot be null");
  }

  public final void a() {
    a.b();
  }

  /**
   * The listener is always forwarded once through the general overload. If it is also a brj, it is
   * passed a second time through the brj overload. A null listener sends null to that overload
   * too. A non-null listener that is not a brj never reaches the brj overload.
   */
  public final void a(a_2 adListener) {
    a.a(adListener);
    if (adListener != null && (adListener instanceof brj)) {
      a.a((brj)adListener);
      return;
    }if (adListener == null) {
      a.a((brj)null);
    }
  }

  public final void a(c_2 adMetadataSource) {
    // adMetadataSource must be non-null, because its a() result is read before anything is
    // forwarded.
    a.a(adMetadataSource.a());
  }

  public final void a(a rewardListener)
  {
    this.a.a(rewardListener);
  }

  public final void a(c callback) {
    a.a(callback);
  }

  public final void a(String adUnitId) {
    a.a(adUnitId);
  }

  public final void a(boolean enabled) {
    a.a(true);
  }

  public final Bundle b() {
    return a.a();
  }

  public final void b(boolean value)
  {
    a.b(value);
  }
}
