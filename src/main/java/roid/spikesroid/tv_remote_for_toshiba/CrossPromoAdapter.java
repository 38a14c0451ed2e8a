/*
 * Renders a themed list of promoted apps where each row's content is picked by a string code
 * stored in the items list rather than by position, so the caller controls order and selection.
 * The constructor snapshots items into itemsArray and records the style; getView inflates or
 * recycles a cross_promo_list_row, and bindView then applies the style's colours and backgrounds
 * and the code's image, title and description. getCount reads the live list while bindView indexes
 * the snapshot, so the list must not grow after construction or a high position runs past the
 * array.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CrossPromoAdapter extends BaseAdapter 
{
	/**
	 * Copy of items taken once in the constructor; bindView reads the codes from here.
	 */
	String itemsArray[] = null; 
	Context context = null;
	ArrayList<String> items = null;
	/**
	 * 1 selects the white theme and 2 the black one; any other value leaves both row and thumbnail
	 * backgrounds at resource 0 and the text colours at the layout defaults.
	 */
	int layoutStyle;
	private LayoutInflater inflater = null;

	public CrossPromoAdapter(Activity act, ArrayList<String> items,int style) 
	{
	    this.context = act;
	    this.inflater = act.getLayoutInflater();
	    this.items = items;
	    itemsArray = items.toArray(new String[items.size()]);
	    layoutStyle=style;
	   

	}

	private static class ViewHolder 
	{	
	    TextView titleView;

	}


	/**
	 * Styles first, then content. Entries must be non-null, since each test calls equals on the
	 * entry itself, and codes outside "1" to "15" leave image and text unchanged. For example
	 * items ["11", "3"] show the Toshiba remote in row 0 and the battery indicator in row 1.
	 */
	public  void bindView(View view, int positionIndex ) 
	{
		final ImageView image = (ImageView) view.findViewById(R.id.list_image);
        TextView title = (TextView) view.findViewById(R.id.title);
      	TextView description=(TextView) view.findViewById(R.id.artist);
      	LinearLayout thumbnail=(LinearLayout) view.findViewById(R.id.thumbnail);
      	// The two flags are exclusive, so at most one colour scheme is applied per row.
      	boolean whiteCriteria=(layoutStyle==1);//white
      	boolean blackCriteria=(layoutStyle==2);//black
      	// Zero stays in both ids when neither style matches; setBackgroundResource(0) then removes
      	// the background rather than failing.
      	int rowLayout=0;
      	int thumb = 0;
        if(whiteCriteria)
        {
			title.setTextColor(Color.parseColor("#57696F"));
			description.setTextColor(Color.parseColor("#57696F"));
			rowLayout=R.drawable.list_selector_white;
			thumb=R.drawable.image_bg_white;
           	
           
        }
        else if(blackCriteria)
        {
        	title.setTextColor(Color.parseColor("#9D9D9D"));
       		description.setTextColor(Color.parseColor("#9D9D9D"));
       		rowLayout=R.drawable.list_selector_black;
       		thumb=R.drawable.image_bg;
        	
        }
        // Backgrounds are set on every bind, not only on inflation, so a recycled row always
        // carries the current style.
        view.setBackgroundResource(rowLayout);
        thumbnail.setBackgroundResource(thumb);
        // Codes are compared as exact strings, so "01" or " 1" match nothing.
        if(itemsArray[positionIndex].equals("1"))
       	{
       		image.setImageResource(R.drawable.sam);
        	title.setText("TV REMOTE FOR SAMSUNG");
        	
        	description.setText("Controls your Samsung Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("2"))
       	{
       		image.setImageResource(R.drawable.sonyy);
        	title.setText("TV REMOTE FOR SONY");
        	
        	description.setText("Controls your Sony Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("3"))
       	{
       		image.setImageResource(R.drawable.bat);
        	title.setText("BATTERY PERCENTAGE INDICATOR");
        	
        	description.setText("Displays battery level, temperature, usage left, GPS Location via SMS when battery is about to die.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("4"))
       	{
       		image.setImageResource(R.drawable.mouse_logo);
        	title.setText("WIRELESS MOUSE KEYBOARD");
        	description.setText("Wireless mouse and keyboard for your computer. Simulates keyboard and mouse pad via local WiFi network.");
       		
       	}
      	else if(itemsArray[positionIndex].equals("5"))
       	{
       		image.setImageResource(R.drawable.file_transfer);
        	title.setText("QUICK FILE TRANSFER");
        	description.setText("File and folders sharing application between Android and Windows computer devices on your local network.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("6"))
       	{
       		image.setImageResource(R.drawable.lgmote);
        	title.setText("TV REMOTE FOR LG");
        	description.setText("Controls your LG Smart TV over WI-FI as well as across the networks.");
       		
       	}
      	else if(itemsArray[positionIndex].equals("7"))
       	{
       		image.setImageResource(R.drawable.apk_big);
        	title.setText("APK APP SHARE");
        	description.setText("Share your android apps with friends and take quick backup of your apps for future.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("8"))
       	{
       		image.setImageResource(R.drawable.computer_big);
        	title.setText("COMPUTER FILE BROWSER");
        	description.setText("Browse windows computer audio,video,photos from your phone.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("9"))
       	{
       		image.setImageResource(R.drawable.pana_big);
        	title.setText("TV REMOTE FOR PANASONIC");
        	description.setText("Controls your Panasonic Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("10"))
       	{
       		image.setImageResource(R.drawable.philips_big);
        	title.setText("TV REMOTE FOR PHILIPS");
        	description.setText("Controls your Philips Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("11"))
       	{
       		image.setImageResource(R.drawable.toshiba_big);
        	title.setText("TV REMOTE FOR TOSHIBA");
        	description.setText("Controls your Toshiba Smart TV using Inbuilt IR Blaster of your phone.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("12"))
       	{
       		image.setImageResource(R.drawable.tcl_big);
        	title.setText("TV REMOTE FOR TCL");
        	description.setText("Controls your TCL Smart TV using Inbuilt IR Blaster of your phone.");
       		
       	}
       	else if(itemsArray[positionIndex].equals("13"))
       	{
       		image.setImageResource(R.drawable.hisense_big);
        	title.setText("TV REMOTE FOR HISENSE");
        	description.setText("Controls your Hisense Smart TV using Inbuilt IR Blaster of your phone..");
       		
       	}
       	else if(itemsArray[positionIndex].equals("14"))
       	{
       		image.setImageResource(R.drawable.vizio_big);
        	title.setText("TV REMOTE FOR VIZIO");
        	description.setText("Controls your Vizio Smart TV using Inbuilt IR Blaster of your phone..");
       		
       	}
       	else if(itemsArray[positionIndex].equals("15"))
       	{
       		image.setImageResource(R.drawable.sharp_big);
        	title.setText("TV REMOTE FOR SHARP");
        	description.setText("Controls your Sharp Smart TV using Inbuilt IR Blaster of your phone..");
       		
       	}

	}

	/**
	 * Counts the live list, not the snapshot taken in the constructor.
	 */
	public int getCount() 
	{

	    return items.size();
	}

	/**
	 * Every position yields a null item and id 0, so click handlers must look the code up in items
	 * by position.
	 */
	public Object getItem(int position) 
	{
	    return null;
	}

	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Reuses convertView when the list offers one, otherwise inflates a new row and tags it with a
	 * ViewHolder; both paths end in bindView so every row is restyled and refilled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		if (rowView == null)
		{
			//If ListView is not recycling rows, create new one to render the current row
			ViewHolder holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.cross_promo_list_row, null);
			holder.titleView = (TextView) rowView.findViewById(R.id.textView_titllename);

			rowView.setTag(holder);
		} 
		else
		{
			//do nothing, rowView will be bound with the data at this position
			ViewHolder holder = (ViewHolder)rowView.getTag();

		}

		bindView(rowView, position);
	    return rowView;

	}

	
	
}
