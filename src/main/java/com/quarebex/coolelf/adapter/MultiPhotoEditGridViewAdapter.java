/*
 * Shows a grid of images, one cell per ImageInfoList entry, loaded through an xUtils BitmapUtils
 * configured in the constructor. A url containing "cache_crop" is loaded as it stands, while any
 * other url is prefixed with the media server base. getCount and getItem handle a null list by
 * reporting zero items and returning null. infoList is public and can also be replaced through
 * setInfoList; neither triggers a refresh, so callers call notifyDataSetChanged afterwards.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfoList;

import java.util.ArrayList;

public class MultiPhotoEditGridViewAdapter extends BaseAdapter {

    public ArrayList<ImageInfoList> infoList;
    private Context context;

    BitmapUtils bitmapUtils;

    public MultiPhotoEditGridViewAdapter(ArrayList<ImageInfoList> infoList, Context context) {
        this.infoList = infoList;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory at the
        // cost of transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultAutoRotation(false);
        // Keeps decoded bitmaps in memory so scrolling back to a cell does not decode it again.
        bitmapUtils.configMemoryCacheEnabled(true);
    }

    public ArrayList<ImageInfoList> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<ImageInfoList> infoList) {
        // Only swaps the reference; the grid keeps showing the old data until notifyDataSetChanged
        // is called.
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList != null ? infoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Each new cell is inflated once and its ImageView cached in the tag for reuse.
            convertView = View.inflate(context, R.layout.item_photo_model_multi_gridview, null);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ImageInfoList path = infoList.get(position);
        // 本地裁剪缓存直接显示，否则拼接服务器地址
        if (path.url.contains("cache_crop")) {
            bitmapUtils.display(vh.iv, path.url);

        } else {
            bitmapUtils.display(vh.iv, "http://www.media-server.example" + path.url);

        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
    }

}
