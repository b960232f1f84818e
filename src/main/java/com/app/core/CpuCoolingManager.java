/*
 * Lazily created singleton that registers a battery broadcast receiver as soon as it is built. It
 * keeps a temperature reading rounded to one decimal and produces a random value in [1, 3). It
 * also spaces cooling actions at least five minutes apart: isCoolTimeExpired compares the clock
 * against the timestamp that recordCoolTime writes to shared preferences.
 */
package com.app.core;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.Random;

/**
 * 手机CPU降温控制
 */
public class CpuCoolingManager {

    //CPU冷却时间记录key
    private static final String KEY_LAST_COOL_TIME = "key_last_cpu_cool_time";

    //冷却时间间隔
    private static final long COOL_INTERVAL_MS = 5 * 60 * 1000L;

    //使用单例模式写法
    private static volatile CpuCoolingManager instance;

    public static CpuCoolingManager getInstance() {
        // Double-checked locking on the volatile field lets racing threads build only one
        // instance, and therefore register only one receiver.
        if (instance == null) {
            synchronized (CpuCoolingManager.class) {
                if (instance == null) {
                    instance = new CpuCoolingManager();
                }
            }
        }
        return instance;
    }

    private CpuCoolingManager() {
        //注册电池状态监听广播
        registerBatteryReceiver();
    }

    /**
     * 记录cpu的当前温度值
     */
    private float temperature;

    //电池广播监听接收器
    private BatteryStateReceiver batteryReceiver;

    /**
     * 记录设备当前温度，保存 temperature/10 的值
     */
    public void setTemperature(int temperature) {
        this.temperature = roundTemperature(temperature);
    }


    /**
     * 将实际温度强制转换为精确到小数点后1位
     */
    private float roundTemperature(int temperature) {
        float actualTemp = -1;
        try {
            // Dividing by 10 and then multiplying by 10 gives the input back, so the result is
            // Math.round(temperature) / 10; for example, 365 becomes 36.5.
            actualTemp = Math.round(temperature / 10f * 10) / 10f;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return actualTemp;
    }

    /**
     * 返回记录的温度
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * 生成一个介于1和3之间的随机数
     */
    public float generateRandomValue() {
        Random random = new Random();
        float randomFloat = random.nextFloat(); // 生成一个0到1之间的随机小数
        // The integer part is 1 or 2 and the fraction lies in [0, 1), so results fall in [1.0,
        // 3.0); for example, 2 + 0.75 = 2.75.
        int randomInt = random.nextInt(2) + 1; // 生成1到2之间的随机整数，因为不包括3，所以使用2也足够
        return randomInt + randomFloat; // 返回1到3之间的随机数
    }


    /**
     * 校验冷却间隔时间是否已经过了五分钟
     *
     * @return true 已经过了降温间隔事件 ,可以继续降温 false降温间隔时间未达到
     */
    public boolean isCoolTimeExpired() {
        // A missing timestamp defaults to 0, which makes the difference far larger than 300000 ms,
        // so the first check returns true.
        long lastMs = SharedPrefs.getDefault(KEY_LAST_COOL_TIME, 0L);
        long deltaMs = System.currentTimeMillis() - lastMs;
        return deltaMs >= COOL_INTERVAL_MS;
    }

    /**
     * 记录降温时间
     */
    public void recordCoolTime() {
        SharedPrefs.putCommitDefault(KEY_LAST_COOL_TIME, System.currentTimeMillis());
    }

    /**
     * 监听手机电池状态广播
     */
    public void registerBatteryReceiver() {
        batteryReceiver = new BatteryStateReceiver();
        IntentFilter s = new IntentFilter();
        s.addAction(Intent.ACTION_BATTERY_CHANGED);
        s.addAction(Intent.ACTION_BATTERY_LOW);
        s.addAction(Intent.ACTION_BATTERY_OKAY);
        s.addAction(Intent.ACTION_POWER_CONNECTED);
        // Registration errors are printed and swallowed, so construction still succeeds.
        try {
            AppContext.getContext().registerReceiver(batteryReceiver, s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            AppContext.getContext().unregisterReceiver(batteryReceiver);
        }
    }

}
