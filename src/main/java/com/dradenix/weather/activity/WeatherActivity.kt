/*
 * Fills a weather detail screen for one saved city and shows a feed ad above it. initViews binds
 * the views, starts the ad request, loads the saved cities from CityManageSQL and sets the title.
 * showWeatherData reads a Weather object and a city index from the launching intent, fills each
 * text field, and picks the background from the stored city. It then sets the title again with
 * that index. The ad callbacks show the ad container when an ad arrives and hide it on dislike,
 * error or render failure.
 */
package com.dradenix.weather.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.dradenix.weather.R
import com.dradenix.weather.base.BaseActivity
import com.dradenix.weather.bean.CityManageSQL
import com.dradenix.weather.bean.Weather
import com.app.core.AdManager
import com.app.core.AdSlot2
import com.app.core.FeedAdCallback
import com.app.core.FeedAdLoader
import com.r8.DateHelper
import com.r8.ViewUtils
import com.r8.WeatherResUtils

class WeatherActivity : BaseActivity() {

    private var tvWindLevel: TextView? = null
    private var tvTitle: TextView? = null
    private var ivWeatherIcon: ImageView? = null
    private var tvWindDirection: TextView? = null
    private var tvSunSet: TextView? = null
    private var tvWeatherState: TextView? = null
    private var tvTemperature: TextView? = null
    private var tvSunrise: TextView? = null
    private var tvCalendar: TextView? = null
    private var tvWaterLevel: TextView? = null
    private var tvBodyTemp: TextView? = null
    private var tvAirLevel: TextView? = null
    private var tvWeatherTips: TextView? = null
    private var rootLayout: LinearLayout? = null
    /**
     * Position in cityList of the city being shown; it stays 0 until showWeatherData reads the
     * "index" extra.
     */
    private var cityIndex: Int = 0
    private var adContainer: FrameLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_weather
    }

    /**
     * Replaced as a whole by initViews; showWeatherData reads it for the background and the title.
     */
    @Volatile
    var cityList: List<CityManageSQL> = mutableListOf()

    override fun initViews() {
        initBaseViews()
        tvTitle = findViewById(R.id.tv_title)
        ivWeatherIcon = findViewById(R.id.iv_weather_icon)
        tvTemperature = findViewById(R.id.tv_temperature)
        tvWeatherState = findViewById(R.id.tv_weather_state)
        tvWeatherTips = findViewById(R.id.tv_weather_tips)
        tvBodyTemp = findViewById(R.id.tv_body_temp)
        tvWindLevel = findViewById(R.id.tv_wind_level)
        tvWaterLevel = findViewById(R.id.tv_water_level)
        tvAirLevel = findViewById(R.id.tv_air_level)
        tvCalendar = findViewById(R.id.tv_calendar)
        tvWindDirection = findViewById(R.id.tv_wind_direction)
        tvSunrise = findViewById(R.id.tv_sunrise)
        tvSunSet = findViewById(R.id.tv_sun_set)
        rootLayout = findViewById(R.id.root)
        adContainer = findViewById(R.id.fl_ad_container)

        // The ad request starts before the database read, so a failed city lookup does not stop
        // the ad; the empty catch leaves the title unset on any exception, such as an empty list.
        loadFeedAd()
        try {
            cityList = CityManageSQL.findAllData()
            cityList[cityIndex].run {
                // An empty standby1 shows only city; otherwise district and standby1 are joined by
                // one space, e.g. "A" and "B" give "A B".
                if (TextUtils.isEmpty(standby1)) {
                    tvTitle?.text = city
                } else {
                    tvTitle?.text = district + " " + standby1
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun showWeatherData() {
        // Without an intent there is no weather data to show, so the screen closes.
        if (intent == null) {
            finish()
            return
        }
        // The cast expects a Weather under "mData"; a missing "index" extra falls back to 0.
        val weatherBean = intent.getSerializableExtra("mData") as Weather
        cityIndex = intent.getIntExtra("index", 0)
        // The first hourly forecast entry supplies the icon, temperature and condition text; a
        // temperature of 21 shows as "21°".
        ivWeatherIcon?.setImageResource(
            WeatherResUtils.getWeatherIconRes(
                weatherBean.hourly_forecast
                    .get(0).img
            )
        )
        tvTemperature?.text = weatherBean.hourly_forecast[0].temperature.toString() + "°"
        tvWeatherState?.text = weatherBean.hourly_forecast[0].info
        tvWeatherTips?.text = weatherBean.dressingIndex
        tvBodyTemp?.text = weatherBean.realtime.feelslike_c.toString() + "℃"
        tvWindLevel?.text = weatherBean.realtime.wind.windspeed.toString() + "km/h"
        tvWaterLevel?.text = weatherBean.realtime.weather.humidity.toString() + "%"
        tvAirLevel?.text = weatherBean.realtime.pressure.toString() + "hpa"
        // The date and weekday come from two separate DateHelper instances and are concatenated
        // with no separator.
        val calendar = DateHelper().date + DateHelper().weekDay
        tvCalendar?.text = calendar
        // Direction texts longer than four characters are shown as a generic breeze label
        weatherBean.realtime.wind.let {
            val direct = it.direct
            // A direction of five characters is replaced by the breeze label, while one of four
            // characters is shown unchanged.
            if (direct.length > 4) {
                tvWindDirection?.text = "微风"
            } else {
                tvWindDirection?.text = weatherBean.realtime.wind.direct
            }
        }
        // Sunrise and sunset are element 5 of the day and night arrays of the second weather
        // entry.
        tvSunrise?.text = weatherBean.weather[1].info.day[5]
        tvSunSet?.text = weatherBean.weather[1].info.night[5]

        // The background follows the stored city's weatherState, not the Weather object from the
        // intent.
        rootLayout?.setBackgroundResource(
            WeatherResUtils.getBackgroundRes(cityList[cityIndex].weatherState)
        )
        // Sets the title again now that cityIndex comes from the intent, because initViews used
        // the value it held at that time.
        try {
            cityList[cityIndex].run {
                if (TextUtils.isEmpty(standby1)) {
                    tvTitle?.text = city
                } else {
                    tvTitle?.text = district + " " + standby1
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(context: Context?, intent: Intent?) {
    }

    private fun loadFeedAd() {
        // When AdManager asks to hide ads, no request is made and the container keeps its layout
        // visibility.
        if (AdManager.shouldHideAd()) return
        val loader =
            FeedAdLoader(
                this,
                AdSlot2.FEED
            )
        // The requested width is the screen width minus 10; the height is passed as 0.
        loader.setExpressSize(ViewUtils.screenWidth(this) - 10, 0)
        loader.requestFeedAd(this, 3, object :
            FeedAdCallback {
            override fun onFeedAdLoaded(ad: TTFeedAd?) {
                // Nothing is shown without an ad or a container.
                if (ad == null || adContainer == null) return
                adContainer?.visibility = View.VISIBLE
                val adView = ad.adView
                ad.setDislikeCallback(
                    this@WeatherActivity,
                    object : TTAdDislike.DislikeInteractionCallback {
                        // The container is hidden as soon as the dislike dialog appears; the
                        // selection and cancel callbacks do nothing.
                        override fun onShow() {
                            adContainer?.visibility = View.GONE
                        }

                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        }

                        override fun onCancel() {
                        }
                    })
                // A View can have only one parent, so the ad view is detached first; the old
                // container content is cleared so only one ad is shown.
                ViewUtils.removeFromParent(adView)
                adContainer?.removeAllViews()
                adContainer?.addView(adView)
            }

            override fun onAdClicked(ad: TTFeedAd?) {
            }

            override fun onAdShown(ad: TTFeedAd?) {
            }

            override fun onAdSkipped(ad: TTFeedAd?) {
            }

            override fun onAdClosed(ad: TTFeedAd?) {
            }

            // Load errors and render failures both collapse the container so no empty space
            // remains.
            override fun onError(code: Int, msg: String) {
                adContainer?.visibility = View.GONE
            }

            override fun onRenderFail(ad: TTFeedAd, msg: String, code: Int) {
                adContainer?.visibility = View.GONE
            }
        }, true)
    }
}
