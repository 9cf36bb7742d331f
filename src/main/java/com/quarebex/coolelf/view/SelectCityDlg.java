/*
 * A dialog with two wheels for picking a province and then a city from that province. The data
 * comes from a copy of an asset stored in the cache directory, which is copied once on first use.
 * AddressUtil returns maps where key 0 holds ids and key 1 holds names. Turning the province wheel
 * reloads the city wheel and selects its first city. The public fields curProvince and curCityName
 * hold the choice for the caller.
 */
package com.quarebex.coolelf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.CityAdapter;
import com.quarebex.coolelf.adapter.ProvinceAdapter;
import com.quarebex.coolelf.utils.AddressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * @Description:选择城市
 */
public class SelectCityDlg extends AlertDialog {
    private Context context;
    /**
     * 获取省份信息
     * 省份id（0），省份名称（1）
     */
    private Map<Integer,List> provinceMap;
    /**
     * 当前省份id
     */
    protected int curProvinceId;
    /**
     *
     * 选择的当前省份
     */
    public String curProvince;
    /**
     * 当前城市数据
     */
    protected List curCityNamelist;
    /**
     * 当前选择的城市
     */
    public String curCityName;
    private File cityFile;
    private List proviceNamList,provinceIdList;
    private WheelView wheelCity;
    private DialogInterface.OnClickListener click;
    public SelectCityDlg(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_city_select, null);
        this.setView(view);
        WheelView wheelPro = (WheelView) view.findViewById(R.id.province);
        wheelCity = (WheelView) view.findViewById(R.id.city);

        // The text size is 16 times scaledDensity. A scale of 2.0, for example, gives 32 pixels.
        // It is written straight into each wheel's TEXT_SIZE field.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int size = (int)(16*scale);
        wheelPro.TEXT_SIZE = size;
        wheelCity.TEXT_SIZE = size;
        /** 获取数据 **/
        getDatas();

        wheelPro.setAdapter(new ProvinceAdapter(wheelPro, proviceNamList));
        wheelPro.setCurrentItem(0);

        // The listeners are added after the initial selection, so the starting values come from
        // getDatas and not from a change callback.
        wheelPro.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curProvince = (String) proviceNamList.get(newValue);
                // Spaces are stripped from the name, so "A B" becomes "AB".
                curProvince = curProvince.replaceAll(" ","");
                curProvinceId = (Integer) provinceIdList.get(newValue);
                setCurCity();
            }
        });
        wheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curCityName = (String) curCityNamelist.get(newValue);
            }
        });
    }
    /**
     * 设置当前城市
     */
    protected void setCurCity() {
        // The city file is queried again on every province change. Taking get(0) requires the
        // province to have at least one city.
        Map<Integer,List> cityMap = AddressUtil.getCityByPid(curProvinceId, cityFile);
        curCityNamelist = cityMap.get(1);
        wheelCity.setAdapter(new CityAdapter(curCityNamelist));
        wheelCity.setCurrentItem(0);
        curCityName = (String) curCityNamelist.get(0);
    }
    private void getDatas(){
        cityFile = new File(StorageUtils.getCacheDirectory(context),IApplication.cityDb);
        // The asset is copied only when the cached file is missing. After a failed copy the
        // partial file is deleted, so the next dialog tries the copy again.
        if(!cityFile.exists()){
            InputStream is = null;
            FileOutputStream os = null;
            try {
                cityFile.createNewFile();
                is = context.getAssets().open("china_province_city_zone");
                os = new FileOutputStream(cityFile);
                IoUtils.copyStream(is, os, null);
            } catch (IOException e) {
                e.printStackTrace();
                IoUtils.closeSilently(os);
                cityFile.delete();
            } finally {
                IoUtils.closeSilently(is);
                IoUtils.closeSilently(os);
            }
        }
        // The province ids and names are read from the file in matching order, so the same index
        // picks one province in both lists.
        provinceMap = AddressUtil.getProvince(cityFile);
        proviceNamList = provinceMap.get(1);
        provinceIdList = provinceMap.get(0);
        curProvince = (String)proviceNamList.get(0);
        curProvince = curProvince.replaceAll(" ","");
        curProvinceId = (Integer) provinceIdList.get(0);
        setCurCity();
    }


}
