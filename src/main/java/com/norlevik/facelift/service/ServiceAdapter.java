/*
 * Adapts the activity's service list into rows of two kinds: default services with an icon, title
 * and underline, and the chat row with a button. getItemViewType picks the kind from the item's
 * type, and getView dispatches to the matching builder. Each builder reuses recycled views through
 * a holder stored in the view's tag. The list is held by reference, not copied, and the chat
 * button forwards presses to the listener given by setOnItemClickListener.
 */
package com.norlevik.facelift.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.views.TextIconView;

import java.util.List;
import unnamed.R;


public class ServiceAdapter extends BaseAdapter {

	private List<ItemService> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Optional; when null, presses on the chat button do nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;
	
	/**
	 * View type values must stay below getViewTypeCount, which returns 2, because the ListView
	 * recycler indexes its reuse pools by them.
	 */
	private static final int VIEW_TYPE_SERVICE = 0;
	private static final int VIEW_TYPE_OFFLINE_SERVICE = 1;

	public ServiceAdapter(Context context, List<ItemService> services) {
		this.mList = services;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	static class DefaultServiceViewHolder {
		TextIconView texticonviewService;
		TextView textviewService;
		View underline;
		View underlinePadding;
	}
	
	static class OfflineServiceViewHolder {
		Button buttonChat;
	}

	private View getDefaultServiceView(final int position, View convertView, ViewGroup parent) {
		DefaultServiceViewHolder holder;

		// A view is inflated only when none is recycled; the holder caches the child lookups so
		// reuse skips findViewById.
		if(convertView == null) {
			
			holder = new DefaultServiceViewHolder();
			
			convertView = mInflater.inflate(R.layout.row_list_service, parent, false);
			
            holder.texticonviewService = (TextIconView)convertView.findViewById(R.id.tivService);
            holder.textviewService = (TextView)convertView.findViewById(R.id.tvService);
            
            holder.underline = convertView.findViewById(R.id.underline);
    		holder.underlinePadding = convertView.findViewById(R.id.underlinePadding);
            
            convertView.setTag(holder);
		} else {
			holder = (DefaultServiceViewHolder) convertView.getTag();
		}
		
		// Only rows whose type is not OFFLINE_SERVICE reach here, as getView ensures; icon and
		// title are string resource ids.
		final DefaultItemService item = (DefaultItemService)getItem(position);
		holder.texticonviewService.setText(mContext.getResources().getString(item.getIcon()));
		holder.textviewService.setText(mContext.getResources().getString(item.getTitle()));

		// The last default row gets the full-width underline instead of the padded one, and a
		// custom row at the end is skipped: nine defaults plus the chat row give size 10, so
		// lastIndex goes from 9 to 8.
		int lastIndex = mList.size() - 1;
		
		if (mList.get(lastIndex) instanceof CustomItemService) {
			lastIndex -= 1;
		}
		
		if (position == lastIndex) {
			holder.underlinePadding.setVisibility(View.GONE);
			holder.underline.setVisibility(View.VISIBLE);
		} else {
			holder.underlinePadding.setVisibility(View.VISIBLE);
			holder.underline.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private View getOfflineServiceView(final int position, View convertView, final ViewGroup parent) {
		OfflineServiceViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_list_service_chat, parent, false);
			holder = new OfflineServiceViewHolder();
			holder.buttonChat = (Button) convertView.findViewById(R.id.btOfflineService);
			convertView.setTag(holder);
		} else {
			holder = (OfflineServiceViewHolder) convertView.getTag();
		}
		
		final View itemView = convertView;
		
		// Set again on every bind so a recycled row reports its current position.
		holder.buttonChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Forwards as if the row itself were tapped, with the position as the id.
					onItemClickListener.onItemClick((AdapterView<?>) parent, itemView, position, getItemId(position));
				}
			}
		});
		
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case VIEW_TYPE_OFFLINE_SERVICE:
			return getOfflineServiceView(position, convertView, parent);
		default:
			return getDefaultServiceView(position, convertView, parent);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		if (getItem(position).getType().equals(ItemService.Type.OFFLINE_SERVICE)) {
			return VIEW_TYPE_OFFLINE_SERVICE;
		} else {
			return VIEW_TYPE_SERVICE;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ItemService getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, the same value the chat button forwards.
		return position;
	}

}
