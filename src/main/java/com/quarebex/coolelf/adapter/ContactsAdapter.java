/*
 * Shows phone contacts with a status action per contact. Each row pairs two lists by the same
 * position: the FriendInfo in the adapter's data supplies number and type, and a parallel
 * contactList supplies the displayed nickname, so both must be filled together through addAll. The
 * type code picks the status label and colour and decides whether tapping it opens an SMS invite
 * or asks FriendAddressBookActivity to add the friend. A static helper turns a name into its
 * pinyin initials.
 */
package com.quarebex.coolelf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.FriendAddressBookActivity;
import com.quarebex.coolelf.bean.ContactsFriends;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.AlwaysMarqueeTextView;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 手机联系人适配器
 * 
 */
public class ContactsAdapter extends IBaseAdapter {

	private Context mContext;
	/**
	 * Read at the same position as listData, so it must have at least as many entries as the data
	 * list.
	 */
	private List contactList;

	public ContactsAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	static class ViewHolder {
		AlwaysMarqueeTextView tvNick;
		TextView tvNumber;
		public TextView status;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// type must be non-null, since each branch below calls equals on it.
		final FriendInfo contact = (FriendInfo) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_addressbook_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvNick = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.name);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.info);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvNick.setText(((ContactsFriends) contactList.get(position)).nickName);
		viewHolder.tvNumber.setText((contact).tel);
		// Codes "0" to "3" map to invite, add, added and request sent; any other code leaves
		// whatever status a recycled row last showed.
		if (contact.type.equals("0")) {
			viewHolder.status.setText("邀请");
			viewHolder.status.setTextColor(Color.BLUE);
		} else if (contact.type.equals("1")) {
			viewHolder.status.setText("+添加");
			viewHolder.status.setTextColor(Color.GREEN);
		}else if(contact.type.equals("2")){
			viewHolder.status.setText("已添加");
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}else if(contact.type.equals("3")){	
			viewHolder.status.setText("申请已发送");
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}
		// Only codes "0" and "1" react to a tap; added and pending contacts do nothing.
		viewHolder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contact.type.equals("0")) {
					// An smsto: URI with ACTION_SENDTO opens the messaging app addressed to the
					// contact, with the body prefilled through the sms_body extra.
					Uri uri = Uri.parse("smsto:"+ ((FriendInfo) getItem(position)).tel);  
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
					String strSMSBody = "酷精灵是一款关于爱、关于孩子、关于艺术的APP,推荐你也用一下，安装完别忘了加我好友:"+SharedPreferencesUtil.getInstance().getUserName()+"下载地址： http://www.app-download.example" ;
					it.putExtra("sms_body",strSMSBody);    
					mContext.startActivity(it); 
				}else if (contact.type.equals("1")) {
					((FriendAddressBookActivity) mContext).addFriend(SharedPreferencesUtil
							.getInstance().getUserId(),
							((FriendInfo) getItem(position)).user_id, 
							SharedPreferencesUtil.getInstance().getChildDefaultId(),
							((FriendInfo) getItem(position)).child_id,
							((FriendInfo) getItem(position)).tel, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Produces uppercase initials without tones: each character above 128 is replaced by the first
	 * letter of its first pinyin reading, ASCII passes through unchanged, so "A1" stays "A1" and
	 * an empty string returns "".
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					// Characters with no pinyin reading return null and are dropped from the
					// result rather than kept.
					if (PinyinHelper.toHanyuPinyinStringArray(nameChar[i],defaultFormat) != null) {
						pinyinName += PinyinHelper.toHanyuPinyinStringArray(
								nameChar[i], defaultFormat)[0].charAt(0);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	/**
	 * A null list leaves both lists untouched; otherwise contactList is replaced, not appended, so
	 * without clearing it must still cover every position already in listData.
	 */
	public void addAll(List contactList, List list, boolean isClear) {
		if (list != null) {
			if (isClear) {
				listData.clear();
			}
			this.contactList = contactList;
			listData.addAll(list);
			notifyDataSetChanged();
		}
	}
}
