package com.r8;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dradenix.weather.view.DynamicWeatherView;

import java.util.Random;

/** Falling rain drawn by a DynamicWeatherView; "暴雨" (rainstorm) gives more and faster drops than other kinds. */
public class StormTypeHelper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] drops;
    private final float speed;

    public StormTypeHelper(Activity activity, DynamicWeatherView view, String kind) {
        boolean storm = "暴雨".equals(kind);
        drops = new float[(storm ? 120 : 50) * 2];
        speed = ViewUtils.dp2px(activity, storm ? 14 : 8);
        paint.setColor(Color.argb(120, 255, 255, 255));
        paint.setStrokeWidth(ViewUtils.dp2px(activity, 1));
        for (int i = 0; i < drops.length; i += 2) {
            drops[i] = random.nextFloat();
            drops[i + 1] = random.nextFloat();
        }
    }

    /** Draws the drops and moves them down one step; a drop leaving the bottom comes back at the top. */
    public void draw(Canvas canvas, int width, int height) {
        float length = speed * 2;
        for (int i = 0; i < drops.length; i += 2) {
            float x = drops[i] * width;
            float y = drops[i + 1] * height;
            canvas.drawLine(x, y, x - length / 4, y + length, paint);
            drops[i + 1] += speed / Math.max(1, height);
            if (drops[i + 1] > 1) {
                drops[i] = random.nextFloat();
                drops[i + 1] = 0;
            }
        }
    }
}
