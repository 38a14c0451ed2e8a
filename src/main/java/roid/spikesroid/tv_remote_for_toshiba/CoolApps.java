/*
 * Shows a list of promoted apps and opens the store page of the row the user taps. onCreate fills
 * a ListView from appNames through AppPromoAdapter, and the click listener turns the row position
 * into an appId for openStoreListing. openStoreListing asks getAppLink for either a package name
 * or a web link, and storeName chooses the branch in both methods. For google and samsung it first
 * tries the store app's own URI and falls back to the web link when no activity can open it.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class CoolApps extends Activity {
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    /**
     * Chooses the package table and link format in getAppLink and the launch path in
     * openStoreListing; the handled values are google, amazon, opera, slideme and samsung, and any
     * other value leaves the link null.
     */
    String storeName = "google";
    ListView listView;
    /**
     * Eight row labels, giving positions 0 to 7 for the click listener; labels repeat, so the row
     * position, not the text, decides which app opens.
     */
    String[] appNames = {"samvoiceremote", "lgremote", "mouse", "file_transfer", "file_transfer", "file_transfer","i","j"};

    /**
     * Computes both the package name and the link on every call, then returns the package name for
     * what 1, the link for what 2 and null for any other what; for example storeName "google",
     * appId 3, what 2 gives the Play web URL ending in "id=com.example.remotes.wifi_mouse_remote".
     */
    public String getAppLink(int appId, int what) {
        String appName = null;
        // appId must be 1 to 9; any other appId, or a storeName not listed here, leaves appName
        // null.
        if(storeName.equals("google")){
            // Google package names carry no store prefix; the other store tables add one for every
            // id except 1, which has the same package in every store.
            if (appId == 1) {
                appName = "com.example.remotes.sam_voice_remote";
            } else if (appId == 2) {
                appName = "com.example.remotes.sonyy_wifi_remote";
            } else if (appId == 3) {
                appName = "com.example.remotes.wifi_mouse_remote";
            } else if (appId == 4) {
                appName = "com.example.remotes.quick_file_transfer";
            } else if (appId == 5) {
                appName = "com.example.remotes.tv_remote_for_lg";
            }
            else if (appId == 6) {
                appName = "com.example.remotes.apk_app_share";
            }
            else if (appId == 7) {
                appName = "com.example.remotes.computer_file_browser";
            }
            else if (appId == 8) {
                appName = "com.example.remotes.tv_remote_for_panasonic";
            }
            else if (appId == 9) {
                appName = "com.example.remotes.tv_remote_for_philips";
            }

        }
        else if(storeName.equals("amazon")) {
            if (appId == 1) {
                appName = "com.example.remotes.sam_voice_remote";
            } else if (appId == 2) {
                appName = "com.example.remotes.amazon_sonyy_wifi_remote";
            } else if (appId == 3) {
                appName = "com.example.remotes.amazon_wifi_mouse_remote";
            } else if (appId == 4) {
                appName = "com.example.remotes.amazon_quick_file_transfer";
            } else if (appId == 5) {
                appName = "com.example.remotes.amazon_tv_remote_for_lg";
            }
            else if (appId == 6) {
                appName = "com.example.remotes.amazon_apk_app_share";
            }
            else if (appId == 7) {
                appName = "com.example.remotes.amazon_computer_file_browser";
            }
            else if (appId == 8) {
                appName = "com.example.remotes.amazon_tv_remote_for_panasonic";
            }
            else if (appId == 9) {
                appName = "com.example.remotes.amazon_tv_remote_for_philips";
            }
        }
        else if(storeName.equals("opera")) {
            if (appId == 1) {
                appName = "com.example.remotes.sam_voice_remote";
            } else if (appId == 2) {
                appName = "com.example.remotes.opera_sonyy_wifi_remote";
            } else if (appId == 3) {
                appName = "com.example.remotes.opera_wifi_mouse_remote";
            } else if (appId == 4) {
                appName = "com.example.remotes.opera_quick_file_transfer";
            } else if (appId == 5) {
                appName = "com.example.remotes.opera_tv_remote_for_lg";
            }
            else if (appId == 6) {
                appName = "com.example.remotes.opera_apk_app_share";
            }
            else if (appId == 7) {
                appName = "com.example.remotes.opera_computer_file_browser";
            }
            else if (appId == 8) {
                appName = "com.example.remotes.opera_tv_remote_for_panasonic";
            }
            else if (appId == 9) {
                appName = "com.example.remotes.opera_tv_remote_for_philips";
            }
        }
        else if(storeName.equals("slideme")) {
            if (appId == 1) {
                appName = "com.example.remotes.sam_voice_remote";
            } else if (appId == 2) {
                appName = "com.example.remotes.slideme_sonyy_wifi_remote";
            } else if (appId == 3) {
                appName = "com.example.remotes.slideme_wifi_mouse_remote";
            } else if (appId == 4) {
                appName = "com.example.remotes.slideme_quick_file_transfer";
            } else if (appId == 5) {
                appName = "com.example.remotes.slideme_tv_remote_for_lg";
            }
            else if (appId == 6) {
                appName = "com.example.remotes.slideme_apk_app_share";
            }
            else if (appId == 7) {
                appName = "com.example.remotes.slideme_computer_file_browser";
            }
            else if (appId == 8) {
                appName = "com.example.remotes.slideme_tv_remote_for_panasonic";
            }
            else if (appId == 9) {
                appName = "com.example.remotes.slideme_tv_remote_for_philips";
            }
        }
        else if(storeName.equals("samsung")) {
            if (appId == 1) {
                appName = "com.example.remotes.sam_voice_remote";
            } else if (appId == 2) {
                appName = "com.example.remotes.samsung_sonyy_wifi_remote";
            } else if (appId == 3) {
                appName = "com.example.remotes.samsung_wifi_mouse_remote";
            } else if (appId == 4) {
                appName = "com.example.remotes.samsung_quick_file_transfer";
            } else if (appId == 5) {
                appName = "com.example.remotes.samsung_tv_remote_for_lg";
            }
            else if (appId == 6) {
                appName = "com.example.remotes.samsung_apk_app_share";
            }
            else if (appId == 7) {
                appName = "com.example.remotes.samsung_computer_file_browser";
            }
            else if (appId == 8) {
                appName = "com.example.remotes.samsung_tv_remote_for_panasonic";
            }
            else if (appId == 9) {
                appName = "com.example.remotes.samsung_tv_remote_for_philips";
            }
        }

        // The link is built after appName, so an unknown appId yields a link ending in "null".
        String link = null;
        // Chosen by a second storeName check, separate from the package table above.
        if(storeName.equals("google")){
            link = "https://play.google.com/store/apps/details?id=" + appName;
        }
        else if(storeName.equals("slideme")){
            link = "http://slideme.org/app/" + appName;
        }
        else if(storeName.equals("amazon")){
            link = "http://www.amazon.com/gp/mas/dl/android?p=" + appName;
        }
        else if(storeName.equals("opera")){
            // The opera link ignores appName, so every appId gives the same page.
            link = "http://apps.opera.com/cs_us/catalog.php?vendor_id=YOUR_VENDOR_ID" ;
        }
        else if(storeName.equals("samsung")){
            link = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + appName;
        }

        // openStoreListing uses what 1 for the store-app URI and what 2 for the web fallback.
        if (what == 1) {
            return appName;
        } else if (what == 2) {
            return link;
        }
        return null;
    }

    public void openStoreListing(int appId) {
        if(storeName.equals("google")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getAppLink(appId, 1))));
            } catch (ActivityNotFoundException anfe) {
                // The web link is opened with ACTION_VIEW, which a browser can handle; this second
                // startActivity sits outside the try.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getAppLink(appId, 2))));
            }
        }
        else if(storeName.equals("samsung")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/" + getAppLink(appId, 1))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getAppLink(appId, 2))));
            }
        }
        else {
            // amazon, opera and slideme have no store-app URI here and go straight to the web
            // link.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getAppLink(appId, 2))));
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_apps);
        context = this;

        // The layout set just above must contain a ListView with id list.
        listView = (ListView)findViewById(R.id.list);
        // Copies the fixed-size list from Arrays.asList into an ArrayList for the adapter.
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(appNames));

        final AppPromoAdapter adapter = new AppPromoAdapter(this,items);
        listView.setAdapter(adapter);
        // No row position maps to appId 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row positions do not match appId in order: position 0 opens id 2 and position 1
                // opens id 5, following the order of appNames.
                if(position == 0)openStoreListing(2);
                else if(position == 1)openStoreListing(5);
                else if(position == 2)openStoreListing(3);
                else if(position == 3)openStoreListing(4);
                else if(position == 4)openStoreListing(6);
                else if(position == 5)openStoreListing(7);

                else if(position == 6)openStoreListing(8);
                else if(position == 7)openStoreListing(9);
            }
        });
    }
}
