package com.dradenix.weather.bean;

import java.io.Serializable;

/**
 * A city of the shipped city list (name, weather code, first letter of its pinyin). The list's letter index uses
 * the (letter, index) form: the letter of a section and the list index of its first city.
 */
public class CityInfo implements Serializable {
    private String name;
    private String code;
    private String solr;
    private int index;
    private boolean isDefault;
    private boolean isLocation;

    public CityInfo(String solr, int index) {
        this.solr = solr;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSolr() {
        return solr;
    }

    public int getIndex() {
        return index;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }
}
