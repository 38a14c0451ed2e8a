/*
 * Supplies rows for a list of up to eight promoted apps, choosing each row's image, title and
 * description purely from its position; the items list is read only for its size. getView reuses a
 * recycled row or inflates cool_list_row and tags it with a ViewHolder, then on both paths calls
 * bindView to overwrite the row's picture and text. For positions past 7 bindView sets nothing, so
 * such a row shows the layout's defaults or whatever a recycled row last displayed.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AppPromoAdapter extends BaseAdapter 
{

	Context context = null;
	/**
	 * Only its size is used: it decides how many rows the list shows, while the strings themselves
	 * never reach the screen.
	 */
	ArrayList<String> items = null;
  
	private LayoutInflater inflater = null;
	
	public AppPromoAdapter(Activity act, ArrayList<String> items) 
	{
	    this.context = act;
	    this.inflater = act.getLayoutInflater();
	    this.items = items;
	   
	}
	
	private static class ViewHolder 
	{	
	    TextView titleView;
	
	}

	
	/**
	 * Looks up the three child views on every call and fills them from the position, so the view
	 * must come from a layout holding list_image, title and artist; a missing one leaves a null
	 * and the first setter on it throws. For example position 2 gets the mouse logo and the
	 * wireless mouse keyboard text.
	 */
	public  void bindView(View view, int positionIndex ) 
	{
		final ImageView image = (ImageView) view.findViewById(R.id.list_image);
        TextView title = (TextView) view.findViewById(R.id.title);
      	TextView description=(TextView) view.findViewById(R.id.artist);
        
        if(positionIndex==0)
       	{
        	image.setImageResource(R.drawable.sonyy);
        	title.setText("TV REMOTE FOR SONY");
        	
        	description.setText("Controls your Sony Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(positionIndex==1)
       	{
       		image.setImageResource(R.drawable.lgmote);
        	title.setText("TV REMOTE FOR LG");
        	description.setText("Controls your LG Smart TV over WI-FI as well as across the networks.");
       		
       	}
      	else if(positionIndex==2)
       	{
       		image.setImageResource(R.drawable.mouse_logo);
        	title.setText("WIRELESS MOUSE KEYBOARD");
        	description.setText("Wireless mouse and keyboard for your computer. Simulates keyboard and mouse pad via local WiFi network.");
       		
       	}
       	else if(positionIndex==3)
       	{
       		image.setImageResource(R.drawable.file_transfer);
        	title.setText("QUICK FILE TRANSFER");
        	description.setText("File and folders sharing application between Android and Windows computer devices on your local network.");
       		
       	}
       	else if(positionIndex==4)
       	{
       		image.setImageResource(R.drawable.apk_big);
        	title.setText("Apk App Share");
        	description.setText("Share your Android apps with friends and take backup.");
       		
       	}
       	else if(positionIndex==5)
       	{
       		image.setImageResource(R.drawable.computer_big);
        	title.setText("Computer File Browser");
        	description.setText("Browse windows computer audio,video,photos from your phone.");
       		
       	}
       	else if(positionIndex==6)
       	{
       		image.setImageResource(R.drawable.pana_big);
        	title.setText("TV REMOTE FOR PANASONIC");
        	description.setText("Controls your Panasonic Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	else if(positionIndex==7)
       	{
       		image.setImageResource(R.drawable.philips_big);
        	title.setText("TV REMOTE FOR PHILIPS");
        	description.setText("Controls your Philips Smart TV over WI-FI as well as across the networks.");
       		
       	}
       	



			
	}

	/**
	 * With an items list of ten, the rows at positions 8 and 9 still appear but bindView fills
	 * nothing in them.
	 */
	public int getCount() 
	{
	   
	    return items.size();
	}

	/**
	 * Every position yields a null item and id 0, so click handlers have to work from the position
	 * itself.
	 */
	public Object getItem(int position) {
	    return null;
	}

	public long getItemId(int position) 
	{
		return 0;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		if (rowView == null)
		{
			//If ListView is not recycling rows, create new one to render the current row
			ViewHolder holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.cool_list_row, null);
			holder.titleView = (TextView) rowView.findViewById(R.id.textView_titllename);
			
			rowView.setTag(holder);
		} 
		else
		{
			//do nothing, rowView will be bound with the data at this position
			ViewHolder holder = (ViewHolder)rowView.getTag();

		}
	 
		// Binding runs on the recycled path as well, so a reused row is overwritten with the
		// content for its new position.
		bindView(rowView, position);
	    return rowView;

	}
	

}
