/*
 * Serves a ViewPager of ad banners, one full-size ImageView per SquareAdInfo in adList. addAll
 * appends or replaces the ads. instantiateItem builds a page, starts an asynchronous image load
 * through xUtils BitmapUtils and attaches a click that opens SquareAdActivity. destroyItem removes
 * that page again. Each bitmap that finishes loading is also appended to bitMaps, which only a
 * clearing addAll empties.
 */
package com.quarebex.coolelf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SquareAdActivity;
import com.quarebex.coolelf.bean.SquareAdInfo;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SquareAdLoopAdapter extends PagerAdapter {
    private ArrayList<SquareAdInfo> adList = new ArrayList<SquareAdInfo>();
    /**
     * Gains one entry per completed load, so a page built again adds its bitmap again; only addAll
     * with isClear removes entries.
     */
    private ArrayList<Bitmap> bitMaps = new ArrayList<Bitmap>();
    private Context mContext;
    private BitmapUtils bitmapUtil;

    public SquareAdLoopAdapter(Context context) {
        this.mContext = context;
        bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
    }

    // 添加数据
    public void addAll(ArrayList<SquareAdInfo> adlist, boolean isClear) {
        if (adlist != null) {
            if (isClear) {
                adList.clear();
                if (bitMaps != null) {
                    bitMaps.clear();
                }
            }
            // The caller's ads are appended to the backing list.
            // The pager still needs notifyDataSetChanged to pick them up.
            this.adList.addAll(adlist);
        }
    }

    @Override
    public int getCount() {
        return adList != null ? adList.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ImageView imageview = new ImageView(mContext);
        // FIT_XY stretches the image to fill the whole page whatever its aspect ratio, and the
        // black background shows until an image is set.
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setBackgroundColor(mContext.getResources().getColor(R.color.black_color));

        imageview.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adList == null) {
            imageview.setImageResource(R.color.white_color);
        } else {
            // Both overrides call super, so the default display handling is kept; the only
            // addition is recording each loaded bitmap.
            BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                    super.onLoadStarted(container, uri, config);
                }

                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    super.onLoadCompleted(container, uri, bitmap, config, from);
                    bitMaps.add(bitmap);
                }
            };
            // The ad's url is a server path joined to the fixed host prefix, and position indexes
            // the same ad that the click handler below uses.
            bitmapUtil.display(imageview, "http://www.app-server.example" + adList.get(position).url, callBack);


        }

        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only ads with a non-empty ad_url react to taps; position is captured as final,
                // so the click always refers to the ad this page was built for.
                if (!PublicUtils.isEmpty(adList.get(position).ad_url)) {
                    Intent intent = new Intent(mContext, SquareAdActivity.class);
                    intent.putExtra("info", adList.get(position));
                    mContext.startActivity(intent);
                }
            }
        });
        ((ViewPager) container).addView(imageview);
        // The view itself is the page key, which is why isViewFromObject can compare by identity
        // and destroyItem can remove the object directly.
        return imageview;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
