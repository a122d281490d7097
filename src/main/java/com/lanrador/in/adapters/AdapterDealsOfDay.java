/*
 * Fills rows of row_deals_layout from a list of ModelDod items, recycling row views through a
 * ViewHolder kept in each view's tag. The shared ImageLoader loads each row's product image and
 * merchant logo with two option sets, and a tap on the product image passes that item's data_json
 * to the hosting context. The context must implement DodListCallBack.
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
import com.lanrador.in.models.ModelDod;
import com.lanrador.in.widgets.TouchHighlightImageButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterDealsOfDay extends ArrayAdapter<ModelDod> {
	/** Variables */
	Context context;
	private LayoutInflater mInflater;

	/**
	 * Implemented by the context passed to the constructor; receives the clicked item's raw JSON
	 * string.
	 */
	public interface DodListCallBack {
		public void onDodItemClicked(String dataJson);
	}
	DodListCallBack mCallBack;
	ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Product-image options: light grey is shown on failure or for an empty URI, and images are
	 * cached in memory and on disk.
	 */
	DisplayImageOptions options;
	/**
	 * Logo options have no fallback drawable, so a logo that fails to load leaves the view blank
	 * after it is cleared in getView.
	 */
	DisplayImageOptions merchantOptions;
	
	// RowItem
	public class ViewHolder {
		TouchHighlightImageButton rdl_iv_product;
		ImageView rdl_iv_merchant;
		TextView  rdl_tv_title;
		TextView  rdl_tv_desc;
	}
	
	public AdapterDealsOfDay(Context context, int textViewResourceId, List<ModelDod> objects) {
		super(context, textViewResourceId, objects);
		this.context    = context;
		mInflater       = LayoutInflater.from(context);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. The fade-in lasts
		// the platform's medium animation time.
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
		
		// Throws ClassCastException at construction if the context does not implement
		// DodListCallBack.
		mCallBack = (DodListCallBack)context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ModelDod modelDod = getItem(position);
		
		// Only new rows inflate the layout and run findViewById; recycled rows get their views
		// back from the tag.
		if (convertView == null) {
			convertView    = mInflater.inflate(R.layout.row_deals_layout, parent, false);
			holder         = new ViewHolder();
			
			holder.rdl_iv_product = (TouchHighlightImageButton)convertView.findViewById(R.id.rdl_iv_product);
			holder.rdl_iv_merchant = (ImageView)convertView.findViewById(R.id.rdl_iv_merchant);
			holder.rdl_tv_title = (TextView)convertView.findViewById(R.id.rdl_tv_title);
			holder.rdl_tv_desc = (TextView)convertView.findViewById(R.id.rdl_tv_desc);
			
			convertView.setTag(holder);
		} else{
			holder         = (ViewHolder) convertView.getTag();
		}
		
		if (convertView!=null) {
			// Clearing first keeps a recycled row from showing the previous item's image while the
			// new one loads.
			holder.rdl_iv_product.setImageBitmap(null);
			imageLoader.displayImage(modelDod.getImage(), holder.rdl_iv_product, options);
			// The listener is replaced on every bind, so a recycled row reports the item now at
			// this position, not the one it first showed.
			holder.rdl_iv_product.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallBack.onDodItemClicked(modelDod.getData_json());
				}
			});
			holder.rdl_iv_merchant.setImageBitmap(null);
			imageLoader.displayImage(modelDod.getMerchant_logo(), holder.rdl_iv_merchant, merchantOptions);
			holder.rdl_tv_title.setText(modelDod.getTitle());
			// The description is parsed as HTML, so markup in it renders as styled text.
			holder.rdl_tv_desc.setText(Html.fromHtml(modelDod.getDescription()));
		}
		
		return convertView;
	}
}
