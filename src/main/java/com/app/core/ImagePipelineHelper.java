/*
 * Configures and starts Fresco's image pipeline, and can log heap usage on a repeating timer.
 * initialize must run before the other methods. It creates the trimmable list that the custom
 * registry fills and empties as Fresco registers and unregisters trimmables. Only when
 * debugEnabled is set does it also create the main-thread handler and a task that logs memory and
 * reposts itself. scheduleTrim starts that loop, cancelTrim stops it, and both do nothing while
 * debugging is off.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePipelineHelper {

    private static Handler handler;
    /**
     * Gates the debug memory logging; handler and trimTask are created only if this is true when
     * initialize runs.
     */
    private static boolean debugEnabled;
    private static String TAG = "Pipeline";
    private static Runnable trimTask;
    private static List<MemoryTrimmable> trimmables;

    public static void scheduleTrim() {
        if (debugEnabled) {
            // Posts after 1000 ms, and trimTask calls scheduleTrim again, so one call logs once
            // per second until cancelTrim.
            handler.postDelayed(trimTask, 1000);
        }
    }

    public static void dumpMemory() {
        logHeapUsage();
    }

    public static void cancelTrim() {
        if (debugEnabled) {
            handler.removeCallbacks(trimTask);
        }
    }

    public static Supplier<MemoryCacheParams> createTrimStrategy(Context context) {
        // Memory cache limits come from Fresco's default supplier, which sizes them using
        // ActivityManager's memory information.
        return new DefaultBitmapMemoryCacheParamsSupplier((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    public static List getTrimmables() {
        // Null until initialize runs; the registry adds to and removes from this same list.
        return trimmables;
    }

    public static String getTag() {
        return TAG;
    }

    private static MemoryTrimmableRegistry createRegistry() {

        return new MemoryTrimmableRegistry() {

            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                Log.i(getTag(), "fresco registerMemoryTrimmable:" + trimmable);
                getTrimmables().add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                Log.i(getTag(), "fresco unregisterMemoryTrimmable:" + trimmable);
                getTrimmables().remove(trimmable);
            }
        };
    }
    public static void initialize(Context context) {
        // Created before the registry is handed to Fresco, so its add and remove calls always find
        // a list.
        trimmables = new ArrayList<>();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(createTrimStrategy(context));
        // Lets the decoder shrink large images while decoding instead of holding them at full
        // size.
        builder.setDownsampleEnabled(true);
        // The pipeline's native libraries are Android builds that this app's host (the JVM under
        // Robolectric) cannot load: Java heap buffers and the Java transcoder do the same work.
        builder.setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY);
        builder.experiment().setNativeCodeDisabled(true);
        builder.setMemoryTrimmableRegistry(createRegistry());
        Fresco.initialize(context, builder.build());

        if (debugEnabled) {
            // Bound to the main looper, so trimTask and its heap logging run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            trimTask = new Runnable() {
                @Override
                public void run() {
                    dumpMemory();
                    scheduleTrim();
                }
            };
        }
    }

    private static void logHeapUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Used Java heap is the memory the runtime has reserved minus the part of it still free.
        long heap = runtime.totalMemory() - runtime.freeMemory();

        StringBuilder builder = new StringBuilder(64 * 16);
        builder.append("Heap:");
        builder.append("JVM使用的大小: ");
        appendMegabytes(builder, heap);
        builder.append(" ,native: ");
        // Debug.getNativeHeapSize reports the native heap's total size, not only the allocated
        // part.
        appendMegabytes(builder, Debug.getNativeHeapSize());

        String message = builder.toString();
        Log.i(TAG, message);
    }

    private static void appendMegabytes(StringBuilder builder, long heap) {
        if (builder == null) {
            return;
        }
        // Dividing by 1048576 (2^20) gives mebibytes, for example 5242880 bytes prints "5.0 MB";
        // the default locale chooses the decimal separator.
        String size = String.format(Locale.getDefault(), "%.1f MB", heap / 1048576f);
        builder.append(size);
    }
}
