/*
 * Serializable entry for one button in the header row or the More screen: either a built-in button
 * named by a string resource id, or a server plate (itemType 1) carrying a name, photo and URL.
 * getShowName returns the resource string when itemId is non-zero and the plate name otherwise.
 * The setters return this so that calls can be chained.
 */
package com.ralvodor.v3.present;

import android.content.Context;

import com.ralvodor.parseBean.PlateListParseBean;

import java.io.Serializable;

public class LifeManageItem implements Serializable{

    /**
     * 0 for built-in buttons; 1 for plates and for the extra entry that openMore adds.
     */
    public int itemType = 0;

    public boolean isVisible = true;

    public boolean dotVisible;

    public int itemId;

    public int itemIconId;

    public String plateName;

    public String platePhoto;

    public String plateUrl;

    public LifeManageItem() {
    }

    public LifeManageItem(int itemId, int itemIconId) {
        this.itemId = itemId;
        this.itemIconId = itemIconId;
    }

    public LifeManageItem(int itemId, int itemIconId, boolean isVisible) {
        this.itemId = itemId;
        this.itemIconId = itemIconId;
        this.isVisible = isVisible;
    }

    public LifeManageItem(PlateListParseBean.DataBean it) {
        itemType = 1;
        plateName = it.plate_name;
        platePhoto = it.plate_photo;
        plateUrl = it.plate_url;
    }

    public String getShowName(Context context){
        if(itemId != 0){
            return context.getString(itemId);
        }else{
            return plateName;
        }
    }

    public LifeManageItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public LifeManageItem setVisible(boolean visible) {
        isVisible = visible;
        return this;
    }

    public LifeManageItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    public LifeManageItem setPlateUrl(String plateUrl) {
        this.plateUrl = plateUrl;
        return this;
    }
}
