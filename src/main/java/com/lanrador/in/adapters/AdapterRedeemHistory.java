/*
 * Shows each ModelRedeemHistory as a row of row_redeem_history with a description, points and a
 * date, recycling row views through a ViewHolder kept in each view's tag. Nothing is loaded
 * asynchronously and rows have no click handling.
 */
package com.lanrador.in.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.models.ModelRedeemHistory;

import java.util.List;

public class AdapterRedeemHistory extends ArrayAdapter<ModelRedeemHistory> {
	/** Variables */
	Context context;
	private LayoutInflater mInflater;
	
	// RowItem
	public class ViewHolder {
		TextView rrh_tv_desc;
		TextView rrh_tv_points;
		TextView rrh_tv_date;
	}
	
	public AdapterRedeemHistory(Context context, int textViewResourceId, List<ModelRedeemHistory> objects) {
		super(context, textViewResourceId, objects);
		this.context    = context;
		mInflater       = LayoutInflater.from(context);		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ModelRedeemHistory modelRedeemHistory = getItem(position);
		
		// The layout is inflated and its three views looked up only for a new row; recycled rows
		// reuse the holder from the tag.
		if (convertView == null) {
			convertView    = mInflater.inflate(R.layout.row_redeem_history, parent, false);
			holder         = new ViewHolder();
			
			holder.rrh_tv_desc = (TextView)convertView.findViewById(R.id.rrh_tv_desc);
			holder.rrh_tv_points = (TextView)convertView.findViewById(R.id.rrh_tv_points);
			holder.rrh_tv_date = (TextView)convertView.findViewById(R.id.rrh_tv_date);
			
			convertView.setTag(holder);
		} else{
			holder         = (ViewHolder) convertView.getTag();
		}
		
		if (convertView!=null) {
			// The description is parsed as HTML, so its markup renders as formatting.
			holder.rrh_tv_desc.setText(Html.fromHtml(modelRedeemHistory.getDesc()));
			holder.rrh_tv_points.setText(modelRedeemHistory.getPoints());
			holder.rrh_tv_date.setText(modelRedeemHistory.getDate());
		}
		
		return convertView;
	}
}
