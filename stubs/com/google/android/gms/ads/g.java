// Stand-in for Google's ads SDK: the obfuscated class g, used only as the type of fields left null.
package com.google.android.gms.ads;

public class g {
}
