package roid.spikesroid.tv_remote_for_toshiba;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Both methods return 0 for not connected, 1 for mobile and 2 for Wi-Fi.
 */
@SuppressWarnings("deprecation")
public class NetworkHelper 
{
	private Context context;
	
	public NetworkHelper(Context context)
	{
		this.context=context;
			
	}
	/**
	 * Checks the mobile and Wi-Fi networks by state, but only when some network is active. Mobile
	 * wins if both are connected.
	 */
	public int getNetworkTypeByState() 
	{
		int networkType = 0; // Not Connected

		ConnectivityManager connManager = null;
		try
		{
			connManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = connManager.getActiveNetworkInfo();
		if (active == null) 
		{
			
		}
		else
		{
			NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo returns null on devices without that transport. No mobile radio (a
			// Wi-Fi-only tablet) goes on to the Wi-Fi check; a null Wi-Fi info throws a
			// NullPointerException, which is caught and counts as not connected.
			if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) 
			{
				networkType = 1; // Mobile
			} 
			else
			{
				NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifi.getState() == NetworkInfo.State.CONNECTED) 
				{
					networkType = 2; // WIFI
				} 
			}
		}
		}
		catch(NullPointerException exception)
		{
			// treated as not connected
		}
		return networkType;
	}
	public int getNetworkType()
	{
		int netType=0;//netType=0 means not connected
		try
		{
		ConnectivityManager connectivity  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
		  NetworkInfo myNetworkInfo=connectivity.getActiveNetworkInfo();
		  
		  
		if (myNetworkInfo != null)
		{
			int netTypeInt=myNetworkInfo.getType();
			String netTypeName=myNetworkInfo.getTypeName();
			boolean netTypeConn=myNetworkInfo.isConnected();
			// Any other type, such as ethernet, returns 0.
			if(netTypeInt==ConnectivityManager.TYPE_MOBILE &&netTypeConn)
			{
				netType=1;//Mobile
			}
			else if(netTypeInt==ConnectivityManager.TYPE_WIFI &&netTypeConn)
			{
				netType=2;//WIFI
			}
		
		}
		}
		}
		
		catch (NullPointerException exception)
		{
			// treated as not connected
		}
		return netType;

	}
	
		
	}
