// Stand-in for Google Mobile Ads' NativeAd: only the type; no native ad is loaded here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
