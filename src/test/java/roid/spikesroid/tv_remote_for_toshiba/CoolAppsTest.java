/*
 * Checks that a tap on the first CoolApps entry opens its store page, and that the web address is
 * used when no app takes the store link.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolAppsTest {

	@Test
	public void tapOpensTheStorePageOrTheBrowserWithoutAStore() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.coolAppsBtn).performClick();
		CoolApps coolApps = Robolectric.buildActivity(CoolApps.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView list = (ListView) coolApps.findViewById(R.id.list);
		// Without the activity check, Robolectric records the store intent even though nothing
		// handles it.
		list.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.remotes.sonyy_wifi_remote", shadowOf(coolApps).getNextStartedActivity().getDataString());

		// Without a store app only the browser takes the link
		String web = "https://play.google.com/store/apps/details?id=com.example.remotes.sonyy_wifi_remote";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// From here startActivity fails for intents that no registered activity resolves, so the
		// store link fails and only the browser registered above can take the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(null, 0, 0);
		assertEquals(web, shadowOf(coolApps).getNextStartedActivity().getDataString());
	}
}
