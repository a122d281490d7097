/*
 * Shows ModelStores items as rows of row_stores_layout with a merchant logo and a title, recycling
 * row views through a ViewHolder kept in each view's tag. Logos load through the shared
 * ImageLoader, cached in memory and on disk, fading in.
 */
package com.lanrador.in.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.models.ModelStores;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterStores extends ArrayAdapter<ModelStores> {
	/** Variables */
	Context context;
	private LayoutInflater mInflater;
	
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	// RowItem
	public class ViewHolder {
		ImageView rsl_iv_merchant;
		TextView  rsl_tv_title;
	}
	
	public AdapterStores(Context context, int textViewResourceId, List<ModelStores> objects) {
		super(context, textViewResourceId, objects);
		this.context    = context;
		mInflater       = LayoutInflater.from(context);
		// No fallback drawable is set, so a logo that fails to load or has an empty URI leaves the
		// image view blank.
		options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ModelStores modelStores = getItem(position);
		
		// Inflation and view lookups happen only for a new row; recycled rows take the holder from
		// the tag.
		if (convertView == null) {
			convertView    = mInflater.inflate(R.layout.row_stores_layout, parent, false);
			holder         = new ViewHolder();
			
			holder.rsl_iv_merchant = (ImageView)convertView.findViewById(R.id.rsl_iv_merchant);
			holder.rsl_tv_title = (TextView)convertView.findViewById(R.id.rsl_tv_title);
			
			convertView.setTag(holder);
		} else{
			holder         = (ViewHolder) convertView.getTag();
		}
		
		if (convertView!=null) {
			// Cleared first so a recycled row shows no stale logo while the new one loads, and
			// stays blank if that load fails.
			holder.rsl_iv_merchant.setImageBitmap(null);
			imageLoader.displayImage(modelStores.getMerchant_logo(), holder.rsl_iv_merchant, options);
			holder.rsl_tv_title.setText(modelStores.getTitle());
		}
		
		return convertView;
	}
}
