/*
 * Animates a set of bitmap flakes falling down a translucent surface drawn on top of the window.
 * XML attributes read in the constructor set the flake count, size ranges, speeds and bitmap, and
 * onMeasure fixes the area the flakes use. When the surface is created, createFlakes places every
 * flake above the view and startAnimation launches a thread. On each pass, while the view is
 * visible, that thread moves the flakes, fades them by their height and redraws the frame.
 * surfaceDestroyed ends the loop.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ll.lib.appclean.R;
import com.app.core.ViewBounds;

import java.util.Random;

public class DescendView extends SurfaceView implements SurfaceHolder.Callback {

    private ViewBounds[] flakes;

    /**
     * Defaults used until onMeasure runs; they bound where flakes spawn and how alpha is scaled.
     */
    private int viewWidth = 200;
    private int viewHeight = 100;

    private int flakeCount = 20;

    /**
     * Pixel ranges for flake size; after the constructor each max is at least its min.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private int minHeight = 0;
    private int maxHeight = 0;
    /**
     * Base speed per frame in pixels; each flake adds a random 0 to 3.
     */
    private int speedX = 10;
    private int speedY = 20;

    private SurfaceHolder holder;
    private Bitmap flakeBitmap = null;
    /**
     * Volatile because the animation thread polls it to decide whether to keep running.
     */
    private volatile Thread animationThread;

    /**
     * Set on the UI thread and read by the animation thread to skip work while hidden.
     */
    private boolean visible = false;
    private boolean aspect = true;

    public DescendView(Context context) {
        this(context, null);
    }

    public DescendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHolder();
        setZOrderOnTop(true);

        // Only attributes actually present are visited, so any missing one keeps its field
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DescendView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DescendView_flakeCount) {
                flakeCount = a.getInteger(attr, 0);
            } else if (attr == R.styleable.DescendView_minWidthSize) {
                minWidth = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_maxWidthSize) {
                maxWidth = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_minHeightSize) {
                minHeight = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_maxHeightSize) {
                maxHeight = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_aspect) {
                aspect = a.getBoolean(attr, true);
            } else if (attr == R.styleable.DescendView_flakeSrc) {
                int ref = a.getResourceId(attr, R.drawable.ic_sjjw);
                flakeBitmap = BitmapFactory.decodeResource(getResources(), ref);
            } else if (attr == R.styleable.DescendView_speedX) {
                speedX = a.getInteger(attr, 10);
            } else if (attr == R.styleable.DescendView_speedY) {
                speedY = a.getInteger(attr, 10);
            }
        }
        // Raising max to min makes equal bounds yield a fixed size, e.g. minWidth 40 with maxWidth
        // 30 gives every flake width 40.
        if (minWidth > maxWidth) {
            maxWidth = minWidth;
        }
        if (minHeight > maxHeight) {
            maxHeight = minHeight;
        }
        a.recycle();
    }

    private void initHolder() {
        holder = getHolder();
        // The translucent format, together with setZOrderOnTop, lets content beneath the surface
        // show between the flakes.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    // A flake's ViewBounds: left/top is its position, right/bottom its speed in x/y, marginEnd its
    // alpha.
    private void createFlakes() {
        ViewBounds[] flakes = new ViewBounds[flakeCount];
        // Picked once per call, so all flakes drift sideways in the same direction.
        boolean swa = new Random().nextBoolean();     //水平移动值符号
        for (int i = 0; i < flakes.length; ++i) {
            flakes[i] = new ViewBounds();
            // Width falls in [min, max - 1]; with min 20 and max 30 it is 20 to 29.
            flakes[i].setWidth((maxWidth <= minWidth ? 0 : new Random().nextInt(maxWidth - minWidth)) + minWidth);
            if (aspect) {
                // With aspect on, the height range is ignored and each flake is square.
                flakes[i].setHeight(flakes[i].getWidth());
            } else {
                flakes[i].setHeight((maxHeight <= minHeight ? 0 : new Random().nextInt(maxHeight - minHeight)) + minHeight);
            }
            flakes[i].setLeft(new Random().nextInt(viewWidth));
            // A negative top starts the flake above the view, so it enters from the top edge.
            flakes[i].setTop(-new Random().nextInt(viewHeight));
            flakes[i].setBottom(new Random().nextInt(4) + speedY);
            if (swa) {
                flakes[i].setRight(new Random().nextInt(4) + speedX);
            } else {
                flakes[i].setRight(-(new Random().nextInt(4) + speedX));
            }
            flakes[i].setMarginEnd(computeAlpha(flakes[i].getTop()));
        }
        this.flakes = flakes;
    }

    /**
     * 计算不透明度值
     *
     * @param y 位移的值
     * @return 最大 200
     */
    private int computeAlpha(int y) {
        // Alpha falls linearly with distance from the top edge: with viewHeight 100 and y = -50 it
        // is 200 - 100 = 100.
        return (200 - (int) (((float) Math.abs(y) / viewHeight) * 200));
    }

    private void updateFlakes() {
        int x, y, ml;
        for (ViewBounds flake : flakes) {
            if (flake == null) {
                // Stops at the first empty slot rather than skipping it.
                break;
            }
            x = flake.getLeft() + flake.getRight();
            y = flake.getTop() + flake.getBottom();
            // A flake is recycled only after falling 20 px past the bottom. With viewHeight 100 it
            // resets at y > 120, moves to a random x and restarts at top 0 with alpha 200.
            ml = (viewHeight + 20);
            if (y > ml) {
                x = new Random().nextInt(viewWidth);
                y = 0;
            }
            flake.setLeft(x);
            flake.setTop(y);
            flake.setMarginEnd(computeAlpha(flake.getTop()));
        }
    }

    private void drawFrame() {
        if (holder == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // The surface keeps the last frame, so it is cleared to transparent before each redraw.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        try {
            drawFlakes(canvas);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawFlakes(Canvas canvas) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        for (ViewBounds flake : flakes) {
            paint.setAlpha(flake.getMarginEnd());
            rect.left = flake.getLeft();
            rect.top = flake.getTop();
            rect.right = rect.left + flake.getWidth();
            rect.bottom = rect.top + flake.getHeight();
            canvas.drawBitmap(flakeBitmap, null, rect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact spec is taken as given; otherwise the view sizes to one flake bitmap plus
        // padding.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            viewWidth = getPaddingStart() + flakeBitmap.getWidth() + getPaddingEnd();
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            viewHeight = getPaddingTop() + flakeBitmap.getHeight() + getPaddingBottom();
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
    }

    public static void triggerUpdate(DescendView view) {
        view.updateFlakes();
    }

    public static void triggerDraw(DescendView view) {
        view.drawFrame();
    }

    public static boolean isVisible(DescendView view) {
        return view.visible;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Flakes are built here, after measurement, so spawn positions use the measured size.
        createFlakes();
        startAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the reference makes the running loop's condition false, so it exits after its
        // current pass.
        animationThread = null;
    }

    /**
     * Every call starts another thread and makes any earlier one stop. Its loop runs until
     * surfaceDestroyed or the next call, and sleeps 20 ms per pass, giving at most about 50 frames
     * per second.
     */
    public void startAnimation() {
        animationThread = new Thread() {
            @Override
            public void run() {
                do {
                    try {
                        if (isVisible(DescendView.this)) {
                            triggerUpdate(DescendView.this);
                            triggerDraw(DescendView.this);
                        }
                        Thread.sleep(20L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (animationThread == this);
            }
        };
        animationThread.start();
    }
}
