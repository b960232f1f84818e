package com.r8;

import com.app.core.AppContext;
import com.dradenix.weather.bean.CityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Queries the city list that ships with the app (assets/weather_cities.json, sorted by first letter). */
public class CityQueryHelper {
    /** Every city, sorted by the first letter of its pinyin. */
    public List<CityInfo> getAllCities() {
        try (Reader reader = new InputStreamReader(AppContext.getContext().getAssets().open("weather_cities.json"), StandardCharsets.UTF_8)) {
            List<CityInfo> cities = new Gson().fromJson(reader, new TypeToken<List<CityInfo>>() {}.getType());
            return cities == null ? new ArrayList<>() : cities;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The cities whose name contains the text, the one named exactly so first; none for a blank text. */
    public List<CityInfo> queryByName(String name) {
        List<CityInfo> result = new ArrayList<>();
        String text = name == null ? "" : name.trim();
        if (text.isEmpty()) return result;
        for (CityInfo city : getAllCities()) {
            if (city.getName().equals(text)) result.add(0, city);
            else if (city.getName().contains(text)) result.add(city);
        }
        return result;
    }

    public boolean hasData(List<CityInfo> cities) {
        return cities != null && !cities.isEmpty();
    }
}
