/*
 * Shows albums as rows with a checkbox so the user can pick one. getView reuses rows through
 * ViewHoler tags. setData binds the title and check state and attaches a click handler that edits
 * the AlbumInfo objects in listData and then redraws the list.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;

import java.util.ArrayList;

public class AlbumListAdapter extends IBaseAdapter {

	public AlbumListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View line, ViewGroup arg2) {
		ViewHoler holder;
		if (line == null) {
			line = inflater.inflate(R.layout.item_album_list, null);
			holder = new ViewHoler(line);
			line.setTag(holder);
		} else {
			holder = (ViewHoler) line.getTag();
		}
		setData(holder, position);
		return line;
	}

	private void setData(ViewHoler holder, int position) {
		// The bind label is hidden on every row.
		holder.bind.setVisibility(View.GONE);
		final AlbumInfo item = (AlbumInfo) getItem(position);
		holder.name.setText(item.title);
		holder.check.setChecked(item.check);
		holder.check.setVisibility(View.VISIBLE);
		holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear the previously checked album before toggling this one
				for(AlbumInfo ai:(ArrayList<AlbumInfo>) listData){
					if(ai.check){
						ai.check = false;
						break;
					}
				}
				item.check = !item.check;
				notifyDataSetChanged();
			}
		});
	}

	public class ViewHoler {
		public View view;
		public TextView bind, name;
		public CheckBox check;

		public ViewHoler(View view) {
			this.view = view;
			bind = (TextView) view.findViewById(R.id.share_list_bind);
			name = (TextView) view.findViewById(R.id.album_name);
			check = (CheckBox) view.findViewById(R.id.home_set_bother_mode);
		}

	}

}
