/*
 * Shows notification rows with sender, time and content, and offers ignore and agree buttons for
 * pending requests. is_show picks the mode: "2" sends the answer to the hosting
 * SliderInformationActivity through isAddChild, "3" sends it through isAddFriend, and "1" hides
 * both buttons. Each answer passes the item id with "0" for ignore or "1" for agree, then hides
 * both buttons of that row.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SliderInformationActivity;
import com.quarebex.coolelf.bean.InformInfo;

/**
 *好友申请的适配器
 */
public class SliderSystemListAdapter extends IBaseAdapter { 
	
	/**
	 * The context is kept so that clicks can cast it to SliderInformationActivity; if the adapter
	 * is built with any other context, a button click throws ClassCastException.
	 */
	private Context activity;

    public SliderSystemListAdapter(Context context) {
        super(context);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler hloding = null;
        // 获取缓存中的数据，如果缓存数据为null，那么重新加载xml
        if (convertView == null) {
            // 加载xml
            convertView = inflater.inflate(R.layout.item_slider_information, null);
            hloding = new ViewHoler(convertView);
            // Caching the holder on the row lets recycled views skip the findViewById lookups.
            convertView.setTag(hloding);
        } else {
            hloding = (ViewHoler) convertView.getTag();
        }
        // 设置数据
        setData(hloding, position);

        return convertView;
    }

    private void setData(final ViewHoler holder, final int position) {
        final InformInfo item = (InformInfo) getItem(position);

        holder.friend_name.setText(item.username);
        holder.send_time.setText(item.push_time);
        // The content is trimmed and then given three leading spaces; item.content and its content
        // field must be non-null.
        holder.send_content.setText("   "+item.content.content.trim());
        // is_show must be non-null; values other than "1", "2" and "3" change neither the buttons'
        // visibility nor their listeners.
        if(item.is_show.equals("2")){
        	holder.ignore.setVisibility(View.VISIBLE);
			holder.agree.setVisibility(View.VISIBLE);
			// Listeners are reset on every bind so a recycled row answers for the item it now
			// shows, not the one it held before.
			holder.ignore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
        			((SliderInformationActivity)activity).isAddChild(false, item.id,"0");
        			holder.agree.setVisibility(View.GONE);
    				holder.ignore.setVisibility(View.GONE);
				}
			});
			holder.agree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
        			((SliderInformationActivity)activity).isAddChild(false, item.id,"1");		
        			holder.agree.setVisibility(View.GONE);
    				holder.ignore.setVisibility(View.GONE);
				}
			});
        }else if(item.is_show.equals("1")){
	    			holder.ignore.setVisibility(View.GONE);
					holder.agree.setVisibility(View.GONE);
					
        }
        else if(item.is_show.equals("3")){//好友添加
        	holder.ignore.setVisibility(View.VISIBLE);
			holder.agree.setVisibility(View.VISIBLE);
			holder.ignore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					holder.ignore.setVisibility(View.GONE);
	    			holder.agree.setVisibility(View.GONE);	
        			((SliderInformationActivity)activity).isAddFriend(false, item.id,"0");
				}
			});
			holder.agree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.ignore.setVisibility(View.GONE);
	    			holder.agree.setVisibility(View.GONE);
        			((SliderInformationActivity)activity).isAddFriend(false, item.id,"1");
				}
			});
        }
        
    }

    /**
     * Holds the views looked up once per inflated row so setData can fill them directly.
     */
    public class ViewHoler {
        public View view;
        public TextView send_time;
        public ImageView send_img;
        public TextView friend_name;
        public TextView ignore;
        public TextView agree;
		public TextView send_content;
        
        
        public ViewHoler(View view) {
            this.view = view;
            send_img = (ImageView) view.findViewById(R.id.inform_icon);
            friend_name = (TextView) view.findViewById(R.id.inform_friend_name);
            send_time = (TextView) view.findViewById(R.id.inform_send_time);
            send_content = (TextView) view.findViewById(R.id.inform_send_content);
            ignore = (TextView) view.findViewById(R.id.inform_ignore);
            agree = (TextView) view.findViewById(R.id.inform_agree);
        }
    }
}
