/*
 * Supplies the second-level category tabs for one parent category. The selected tab is drawn with
 * a stroked drawable, a white row background and a highlight text colour, and all other tabs in
 * grey. The selected index starts at 0, so the first tab is highlighted until setSelection changes
 * it. setSelection only stores the index, so the caller must also call notifyDataSetChanged for
 * visible rows to update.
 */
package com.vallalin.client.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.Model.GoodsClassifyTreeModel;
import com.vallalin.client.R;

import java.util.List;

public class CategoryTabAdapter extends BaseAdapter {
	private Activity context;
	private List<GoodsClassifyTreeModel.ChildBean> childClass;

	/**
	 * Index of the highlighted tab. setData does not reset it, so after switching to a shorter
	 * list it may match no row and nothing is highlighted.
	 */
	int selection = 0;

	public void setData(List<GoodsClassifyTreeModel.ChildBean> childClass) {
		this.childClass = childClass;
	}

	public void setContent(Activity context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return childClass.size();
	}

	@Override
	public Object getItem(int position) {
		return childClass.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout=convertView;
		ViewHolder viewHolder=null;
		if(layout==null){
			viewHolder=new ViewHolder();
			// Inflation uses the activity's own inflater, so setContent must have been called
			// before the first row is drawn.
			layout=context.getLayoutInflater().inflate(R.layout.adapter_categorytab, null);
			viewHolder.tv_destination_tabitem=(android.widget.TextView) layout.findViewById(R.id.tv_destination_tabitem);
			viewHolder.rl_categorytabss= (RelativeLayout) layout.findViewById(R.id.rl_categorytabss);

			layout.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) layout.getTag();
		}
		viewHolder.tv_destination_tabitem.setText(childClass.get(position).getCat_name());
		// Both branches set all three styles: text background, row background and text colour.
		// This keeps a recycled row from carrying the previous row's highlight.
		if (position == selection) {
			viewHolder.tv_destination_tabitem.setBackgroundResource(R.drawable.rec_green_left_stroke);
			viewHolder.rl_categorytabss.setBackgroundResource(R.color.white);
			viewHolder.tv_destination_tabitem.setTextColor(context.getResources().getColor(R.color.tabtexted_color));
		} else {
			viewHolder.tv_destination_tabitem.setBackgroundResource(R.drawable.category_items);
			viewHolder.rl_categorytabss.setBackgroundResource(R.color.gray_colorsss2);
			viewHolder.tv_destination_tabitem.setTextColor(context.getResources().getColor(R.color.gary_text));
		}
		return layout;
	}

	public void setSelection(int index) {
		this.selection = index;
	}

	class ViewHolder {
		private android.widget.TextView tv_destination_tabitem;
		private RelativeLayout rl_categorytabss;
	}

}
