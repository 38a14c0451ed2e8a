// Stand-in for Google's ads SDK: AdListener; a() is the obfuscated name of onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
