package com.google.android.gms.common.internal;

/**
 * Stand-in for the ad SDK's precondition helper: a() throws with the message when the value is
 * null, else hands the value back.
 */
public final class i
{
    public static <T> T a(T value, Object message)
    {
        if (value == null)
        {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
