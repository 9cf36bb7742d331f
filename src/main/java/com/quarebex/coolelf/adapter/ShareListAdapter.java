/*
 * Binds FriendInfo rows to a name and a checkbox whose taps are copied into item.check. For type
 * "2" and "3" rows, when email or SMS sharing is turned off in SharedPreferencesUtil, a tap
 * instead unchecks the box and, through showOpenDlg, offers to open SetShareModeActivity. setWeibo
 * and checState use a ShareSDK Platform's isValid to label a row as bound or unbound. A bound
 * row's tap toggles its item; an unbound row's tap opens SetBoundPlatformActivity.
 */
package com.quarebex.coolelf.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SetBoundPlatformActivity;
import com.quarebex.coolelf.activity.SetShareModeActivity;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

/**
 *分享功能选择列表适配器
 *              里面有ViewHoler，有封装的好处是，
 *              可以让所有的findViewById()只执行一次，
 *              其他时候直接从缓存中读取，修改。
 *              如果view无法修改，直接替换，
 *              特殊情况特殊处理
 */
public class ShareListAdapter extends IBaseAdapter<FriendInfo> { 

    public ShareListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler hloding = null;
        // 获取缓存中的数据，如果缓存数据为null，那么重新加载xml
        if (convertView == null) {
            // 加载xml
            convertView = inflater.inflate(R.layout.item_share_list, null);
            hloding = new ViewHoler(convertView);
            // The holder is stored on the row so a recycled convertView reuses its looked-up views
            // instead of calling findViewById again.
            convertView.setTag(hloding);
        } else {
            hloding = (ViewHoler) convertView.getTag();
        }
        // 设置数据
        setData(hloding, position);

        return convertView;
    }

    private void setData(final ViewHoler holder, int position) {
        final FriendInfo item = getItem(position);

        // Rows are recycled, so the bind label is hidden on every bind rather than left to the
        // layout's default.
        holder.bind.setVisibility(View.GONE);

        holder.name.setText(item.realname);
        // The box state is restored from the item each time, since a recycled CheckBox still shows
        // the previous row's state.
        holder.check.setChecked(item.check);
        holder.check.setVisibility(View.VISIBLE);

        // A new listener is set on every bind so it captures the current item; the CheckBox flips
        // its own display on click, and this keeps item.check in step with it.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.check = !item.check;
            }
        });
        // With email sharing off, this listener replaces the toggling one, so item.check stays
        // unchanged and setChecked(false) undoes the box's own toggle.
        if ("2".equals(item.type))
            if (!SharedPreferencesUtil.getinstance(context).isOpenEmail())
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.check.setChecked(false);
                        showOpenDlg("您已关闭邮件分享，是否开启此功能?");
                    }
                });

        // The SMS case for type "3" works the same way, keyed on isOpenSMS.
        if ("3".equals(item.type))
            if (!SharedPreferencesUtil.getinstance(context).isOpenSMS())
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.check.setChecked(false);
                        showOpenDlg("您已关闭短信分享，是否开启此功能?");
                    }
                });

    }

    /**
     * 显示是否开启功能对话框
     * @param msg
     */
    protected void showOpenDlg(String msg) {
        // The positive button opens SetShareModeActivity through the adapter's context; the
        // negative button has no listener and only closes the dialog.
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(msg);
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, SetShareModeActivity.class);
                context.startActivity(intent);
            }
        });
        dlg.setNegativeButton("取消", null);
        dlg.create();
        dlg.show();
    }

    /**
     * Holds the views found once per inflated row; view is the row itself, which checState makes
     * clickable.
     */
    public class ViewHoler {
        public View view;
        public TextView bind;
        public TextView name;
        public CheckBox check;

        public ViewHoler(View view) {
            this.view = view;
            bind = (TextView) view.findViewById(R.id.share_list_bind);
            name = (TextView) view.findViewById(R.id.friend_name);
            check = (CheckBox) view.findViewById(R.id.home_set_bother_mode);

        }
    }

    private void setWeibo(final ViewHoler holder, final int position,
            FriendInfo info) {
        // Position 1 maps to Sina Weibo and position 2 to Tencent Weibo; any other position leaves
        // the row untouched.
        if (position == 1) {
            Platform p = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            checState(p, holder, position);
        } else if (position == 2) {
            Platform p = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            checState(p, holder, position);
        }
    }

    private void checState(final Platform p, final ViewHoler holder,
            final int position) {
        // When the platform is authorized, the checkbox is shown and its tap toggles the item
        // looked up by position at click time.
        if (p.isValid()) {
            holder.check.setVisibility(View.VISIBLE);
            holder.bind.setTextColor(context.getResources().getColor(
                    R.color.gray_text_color));
            holder.bind.setText("已绑定");
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendInfo info = getItem(position);
                    info.check = !info.check;
                }
            });
        } else {

            holder.bind.setTextColor(context.getResources().getColor(
                    R.color.gray_text_color));
            holder.bind.setText("未绑定");
            // INVISIBLE keeps the checkbox's space so the row layout doesn't shift; the whole row
            // then opens SetBoundPlatformActivity with the extra "bind" set to true.
            holder.check.setVisibility(View.INVISIBLE);
            holder.view.setClickable(true);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            SetBoundPlatformActivity.class);
                    intent.putExtra("bind", true);
                    context.startActivity(intent);
                }
            });
        }
    }

}
