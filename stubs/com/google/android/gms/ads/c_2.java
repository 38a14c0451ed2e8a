// Stand-in for Google's ads SDK: the obfuscated class c_2, used only as the type of a field.
package com.google.android.gms.ads;

public class c_2 {
}
