package roid.spikesroid.tv_remote_for_toshiba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the full-screen viewer (showImage), which sets its bitmap and handles its
 * touches.
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor, so a view named in XML needs it.
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
