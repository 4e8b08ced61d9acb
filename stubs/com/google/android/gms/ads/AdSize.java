// Stand-in for the ad SDK's banner size.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
