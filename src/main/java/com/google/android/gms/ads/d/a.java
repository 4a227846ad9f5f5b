/*
 * Holds two classes with no fields or behavior of their own, apart from public no-argument
 * constructors. The nested class holds seven consecutive public integer constants.
 */
package com.google.android.gms.ads.d;

public final class a
{

  public static final class a_2
  {

    public static final int s1 = 2131624110;
    public static final int s2 = 2131624111;
    public static final int s3 = 2131624112;
    public static final int s4 = 2131624113;
    public static final int s5 = 2131624114;
    public static final int s6 = 2131624115;
    public static final int s7 = 2131624116;

    public a_2()
    {
    }
  }

  public a()
  {
  }
}
