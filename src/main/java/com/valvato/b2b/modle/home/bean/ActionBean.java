/*
 * Turns one JSON entry into a target made of a type number and one value, plus an image string and
 * a title. build reads the single data key tied to the type, none for types 1 and 7, and fills
 * this instance through its setters. The title is the app name unless a type 3 entry carries a
 * non-empty cate_name. equals and hashCode look only at type and value.
 */
package com.valvato.b2b.modle.home.bean;

import android.text.TextUtils;

import com.valvato.b2b.R;
import com.valvato.b2b.sys.AppContext;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionBean  implements Serializable{
    private int actionType;//跳转参数信息
    private String iconUrl;
    private String actionTitle;
    /**
     * Holds the string read for the entry's type; stays null for types 1 and 7 and for any type
     * the switch does not list.
     */
    private String actionValue;

    /**
     * Returns this instance once filled, or null with no field touched when object is null or a
     * type other than 1 and 7 has no data object. A missing type reads as 0 and, if data exists,
     * still succeeds with a null value. Example: type 3 with data cate_id "12" and cate_name "Tea"
     * yields value "12" and title "Tea".
     */
    public ActionBean build(JSONObject object){
        if(object != null){
            int type = object.optInt("type");
            String imgUrl = object.optString("img");
            JSONObject data = object.optJSONObject("data");
            // types 1 and 7 need no data object
            if(data != null || type == 1|| type == 7){
                String id=null;
                String name=null;
                switch (type){
                    case 1:
                       break;
                    case 2:
                        id = data.optString("link");
                        break;
                    case 3:
                        id = data.optString("cate_id");
                        name = data.optString("cate_name");
                        break;
                    case 4:
                        id = data.optString("brand_id");
                        break;
                    case 5:
                        id = data.optString("goods_id");
                        break;
                    case 6:
                        id = data.optString("keywords");
                        break;
                    case 7:
                        break;
                    case 8:
                        id = data.optString("ad_id");
                        break;
                }
                if(TextUtils.isEmpty(name)){
                	name = AppContext.getInstance().getString(R.string.app_name);
                }
                setActionTitle(name);
                setActionType(type);
                setIconUrl(imgUrl);
                setActionValue(id);
                return this;
            }
        }
        return null;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    /**
     * Title and icon are ignored, so entries with the same type and value but different images are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        try {
            if (obj instanceof ActionBean) {
                ActionBean other = (ActionBean) obj;
                return other.actionType == actionType  && TextUtils.equals(actionValue, other.actionValue);
            }
        }catch (Exception e){
            
        }
       return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans hash alike. For example, type 5 gives 155
        // plus the value's hash; types 1 and 7 have no value, which hashes as 0.
        return actionType * 31 + (actionValue == null ? 0 : actionValue.hashCode());
    }
}
