/*
 * Backs a list of search results with one row per Terminal, showing its name and address. The
 * adapter keeps the list it was given, so the caller changes rows by editing that list and
 * notifying the adapter.
 */
package net.dorlevik.zhzx.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.zhzx.R;
import net.dorlevik.zhzx.beans.Terminal;

/**
 * 地址搜索结果列表：每行一个地点（名称、地址）
 */
public class TerminalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Terminal> list;

	/**
	 * @param requestCode TerminalActivity的请求码，行的显示与它无关
	 */
	public TerminalAdapter(Context context, List<Terminal> list, int requestCode) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows carry their two TextViews in a ViewHolder tag, so only new rows pay for
		// inflation and lookups. Both texts are set on every call, so nothing from a previous row
		// remains.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.origin_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.origin_address_name);
			holder.address = (TextView) convertView.findViewById(R.id.origin_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Terminal terminal = list.get(position);
		holder.name.setText(terminal.getAddressName());
		holder.address.setText(terminal.getAddress());
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView address;
	}
}
