/*
 * Fills rows of row_dod_layout from a list of ModelDeals items, recycling row views through a
 * ViewHolder stored in each view's tag. Each row gets an image, a merchant logo, a title and an
 * HTML-rendered description. Both images load through the shared ImageLoader with options, which
 * fall back to light grey on failure or an empty URI. Rows have no click handling here.
 */
package com.lanrador.in.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.models.ModelDeals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterLatestDeals extends ArrayAdapter<ModelDeals> {
	/** Variables */
	Context context;
	private LayoutInflater mInflater;
	
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions merchantOptions;
	
	// RowItem
	public class ViewHolder {
		ImageView rdol_iv_image;
		ImageView rdol_iv_merchant;
		TextView  rdol_tv_title;
		TextView  rdol_tv_desc;
	}
	
	public AdapterLatestDeals(Context context, int textViewResourceId, List<ModelDeals> objects) {
		super(context, textViewResourceId, objects);
		this.context    = context;
		mInflater       = LayoutInflater.from(context);
		// RGB_565 uses half the memory of full-colour bitmaps, and caching in memory and on disk
		// avoids re-downloading when rows scroll back into view.
		options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		merchantOptions=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ModelDeals modelDeals = getItem(position);
		
		// Only a new row inflates the layout and looks up its views; a recycled row reads its
		// holder from the tag.
		if (convertView == null) {
			convertView    = mInflater.inflate(R.layout.row_dod_layout, parent, false);
			holder         = new ViewHolder();
			
			holder.rdol_iv_image = (ImageView)convertView.findViewById(R.id.rdol_iv_image);
			holder.rdol_iv_merchant = (ImageView)convertView.findViewById(R.id.rdol_iv_merchant);
			holder.rdol_tv_title = (TextView)convertView.findViewById(R.id.rdol_tv_title);
			holder.rdol_tv_desc = (TextView)convertView.findViewById(R.id.rdol_tv_desc);
			
			convertView.setTag(holder);
		} else{
			holder         = (ViewHolder) convertView.getTag();
		}
		
		if (convertView!=null) {
			// Cleared before loading so a recycled row does not briefly show another item's image.
			holder.rdol_iv_image.setImageBitmap(null);
			imageLoader.displayImage(modelDeals.getImage(), holder.rdol_iv_image, options);
			holder.rdol_iv_merchant.setImageBitmap(null);
			// The logo is loaded with options, so a missing or failed logo also shows the grey
			// fallback.
			imageLoader.displayImage(modelDeals.getMerchant_logo(), holder.rdol_iv_merchant, options);
			holder.rdol_tv_title.setText(modelDeals.getTitle());
			// Description markup is interpreted as HTML.
			holder.rdol_tv_desc.setText(Html.fromHtml(modelDeals.getDescription()));
		}
		
		return convertView;
	}
}
