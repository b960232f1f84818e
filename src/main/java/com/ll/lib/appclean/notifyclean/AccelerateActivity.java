/*
 * Plays a full-screen cleaning animation while a CleanerTask from CleanTaskFactory does the work
 * and reports back through the IUpdateCallback methods. After onCreate the container slides up,
 * and the cleaner runs only once that slide ends. notifyFinished grows the circle group and starts
 * the wave, spin and litter animations; notifyResult stops them, shows the done icon and shrinks
 * the layout back before sliding the tips in. Animation callbacks and delayed runnables run on the
 * main thread and share the view fields set in initViews. The screen closes itself on pause, on a
 * tap of the tips, or four seconds after the tips appear.
 */
package com.ll.lib.appclean.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.ll.lib.appclean.service.CoreService;
import com.app.core.AppContext;
import com.app.core.CleanSettings;
import com.app.core.CleanerTask;
import com.app.core.CleanTaskFactory;
import com.app.core.IUpdateCallback;
import com.app.core.ImageUtils;
import com.app.core.MessageUtils;
import com.app.core.Preferences;
import com.app.core.ResultLauncher;
import com.app.core.SimpleAnimationListener;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccelerateActivity extends BaseActivity implements IUpdateCallback, View.OnClickListener {
    /**
     * Intent extra holding the clean type; it is read once in onCreate and passed to
     * CleanTaskFactory.create.
     */
    public static final String KEY_CLEAN_TYPE = "key_clean_type";
    public static final int TYPE_NORMAL = 0;
    /**
     * Within this class TYPE_NOTIFY only changes the starting text in initViews; the same value
     * also goes to the factory, which picks the task.
     */
    public static final int TYPE_NOTIFY = 1;
    private ViewGroup container;
    private View leftArea, rightArea;
    private View rubbish1, rubbish2, rubbish3, wave;
    private ImageView circle, circleBase, doneIcon, fan;
    private TextView result, tipsInfo;
    private View otherTips;
    /**
     * Bound to the main looper in onCreate, so the delayed litter starts and the final finish call
     * run on the UI thread.
     */
    private Handler handler;
    /**
     * Created in onCreate but started only after the opening slide ends; it reports through this
     * activity's IUpdateCallback methods.
     */
    private CleanerTask cleaner;
    /**
     * Stays 0, which equals TYPE_NORMAL, when the activity has no intent.
     */
    private int cleanType;

    /**
     * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity, such as a service, start this screen.
     */
    public static void launch(Context context, int cleanType) {
        if (context != null) {
            Intent intent = new Intent(context, AccelerateActivity.class);
            intent.putExtra(KEY_CLEAN_TYPE, cleanType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw behind a fully transparent status bar, with the light-status-bar
        // flag asking for dark status icons, so the layout shows through.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0x00000000);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent = getIntent();
        if (intent != null) {
            cleanType = intent.getIntExtra(KEY_CLEAN_TYPE, TYPE_NORMAL);
        }
        created = true;
        super.setContentView(R.layout.activity_acceleration);
        handler = new Handler(getMainLooper());
        // The cleaner must exist before playShortTranslate, whose end listener calls
        // cleaner.run(), and initViews must run first because that method animates the container.
        cleaner = CleanTaskFactory.create(this, cleanType);
        initViews();
        playShortTranslate();
    }

    @Override
    public void onPause() {
        // Any loss of foreground ends the screen, so it is never resumed part way through its
        // animations.
        finish();
        super.onPause();
    }

    //先向上滑动
    private void playShortTranslate() {
        // The cleaning work starts only once this slide ends, so no callback can reach the views
        // before the layout is in place; fill-after keeps the container at its slid-up position.
        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.short_translate);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                cleaner.run();
            }
        });
        anim.setFillAfter(true);
        container.startAnimation(anim);
    }

    private void initViews() {
        container = (ViewGroup) findViewById(R.id.accelerate_container);
        leftArea = findViewById(R.id.left_area);
        rightArea = findViewById(R.id.right_area);
        rubbish1 = findViewById(R.id.rubbish1);
        rubbish2 = findViewById(R.id.rubbish2);
        rubbish3 = findViewById(R.id.rubbish3);
        wave = findViewById(R.id.accelerate_wave);
        circle = (ImageView) findViewById(R.id.accelerate_circle);
        circleBase = (ImageView) findViewById(R.id.accelerate_circle_base);
        doneIcon = (ImageView) findViewById(R.id.accelerate_done);
        fan = (ImageView) findViewById(R.id.accelerate_fan);
        result = (TextView) findViewById(R.id.accelerate_result);
        otherTips = findViewById(R.id.other_tips);
        tipsInfo = (TextView) findViewById(R.id.tips_info);
        otherTips.setOnClickListener(this);
        if (cleanType == TYPE_NOTIFY) {
            result.setText(R.string.accelerate_notify_start);
        } else {
            result.setText(R.string.accelerate_start);
        }
    }

    @Override
    public void notifyMessage(final String msg) {
        // Only stores the message as the tag of the tips view; nothing is displayed.
        otherTips.setTag(msg);
    }

    @Override
    public void notifyCode(int code) {
        try {
            // A code equal to the stored report-event flag is dropped; any other code is wrapped
            // in a CoreService intent and sent through MessageUtils.
            if (code != Preferences.getInstance().getFlagReportEvent()) {
                Intent intent = CoreService.buildIntent(code);
                MessageUtils.sendMessage(AppContext.getContext(), intent);
            }
        } catch (Throwable e) {
            // failures while forwarding the code are ignored
        }
    }

    @Override
    public void notifyFinished() {
        // Grows the circle group to 1.28 times its current size and widens the right area to
        // 174dp, all over 100 ms; the ongoing animations start only after every size change ends.
        // Example: a 100 px fan goes to 128 px.
        ValueAnimator leftWidthAnim = createScaleAnimator(leftArea, getViewWidth(leftArea), 1.28F);
        ValueAnimator circleWidthAnim = createScaleAnimator(circle, getViewWidth(circle), 1.28F);
        ValueAnimator baseWidthAnim = createScaleAnimator(circleBase, getViewWidth(circleBase), 1.28F);
        ValueAnimator fanWidthAnim = createScaleAnimator(fan, getViewWidth(fan), 1.28F);
        ValueAnimator doneWidthAnim = createScaleAnimator(doneIcon, getViewWidth(doneIcon), 1.28F);
        ValueAnimator rightWidthAnim = createWidthAnimator(rightArea, getViewWidth(rightArea),
                CleanSettings.dpToPx(AppContext.getContext(), 174.0F));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startAnimations();
            }
        });
        animatorSet.playTogether(rightWidthAnim, leftWidthAnim, circleWidthAnim,
                baseWidthAnim, fanWidthAnim, doneWidthAnim);
        animatorSet.start();
    }

    /**
     * Returns 0 for null. For an ImageView it takes the first value returned by
     * ImageUtils.getImageSize, otherwise the width stored in the layout params rather than the
     * measured width.
     */
    private int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        if (view instanceof ImageView) {
            return ImageUtils.getImageSize((ImageView) view)[0];
        } else {
            return view.getLayoutParams().width;
        }
    }

    /**
     * The wave, the spins and the litter all start together once the views reach their grown size.
     */
    private void startAnimations() {
        playWave();
        startRotations();
        startLitterAnimations();
    }

    private void startRotations() {
        Animation fanAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_rotate1);
        Animation circleAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_rotate2);
        fan.startAnimation(fanAnim);
        circle.startAnimation(circleAnim);
    }

    /**
     * The three litter pieces start 0, 200 and 400 ms apart so they fly in staggered, and each is
     * made visible just before its own animation begins.
     */
    private void startLitterAnimations() {
        final Animation litterAnim1 = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.accelerate_litter_anim1);
        final Animation litterAnim2 = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.accelerate_litter_anim2);
        final Animation litterAnim3 = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.accelerate_litter_anim3);
        rubbish1.setVisibility(View.VISIBLE);
        rubbish1.startAnimation(litterAnim1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rubbish2.setVisibility(View.VISIBLE);
                rubbish2.startAnimation(litterAnim2);
            }
        }, 200L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rubbish3.setVisibility(View.VISIBLE);
                rubbish3.startAnimation(litterAnim3);
            }
        }, 400L);
    }

    /**
     * The wave is visible only while it plays and turns invisible at the end, which lets
     * notifyResult play it a second time.
     */
    private void playWave() {
        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_shock_wave);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                wave.setVisibility(View.INVISIBLE);
            }
        });
        wave.setVisibility(View.VISIBLE);
        wave.startAnimation(anim);
    }

    /**
     * Animates a view's width and height together from size to size*ratio, truncated to int. The
     * raw value runs from 0 to toSize-size and is turned into a fraction of that span, which
     * IntEvaluator maps back onto size..toSize. Example: size 100 and ratio 1.28 give toSize 128
     * and a span of 28, so a value of 14 is fraction 0.5 and sets both sides to 114. With a ratio
     * below 1 the span is negative, but the fraction still runs from 0 to 1. Returns null for a
     * null view.
     */
    private ValueAnimator createScaleAnimator(final View view, final int size, float ratio) {
        if (view == null) {
            return null;
        }
        final int toSize = (int) (size * ratio);
        ValueAnimator anim = ValueAnimator.ofInt(0, toSize - size);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (Integer) animation.getAnimatedValue();
                float fraction = (float) value / (toSize - size);
                IntEvaluator evaluator = new IntEvaluator();
                view.getLayoutParams().width = evaluator.evaluate(fraction, size, toSize);
                view.getLayoutParams().height = evaluator.evaluate(fraction, size, toSize);
                view.requestLayout();
            }
        });
        anim.setDuration(100);
        return anim;
    }

    /**
     * Uses the same fraction scheme as createScaleAnimator but changes only the width, moving it
     * toward an absolute pixel target instead of a ratio.
     */
    private ValueAnimator createWidthAnimator(final View view, final int size, final int toSize) {
        if (view == null) {
            return null;
        }
        ValueAnimator anim = ValueAnimator.ofInt(0, toSize - size);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (Integer) animation.getAnimatedValue();
                float fraction = (float) value / (toSize - size);
                IntEvaluator evaluator = new IntEvaluator();
                view.getLayoutParams().width = evaluator.evaluate(fraction, size, toSize);
                view.requestLayout();
            }
        });
        anim.setDuration(100);
        return anim;
    }

    @Override
    public void notifyResult(final CharSequence resultInfo, final CharSequence tips) {
        // Stops the litter and the spins started from notifyFinished; clearAnimation ends each one
        // at once.
        rubbish1.setVisibility(View.GONE);
        rubbish2.setVisibility(View.GONE);
        rubbish3.setVisibility(View.GONE);
        rubbish1.clearAnimation();
        rubbish2.clearAnimation();
        rubbish3.clearAnimation();
        fan.clearAnimation();
        circle.clearAnimation();
        Animation fanAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_scale2);
        // Fill-after keeps the fan at its end scale and the done icon in its final state once the
        // scale animations finish.
        fanAnim.setFillAfter(true);
        fan.startAnimation(fanAnim);
        Animation doneAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_scale3);
        doneAnim.setFillAfter(true);
        // When the done icon settles, the fan is hidden, the wave replays, and the result text and
        // the shrink-back begin.
        doneAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                fan.setVisibility(View.INVISIBLE);
                playWave();
                showFinalTips(resultInfo, tips);
            }
        });
        doneIcon.setVisibility(View.VISIBLE);
        doneIcon.startAnimation(doneAnim);
    }

    private void showFinalTips(final CharSequence resultInfo, final CharSequence tips) {
        // The factor 100/128 undoes the earlier 1.28 growth: 128 px times 0.78125 is 100 px.
        // circleBase and doneIcon use their layout-param width, which the growth animators wrote.
        // The right area widens further, to 225dp.
        ValueAnimator leftWidthAnim = createScaleAnimator(leftArea, getViewWidth(leftArea), 100 / 128f);
        ValueAnimator circleWidthAnim = createScaleAnimator(circleBase, circleBase.getLayoutParams().width, 100 / 128f);
        ValueAnimator doneWidthAnim = createScaleAnimator(doneIcon, doneIcon.getLayoutParams().width, 100 / 128f);
        ValueAnimator rightWidthAnim = createWidthAnimator(rightArea, getViewWidth(rightArea),
                CleanSettings.dpToPx(AppContext.getContext(), 225.0F));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circle.setVisibility(View.INVISIBLE);
                showTips(tips);
            }
        });
        animatorSet.playTogether(leftWidthAnim, circleWidthAnim, doneWidthAnim, rightWidthAnim);
        // The result text changes at once, while the size changes wait one second.
        result.setText(resultInfo);
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void showTips(CharSequence tips) {
        otherTips.setVisibility(View.VISIBLE);
        tipsInfo.setText(tips);
        // Clipping hides the parts of the result and tips views that move outside the container
        // during the slides below.
        container.setClipChildren(true);
        // Slides the result up by its own height while fading it out; with a height of 60, a value
        // of 30 puts it at y -30 with alpha 0.5. The "temp" property only drives the value, and
        // the listener moves the view.
        ObjectAnimator resultUp = ObjectAnimator.ofFloat(result, "temp", 0, result.getHeight());
        resultUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                result.setY(-value);
                result.setAlpha(1 - value / result.getHeight());
            }
        });
        resultUp.setDuration(200);
        // The tips move the other way, from one height below down to y 0, fading from alpha 0 to
        // 1.
        ObjectAnimator tipsUp = ObjectAnimator.ofFloat(otherTips, "temp", otherTips.getHeight(), 0);
        tipsUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                otherTips.setY(value);
                otherTips.setAlpha(1 - value / otherTips.getHeight());
            }
        });
        tipsUp.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        // Closes the screen four seconds after both slides have ended.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 4000);
            }
        });
        set.play(tipsUp).with(resultUp);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // A tap on the tips hands an intent carrying the extra notify=1, along with the number 5,
        // to ResultLauncher, then closes this screen.
        if (v.getId() == R.id.other_tips) {
            Intent intent = new Intent();
            intent.putExtra("notify", 1);
            ResultLauncher.launchForResult(this,intent,5);
            finish();
        }
    }
}
