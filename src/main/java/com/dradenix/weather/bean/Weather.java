/*
 * Holds one city's weather as Gson parses it from JSON (CityManageSQL.getWendu does so), so each
 * field name must match its key in the response and renaming one stops it from being filled. A few
 * display values are derived from the parsed data: today's and tomorrow's temperature ranges from
 * the daily list, the dressing advice from the life indexes, and an icon resource through
 * WeatherResUtils. The nested classes mirror the response's nested objects and arrays. All of them
 * are Serializable, so any part can travel in a Bundle, as EarlyPagerAdapter does with an alert.
 */
package com.dradenix.weather.bean;

import com.r8.WeatherResUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One city's weather as the weather service returns it. weather holds one entry a day from yesterday on (index 1
 * is today, 2 tomorrow); each day's info.day / info.night is [icon code, state, temperature, wind direction,
 * wind power, sunrise / sunset].
 */
public class Weather implements Serializable {
    /**
     * temperatureRange reads this list by position, so getTeDayTemperatureRange needs at least
     * three entries; a shorter list throws IndexOutOfBoundsException.
     */
    private List<Day> weather;
    private Pm25 pm25;
    private List<AlertBen> alert;
    /**
     * Entry 0 is treated as the current hour: getWendu reads its temperature, and CustomLineChart
     * gives its column a different time label.
     */
    private List<Hourly> hourly_forecast;
    private Realtime realtime;
    private List<Life> life;
    private String tips;

    public List<Day> getWeather() {
        return weather;
    }

    public Pm25 getPm25() {
        return pm25;
    }

    public List<AlertBen> getAlert() {
        return alert;
    }

    public List<Hourly> getHourly_forecast() {
        return hourly_forecast;
    }

    public Realtime getRealtime() {
        return realtime;
    }

    public List<Life> getLife() {
        return life;
    }

    public String getWeatherTips() {
        return tips;
    }

    /** Today's range, e.g. "15~26℃". */
    public String getDayTemperatureRange() {
        return temperatureRange(1);
    }

    /** Tomorrow's range. */
    public String getTeDayTemperatureRange() {
        return temperatureRange(2);
    }

    /**
     * Night's position 2 comes first and day's position 2 second: with night "15" and day "26" at
     * that position, the result is "15~26℃". A missing weather list or info throws
     * NullPointerException.
     */
    private String temperatureRange(int day) {
        Info info = weather.get(day).getInfo();
        return info.getNight().get(2) + "~" + info.getDay().get(2) + "℃";
    }

    /** The advice of the dressing index ("穿衣"), or "" when the service sent none. */
    public String getDressingIndex() {
        // The response may lack life, so null is checked. The first index whose name matches
        // exactly is used, and no match gives "" rather than null.
        if (life != null) {
            for (Life index : life) {
                if ("穿衣".equals(index.getName())) return index.getDesc();
            }
        }
        return "";
    }

    /** The icon of a weather icon code (as in weatherState / hourly img). */
    public int getIntWeatherDrawable(String img) {
        // Uses no field of the bean; the mapping from code to drawable lives in WeatherResUtils.
        return WeatherResUtils.getWeatherIconRes(img);
    }

    /**
     * A day of the weather list: its date, its air quality as text, and its day and night info.
     */
    public static class Day implements Serializable {
        private String date;
        private String aqi;
        private Info info;

        public String getDate() {
            return date;
        }

        public String getAqi() {
            return aqi;
        }

        public Info getInfo() {
            return info;
        }
    }

    /**
     * Both lists are read by position, not by key; temperatureRange reads position 2 of each.
     */
    public static class Info implements Serializable {
        private List<String> day;
        private List<String> night;

        public List<String> getDay() {
            return day;
        }

        public List<String> getNight() {
            return night;
        }
    }

    /** Air quality now: AQI, pollutant concentrations (µg/m³; CO in mg/m³) and advice. */
    public static class Pm25 implements Serializable {
        private String aqi;
        /**
         * Gson needs numeric JSON values for the int fields below, or parsing fails; aqi and co
         * stay text.
         */
        private int pm25;
        private int pm10;
        private int no2;
        private int so2;
        private int o3;
        private String co;
        private String advice;

        public String getAqi() {
            return aqi;
        }

        public int getPm25() {
            return pm25;
        }

        public int getPm10() {
            return pm10;
        }

        public int getNo2() {
            return no2;
        }

        public int getSo2() {
            return so2;
        }

        public int getO3() {
            return o3;
        }

        public String getCo() {
            return co;
        }

        public String getAdvice() {
            return advice;
        }
    }

    /** A weather alert: alarmTp1 is its kind (e.g. "暴雨"), alarmTp2 its colour level (e.g. "蓝色"). */
    public static class AlertBen implements Serializable {
        private String alarmTp1;
        private String alarmTp2;
        /**
         * The whole alert is put in a Bundle under "alertBen" by EarlyPagerAdapter, which is why
         * it is Serializable.
         */
        private String content;
        private String pubTime;

        public String getAlarmTp1() {
            return alarmTp1;
        }

        public String getAlarmTp2() {
            return alarmTp2;
        }

        public String getContent() {
            return content;
        }

        public String getPubTime() {
            return pubTime;
        }
    }

    public static class Hourly implements Serializable {
        private String time;
        /**
         * Held as text: CustomLineChart parses it for scaling (0 when it is not a number) and
         * draws the raw text as the label.
         */
        private String temperature;
        private String info;
        /**
         * An icon code, the same kind getIntWeatherDrawable takes.
         */
        private String img;

        public String getTime() {
            return time;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getInfo() {
            return info;
        }

        public String getImg() {
            return img;
        }
    }

    public static class Realtime implements Serializable {
        private Wind wind;
        /**
         * Named like the top-level daily list but of type Now, which holds only the humidity.
         */
        private Now weather;
        private int feelslike_c;
        private int pressure;

        public Wind getWind() {
            return wind;
        }

        public Now getWeather() {
            return weather;
        }

        public int getFeelslike_c() {
            return feelslike_c;
        }

        public int getPressure() {
            return pressure;
        }
    }

    public static class Wind implements Serializable {
        private String direct;
        private String power;
        private int windspeed;

        public String getDirect() {
            return direct;
        }

        public String getPower() {
            return power;
        }

        public int getWindspeed() {
            return windspeed;
        }
    }

    public static class Now implements Serializable {
        private int humidity;

        public int getHumidity() {
            return humidity;
        }
    }

    /** A life index, e.g. name "穿衣", level "舒适", desc the advice. */
    public static class Life implements Serializable {
        /**
         * getDressingIndex matches this with equals, so any extra whitespace in the response makes
         * the index unfound.
         */
        private String name;
        private String level;
        private String desc;

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getDesc() {
            return desc;
        }
    }
}
