// Stand-in for the support library's obfuscated AppCompatActivity (e): a plain android.app.Activity.
package android.support.v7.app;

import android.app.Activity;

public class e extends Activity {
}
