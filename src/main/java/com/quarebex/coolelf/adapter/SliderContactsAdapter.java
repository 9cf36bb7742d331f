/*
 * Lists contacts under letter headers taken from the pinyin initial of each nickname, and lets a
 * letter index find the first matching row. getView compares each row's initial with the previous
 * row's to decide whether to show a header, so rows with the same initial form one group only when
 * they sit next to each other. converterToFirstSpell drives both the headers and
 * getPositionForSection. It turns each character above 128 into the first letter of its first
 * pinyin reading and copies other characters as they are.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ContactsFriends;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *联系人适配器
 */
public class SliderContactsAdapter extends IBaseAdapter implements SectionIndexer {

    public SliderContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The adapter uses the raw IBaseAdapter type, so items arrive as Object and are cast to
        // ContactsFriends, here and when reading the previous row.
        final ContactsFriends mContent = (ContactsFriends) getItem(position);
        String nickName = mContent.nickName;
        ViewHolder viewHolder = null;
        // A fresh row is inflated on every call and convertView is not read, so header visibility
        // from an earlier row never carries over.
        convertView = inflater.inflate(R.layout.activity_slider_friend, null);
        viewHolder = new ViewHolder();

        viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
        viewHolder.LtvCatalog = (LinearLayout) convertView.findViewById(R.id.gray_line);
        viewHolder.header_icon = (CircleImageView) convertView.findViewById(R.id.inform_icon);
        viewHolder.tvNick = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolder);

        // A nickname with no initial changes no header. Otherwise the initial comes from
        // converterToFirstSpell: "张三" gives "ZS", so the header letter is "Z".
        if (converterToFirstSpell(nickName).length() > 0) {
            // 取0-1位拼英文字母
            String str1 = converterToFirstSpell(nickName).substring(0, 1);
            // The first row always opens a group, so its header is shown unconditionally.
            if (position == 0) {
                viewHolder.LtvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                // 设置每一排的第一个字
                viewHolder.tvCatalog.setText(str1.toUpperCase());
            } else {
                // The header is hidden only when the previous row has the same initial, compared
                // case-insensitively. A previous nickname with no initial leaves the layout's default.
                if (converterToFirstSpell(((ContactsFriends) listData.get(position - 1)).nickName).length() > 0) {
                    // 取上一个名字的0-1拼英文字母
                    String str2 = converterToFirstSpell(
                            ((ContactsFriends) listData.get(position - 1)).nickName)
                            .substring(0, 1);
                    if (str1.toUpperCase().equals(str2.toUpperCase())) {
                        // 若和前一个一样则不显示分类
                        viewHolder.LtvCatalog.setVisibility(View.GONE);
                        viewHolder.tvCatalog.setVisibility(View.GONE);
                    } else {
                        viewHolder.LtvCatalog.setVisibility(View.VISIBLE);
                        viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                        viewHolder.tvCatalog.setText(str1.toUpperCase());
                    }
                }
            }

        }
        viewHolder.tvNick.setText(nickName);
        // The avatar is loaded only when icon_url is set, by joining the application's head prefix
        // and the relative icon_url.
        if (!PublicUtils.isEmpty(mContent.icon_url)) {
            PublicUtils.log("Header_Face" + mContent.icon_url);
            bitmapUtils.display(viewHolder.header_icon,
                    String.valueOf(IApplication.getInstance().head) + mContent.icon_url);
        }
        return convertView;
    }

    /**
     * 根据拼音首字母返回第一个对应项的位置
     */
    @Override
    public int getPositionForSection(int section) {

        // Scans the rows in order and returns the first whose uppercased initial equals section
        // read as a character code; for example, section 'Z' (90) matches a nickname giving "ZS".
        // Rows with no initial are skipped, and -1 means no row matches.
        for (int i = 0; i < listData.size(); i++) {
            // 取每项名字第一个字的拼音首字母
            String name = converterToFirstSpell(((ContactsFriends) listData.get(i)).nickName);
            if (name.length() == 0) {
                continue;
            }
            char firstChar = name.substring(0, 1).toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;

    }

    /**
     * 获取字母索引的位置
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * 获取字母索引表
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 汉字转成拼音
     * 
     * @param chines
     * @return
     */
    public static String converterToFirstSpell(String chines) {
        // chines must not be null. ASCII characters are copied unchanged, so "tom" gives "tom"
        // while "张三" gives "ZS"; this is why callers uppercase the first letter before comparing.
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // A character whose lookup returns null or an empty array adds nothing, so a nickname
            // made only of such characters yields an empty string and gets no header.
            if (nameChar[i] > 128) {
                try {
                    if (PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat) != null
                            && PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat).length > 0) {
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i],
                                defaultFormat)[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {

                    // A format error is printed and that character is skipped; the rest of the
                    // name is still converted.
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    @Override
    public void addAll(List operators, boolean isClear) {
        // A null list is ignored. With isClear true the contents are replaced instead of appended
        // to, and either way the list view is told to redraw.
        if (operators != null) {
            if (isClear) {
                listData.clear();
            }
            listData.addAll(operators);
            notifyDataSetChanged();
        }
    }

    /**
     * Groups the views of one contact row: the gray line and letter header shown for a new group,
     * the avatar, and the nickname.
     */
    static class ViewHolder {
        LinearLayout LtvCatalog;
        CircleImageView header_icon;
        TextView tvCatalog;// 目录
        TextView tvNick;
        TextView tvNumber;
    }

}
