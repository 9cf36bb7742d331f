/*
 * Backs a draggable photo grid for AddMultiPhotoActivity holding up to nine image paths, plus a
 * trailing "add" cell while there are fewer than nine. getCount counts that extra cell, and
 * getView draws the add icon at index size. notifyDataSetChanged tells the DragGridView whether
 * its last cell may be dragged, then refreshes. Callers change the list and then call
 * notifyDataSetChanged so the grid and its drag flag stay in step.
 */
package com.quarebex.coolelf.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AddMultiPhotoActivity;
import com.quarebex.coolelf.album.ImgCallBack;
import com.quarebex.coolelf.view.DragGridView;

import java.util.ArrayList;

public class MultiPhotoGridViewAdapter extends BaseAdapter {

    /**
     * Callback that places a loaded bitmap into its target ImageView.
     */
    ImgCallBack imgCallBack = new ImgCallBack() {

        @Override
        public void resultImgCall(ImageView imageView, Bitmap bitmap,
                                  String url) {
            imageView.setImageBitmap(bitmap);
        }
    };
    private ArrayList<String> infoList;
    private AddMultiPhotoActivity context;
    /**
     * Kept so notifyDataSetChanged can set the grid's drag flag.
     */
    private DragGridView gv;

    BitmapUtils bitmapUtils;

    public MultiPhotoGridViewAdapter(ArrayList<String> infoList, AddMultiPhotoActivity context, DragGridView gv) {
        this.infoList = infoList;
        this.context = context;
        this.gv = gv;
        bitmapUtils = new BitmapUtils(context);
        // RGB_565 halves bitmap memory compared with ARGB_8888 and drops the alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultAutoRotation(false);
        bitmapUtils.configMemoryCacheEnabled(true);
    }

    public ArrayList<String> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<String> infoList) {
        this.infoList = infoList;
    }

    /**
     * Four photos give 5 cells (the fifth is the add button), nine give 9, and a null list gives
     * 0.
     */
    @Override
    public int getCount() {
        // 不足9张时末尾多出一格“添加”按钮
        return infoList != null ? (infoList.size() < 9 ? infoList.size() + 1 : infoList.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList != null ? infoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_photo_model_multi_gridview, null);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Index size exists only when there are fewer than nine photos, matching the extra cell
        // counted by getCount.
        if (position == infoList.size() && infoList.size() < 9) {
            vh.iv.setImageResource(R.drawable.icon_add_multi_photo);
        } else {
            String path = infoList.get(position);
            // Paths are passed straight to BitmapUtils, so they must be loadable as given.
            bitmapUtils.display(vh.iv, path);
        }

        return convertView;
    }

    /**
     * Updates the drag flag before super runs, so the grid already has the correct value when it
     * redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        // Below nine the last cell is the add button and stays fixed; at nine every cell is a
        // photo, so the last one may move too.
        if (infoList.size() < 9) {
            gv.isLastItemCanMove = false;
        } else {
            gv.isLastItemCanMove = true;
        }
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv;
    }

}
