/*
 * Shows ModelTrending items as rows of row_trending_layout with an image and a title, recycling
 * row views through a ViewHolder kept in each view's tag. Images load through the shared
 * ImageLoader, cached in memory and on disk, fading in over the platform's medium animation time,
 * and falling back to light grey on failure or an empty URI.
 */
package com.lanrador.in.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.models.ModelTrending;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterTrendingProducts extends ArrayAdapter<ModelTrending> {
	/** Variables */
	Context context;
	private LayoutInflater mInflater;
	
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	// RowItem
	public class ViewHolder {
		ImageView rtl_iv_image;
		TextView  rtl_tv_title;
	}
	
	public AdapterTrendingProducts(Context context, int textViewResourceId, List<ModelTrending> objects) {
		super(context, textViewResourceId, objects);
		this.context    = context;
		mInflater       = LayoutInflater.from(context);
		// RGB_565 uses 2 bytes per pixel, halving memory for the list images at the cost of alpha
		// and colour depth.
		options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ModelTrending modelTrending = getItem(position);
		
		// Only a new row inflates the layout and looks up its views; a recycled row gets them from
		// its tag.
		if (convertView == null) {
			convertView    = mInflater.inflate(R.layout.row_trending_layout, parent, false);
			holder         = new ViewHolder();
			
			holder.rtl_iv_image = (ImageView)convertView.findViewById(R.id.rtl_iv_image);
			holder.rtl_tv_title = (TextView)convertView.findViewById(R.id.rtl_tv_title);
			
			convertView.setTag(holder);
		} else{
			holder         = (ViewHolder) convertView.getTag();
		}
		
		if (convertView!=null) {
			// Clearing before the load keeps a recycled row from displaying the previous item's
			// image while the new one downloads.
			holder.rtl_iv_image.setImageBitmap(null);
			imageLoader.displayImage(modelTrending.getImage(), holder.rtl_iv_image, options);
			holder.rtl_tv_title.setText(modelTrending.getTitle());
		}
		
		return convertView;
	}
}
