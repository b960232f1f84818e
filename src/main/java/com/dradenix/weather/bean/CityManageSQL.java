package com.dradenix.weather.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * A saved city (LitePal model): its weather code and names, the located street (standby1), whether it is the
 * default and the located city, and the last weather loaded for it (json, and its icon code as weatherState).
 */
public class CityManageSQL extends LitePalSupport {
    private String cityCode;
    private String city;
    private String province;
    private String district;
    private String standby1;
    private String weatherState;
    private String json;
    private boolean defaultAddress;
    private boolean isDefault;
    private boolean isLocation;

    /** Every saved city, in the order they were added. */
    public static List<CityManageSQL> findAllData() {
        return LitePal.findAll(CityManageSQL.class);
    }

    /** The current temperature of the last weather loaded, e.g. "23°"; empty before any load. */
    public String getWendu() {
        if (TextUtils.isEmpty(json)) return "";
        Weather weather = new Gson().fromJson(json, Weather.class);
        return weather.getHourly_forecast().get(0).getTemperature() + "°";
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStandby1() {
        return standby1;
    }

    public void setStandby1(String standby1) {
        this.standby1 = standby1;
    }

    public String getWeatherState() {
        return weatherState;
    }

    public void setWeatherState(String weatherState) {
        this.weatherState = weatherState;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }
}
