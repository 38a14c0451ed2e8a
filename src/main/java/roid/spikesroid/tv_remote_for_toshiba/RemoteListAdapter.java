/*
 * Supplies rows to a list whose look depends on a type code fixed at construction: type 1 shows
 * remote buttons, 4 shows share targets, 5 shows a set-top entry, and 2 and 3 show a launcher
 * icon. The constructor reads MainActivity.Settings.themeSetting once and chooses colors, row and
 * cell backgrounds and an icon array. getView inflates or reuses a row, writes the item text into
 * its title, then calls the bind method for the type, which restyles that same row. The row count
 * comes from the items list, while icons and fixed labels are chosen by position alone.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RemoteListAdapter extends BaseAdapter
{
    /**
     * The colors are resolved once per adapter from the theme, so a later theme change reaches
     * only adapters built after it.
     */
    int textColor;
    int secondaryTextColor;
    int backgroundColor;

    Context context=null;
    ArrayList<String> items=null;
    private LayoutInflater inflater=null;

    /**
     * listType selects the row layout and the bind method. padding is in pixels and stays 0 unless
     * the type is 1. rowBackground and cellBackground are drawable resource ids.
     */
    int listType,padding,rowBackground,cellBackground;

    /**
     * Holds icon resource ids for button rows, indexed by position minus 10. It refers to one of
     * the two arrays in MainActivity.Settings rather than a copy, and position 49 needs at least
     * 40 entries.
     */
    int []images;

    public RemoteListAdapter(Activity context, ArrayList<String> items,int type)
    {
        this.context=context;

        // Converts 11 dp to pixels. At a density of 2.0 this gives 22, and the cast drops the
        // fraction, so a density of 1.5 gives 16 rather than 16.5.
        if(type==1)
        {
            padding=(int)(this.context.getResources().getDisplayMetrics().density *11);
        }

        inflater=context.getLayoutInflater();
        this.items=items;

        listType=type;

        // Themes "1" and "2" share the light palette, and "3" to "5" share the dark one. Any other
        // value leaves the colors and backgrounds at 0 and images null, so button rows from
        // position 10 on need one of these five themes.
        if(MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2"))
        {
            rowBackground=R.drawable.list_selector_white;
            cellBackground=R.drawable.basic_rect_simple;

            images=MainActivity.Settings.lightIcons;
            textColor = Color.parseColor("#57696F");
            backgroundColor = Color.parseColor("#EBF1F5");
            secondaryTextColor = Color.parseColor("#C2C2C2");

        }

        else if(MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4") || MainActivity.Settings.themeSetting.equals("5"))
        {
            rowBackground=R.drawable.list_selector_black;
            cellBackground=R.drawable.basic_rect_black;

            images=MainActivity.Settings.darkIcons;
            textColor = Color.parseColor("#9D9D9D");
            backgroundColor = Color.parseColor("#1C1C1C"); // dark grey
            secondaryTextColor = Color.parseColor("#434343");
        }
    }

    /**
     * Caches the title view of an inflated row in the row's tag, so a reused row skips the lookup
     * for the text getView sets.
     */
    private static class ViewHolder
    {
        TextView label;
    }


    /**
     * Styles one button row: the theme gives the backgrounds and text colors, then the position
     * picks what the square shows. Positions 0 to 9 show the digit as text and hide the image.
     * Positions 10 to 49 hide the text and show images[position - 10], so position 37 shows
     * images[27]. Each handled position sets both visibilities, which matters because a reused row
     * keeps the state of the row it last showed.
     */
    public void bindButtonView(View view,final int position)
    {
        ImageView imageButton;

        TextView numberButton;
        TextView title;
        RelativeLayout list_cell;


        imageButton = (ImageView) view.findViewById(R.id.list_image);
        numberButton = (TextView) view.findViewById(R.id.numericStuff);
        title=(TextView) view.findViewById(R.id.textView_titllename);
        // The row layout must contain all four ids, because a missing one makes findViewById
        // return null and the calls below would then throw.
        list_cell=(RelativeLayout)view.findViewById(R.id.alertList);



        // These styling calls run on every bind, not only on inflation, because a reused view may
        // come from any position.
        list_cell.setBackgroundResource(rowBackground);

        title.setTextColor(textColor);

        numberButton.setBackgroundResource(cellBackground);
        // The text square and the image square get the same padding, so both kinds of row line up.
        numberButton.setPadding(padding, padding, padding, padding);

        imageButton.setBackgroundResource(cellBackground);
        imageButton.setPadding(padding, padding, padding, padding);

        numberButton.setTextColor(textColor);

        // Each digit position uses text size 15 and puts two spaces on each side of the digit to
        // widen the square.
        if(position==0)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  0  ");
        }

        else if(position==1)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  1  ");
        }

        else if(position==2)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  2  ");
        }

        else if(position==3)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  3  ");
        }

        else if(position==4)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  4  ");
        }

        else if(position==5)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  5  ");
        }

        else if(position==6)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  6  ");
        }

        else if(position==7)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  7  ");
        }

        else if(position==8)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  8  ");
        }

        else if(position==9)
        {
            imageButton.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
            numberButton.setTextSize(15);
            numberButton.setText("  9  ");
        }

        else if(position==10)
        {
            // From here on the icon index is the position minus 10.
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[0]);
        }

        else if(position==11)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[1]);
        }

        else if(position==12)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[2]);
        }

        else if(position==13)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[3]);

        }

        else if(position==14)
        {
            imageButton.setVisibility(View.VISIBLE);
            numberButton.setVisibility(View.GONE);
            imageButton.setImageResource(images[4]);
        }

        else if(position==15)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[5]);
        }

        else if(position==16)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[6]);
        }

        else if(position==17)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[7]);
        }

        else if(position==18)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[8]);
        }

        else if(position==19)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[9]);
        }

        else if(position==20)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[10]);
        }

        else if(position==21)
        {
            imageButton.setVisibility(View.VISIBLE);
            numberButton.setVisibility(View.GONE);
            imageButton.setImageResource(images[11]);
        }

        else if(position==22)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[12]);
        }

        else if(position==23)
        {

            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[13]);
        }

        else if(position==24)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[14]);
        }

        else if(position==25)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[15]);
        }

        else if(position==26)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[16]);
        }

        else if(position==27)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[17]);
        }

        else if(position==28)
        {

            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[18]);
        }

        else if(position==29)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[19]);
        }

        else if(position==30)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[20]);
        }

        else if(position==31)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[21]);
        }

        else if(position==32)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[22]);
        }

        else if(position==33)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[23]);
            // title is the same view that getView filled from items, and this runs after it, so
            // positions 33, 34, 47 and 48 show a fixed label instead of their item text. Because
            // getView rewrites the text on every bind, a reused row gets its item text back at any
            // other position.
            title.setText("PROGRAM +");
        }

        else if(position==34)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[24]);
            title.setText("PROGRAM -");
        }

        else if(position==35)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[25]);
        }

        else if(position==36)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[26]);
        }

        else if(position==37)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[27]);
        }

        else if(position==38)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[28]);
        }

        else if(position==39)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[29]);
        }

        else if(position==40)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[30]);
        }

        else if(position==41)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[31]);
        }

        else if(position==42)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[32]);
        }

        else if(position==43)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[33]);
        }

        else if(position==44)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[34]);
        }

        else if(position==45)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[35]);
        }

        else if(position==46)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[36]);
        }

        else if(position==47)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[37]);
            title.setText("VOLUME +");
        }

        else if(position==48)
        {
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[38]);
            title.setText("VOLUME -");
        }

        else if(position==49)
        {
            // Position 49 is the last one handled. A higher position matches no branch and keeps
            // the visibilities and image of the reused row.
            numberButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(images[39]);
        }
    }

    /**
     * Styles a share-target row. The image is always made visible, positions 0 to 5 each get their
     * own icon, and the title color and row background follow the theme. A position above 5 sets
     * no icon, so the image keeps whatever the inflated or reused row already held.
     */
    public void bindShareView(View view,int position)
    {
        TextView title;
        RelativeLayout list_cell;
        ImageView imageButton;

        title = (TextView) view.findViewById(R.id.textView_titllename);
        list_cell = (RelativeLayout) view.findViewById(R.id.alertList);
        imageButton = (ImageView) view.findViewById(R.id.list_image);

        imageButton.setVisibility(View.VISIBLE);

        if(position==0)
        {
            imageButton.setImageResource(R.drawable.sms);
        }

        else if(position==1)
        {
            imageButton.setImageResource(R.drawable.whatsapp);
        }

        else if(position==2)
        {
            imageButton.setImageResource(R.drawable.gmail);
        }
        else if(position==3)
        {
            imageButton.setImageResource(R.drawable.google_plus);
        }
        else if(position==4)
        {
            imageButton.setImageResource(R.drawable.facebook);
        }

        else if(position==5)
        {
            imageButton.setImageResource(R.drawable.twitter);
        }

        title.setTextColor(textColor);

        list_cell.setBackgroundResource(rowBackground);
    }

    /**
     * Styles the set-top row: a settopState of 1 gives the normal text color and 0 gives the
     * dimmer secondary color. Any other value leaves the color the row already had, and position
     * is not used.
     */
    public void bindSettopView(View view,int position)
    {
        TextView title;
        RelativeLayout list_cell;


        title=(TextView) view.findViewById(R.id.textView_titllename);
        list_cell=(RelativeLayout)view.findViewById(R.id.alertList);

        if(MainActivity.Settings.settopState==1)
        {
            title.setTextColor(textColor);
        }

        else if(MainActivity.Settings.settopState==0)
        {
            title.setTextColor(secondaryTextColor);
        }


        list_cell.setBackgroundResource(rowBackground);
    }

    /**
     * The row count is the size of items, so items must not be null.
     */
    public int getCount()
    {
        return(items.size());
    }

    /**
     * No item object or id is exposed, and callers work with positions only.
     */
    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Inflates a new row only when convertView is null, choosing the layout by listType, and
     * otherwise reuses the row and its ViewHolder. Reuse assumes the recycled view came from this
     * adapter, since a view with another kind of tag would fail the cast.
     */
    public View getView(final int position,View convertView,ViewGroup parent)
    {
        final ViewHolder holder;

        if(convertView==null)
        {
            holder=new ViewHolder();

            if(listType==1)
            {
                // With a null parent, the layout parameters of the row's root are not resolved
                // against the list.
                convertView=inflater.inflate(R.layout.custom_btn_list_row, null);
            }

            else if(listType==5)
            {
                convertView=inflater.inflate(R.layout.settop_list_row, null);
            }

            else
            {
                convertView=inflater.inflate(R.layout.alert_list_row, null);
            }

            holder.label = (TextView) convertView.findViewById(R.id.textView_titllename);

            convertView.setTag(holder);
        }

        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        // The item text is written before the bind method runs, so that bindButtonView can
        // override it with its fixed labels.
        holder.label.setText(items.get(position));

        if(listType==1)
        {
            bindButtonView(convertView, position);
        }

        // Types 2 and 3 only set the launcher icon. Types 4 and 5 use their own bind methods, and
        // any other type gets only its text.
        if (listType==2)
        {
            ImageView img = (ImageView) convertView.findViewById(R.id.list_image);
            img.setImageResource(R.mipmap.ic_launcher);
        }

        if (listType==3)
        {
            ImageView img = (ImageView) convertView.findViewById(R.id.list_image);
            img.setImageResource(R.mipmap.ic_launcher);
        }

        if (listType==4)
        {
           bindShareView(convertView,position);
        }

        if (listType==5)    //settop
        {
            bindSettopView(convertView,position);
        }

        return convertView;
    }
}
