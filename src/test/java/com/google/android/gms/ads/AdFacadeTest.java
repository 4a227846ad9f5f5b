/*
 * Builds an h on the Robolectric application and asserts on the buq held in its field a: after
 * a(listener) both adListener and eventListener hold that one listener, after a((a_2) null) both
 * are null, and after a(false) the flag a is still true.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.ads.brj;
import com.google.android.gms.internal.ads.buq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest
{
    /**
     * Extends a_2 and implements brj, so the same instance is passed to a and compared with both
     * fields.
     */
    static class Listener extends a_2 implements brj
    {
    }

    @Test
    public void listenerIsRegisteredTwiceNullClearsBothAndImmersiveIsAlwaysOn()
    {
        h ad = new h(RuntimeEnvironment.getApplication());
        buq engine = ReflectionHelpers.getField(ad, "a");
        Listener listener = new Listener();

        ad.a(listener);
        assertSame(listener, engine.adListener);
        assertSame(listener, engine.eventListener);
        ad.a((a_2) null);
        assertNull(engine.adListener);
        assertNull(engine.eventListener);
        ad.a(false);
        assertTrue(engine.a);
    }
}
