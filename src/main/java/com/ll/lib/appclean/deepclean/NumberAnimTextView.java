/*
 * Shows a 0–100 score as a whole number in a custom font and animates it by driving the "number"
 * property, which reaches setNumber through ObjectAnimator. Once bindViews supplies a
 * NumberListener and two companion TextViews, the animateToValue and animateRange runs use
 * StatusAnimListener to switch those views between a working message and a verdict on the final
 * value. animateNumber takes the caller's listener instead, so it only updates the digits and the
 * NumberListener. currentValue holds the target of the latest run or update, and the listener
 * reads it when a run ends.
 */
package com.ll.lib.appclean.deepclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.ll.lib.appclean.R;
import com.app.core.NumberListener;

import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends TextView {

  private DecimalFormat decimalFormat;
  private LinearInterpolator interpolator;
  /**
   * Created by bindViews. Until bindViews is called with three non-null arguments, they stay null
   * and runs go without any status text.
   */
  private StatusAnimListener calculateListener, accelerateListener;
  private TextView hintText, statusText;
  private NumberListener valueListener;

  private static final int TYPE_CALCULATING = 101, TYPE_ACCELERATING = 102;
  private static final String PROPERTY_NUMBER = "number";
  private static final int DURATION_LONG = 2000; // 动画时长
  /**
   * Target of the latest animation or update. It is set at the start of a run, so the end listener
   * reads the final value rather than an in-between one.
   */
  private float currentValue;

  public NumberAnimTextView(Context context) {
    this(context, null);
  }

  public NumberAnimTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    // The pattern ##0 prints no decimals, so a frame value like 93.6 shows as 94 under
    // DecimalFormat's default half-even rounding.
    decimalFormat = new DecimalFormat("##0");
    interpolator = new LinearInterpolator();
    Paint paint = super.getPaint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent2345.ttf"));
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setFilterBitmap(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  /**
   * ObjectAnimator calls this on each frame and finds it by name, which is why it is kept. Unlike
   * updateNumber, it leaves currentValue and the status views alone.
   */
  @Keep
  public void setNumber(float value) {
    String newNumber = "";
    try {
      newNumber = decimalFormat.format(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setText(newNumber);
    if(valueListener!=null){
      valueListener.onNumberChanged(value);
    }
  }

  /**
   * Sets the value at once, without animation, and applies the same verdict as the end of an
   * accelerate run. hintText and statusText must already be bound by bindViews.
   */
  public void updateNumber(float value) {
    String newNumber = "";
    try {
      newNumber = decimalFormat.format(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setText(newNumber);
    currentValue = value;
    if(valueListener!=null){
      valueListener.onNumberChanged(value);
    }
    hintText.setVisibility(VISIBLE);
    if (currentValue == 100) {
      hintText.setVisibility(INVISIBLE);
      statusText.setText(R.string.phone_status_perfect);
    } else {
      statusText.setText(R.string.phone_status_nearly_perfect);
      hintText.setText(R.string.continue_accelerate);
    }
  }

  public void animateNumber(float start, float stop, Animator.AnimatorListener listener) {
    // A start or stop outside 0–100 is silently ignored, and no listener is called.
    if (start < 0 || start > 100 || stop < 0 || stop > 100) {
      return;
    }
    currentValue = stop;
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(this, PROPERTY_NUMBER, start, stop);
    animator.setDuration(320L);
    animator.setInterpolator(interpolator);
    if(listener != null){
      animator.addListener(listener);
    }
    animator.start();
  }

  public void animateToValue(float stop) {
    if (stop < 0 || stop > 100) {
      return;
    }
    currentValue = stop;
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(this, PROPERTY_NUMBER, 100f, stop);
    animator.setDuration(1500L);
    animator.setInterpolator(interpolator);
    if (calculateListener != null) {
      animator.addListener(calculateListener);
    }
    animator.start();
  }

  public void animateRange(float start, float stop) {
    if (start < 0 || start > 100 || stop < 0 || stop > 100) {
      return;
    }
    currentValue = stop;
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(this, PROPERTY_NUMBER, start, stop);
    animator.setDuration(DURATION_LONG);
    animator.setInterpolator(interpolator);
    if (accelerateListener != null) {
      animator.addListener(accelerateListener);
    }
    animator.start();
  }

  public void bindViews(NumberListener valueLis, TextView hintText, TextView statusText) {
    // All three must be non-null, or nothing is stored.
    if (valueLis != null && hintText != null && statusText != null) {
      this.valueListener = valueLis;
      this.hintText = hintText;
      this.statusText = statusText;
      calculateListener = new StatusAnimListener(TYPE_CALCULATING);
      accelerateListener = new StatusAnimListener(TYPE_ACCELERATING);
    }
  }

  public class StatusAnimListener implements Animator.AnimatorListener {
    private int animType;

    public StatusAnimListener(int type) {
      this.animType = type;
    }

    @Override
    public void onAnimationStart(Animator anim) {
      // Any type other than accelerating shows the calculating message.
      if(animType != TYPE_ACCELERATING){
        statusText.setText(R.string.calculating);
      }else{
        statusText.setText(R.string.accelerating);
      }
      hintText.setVisibility(GONE);
      statusText.setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator anim) {
      // Calculating verdicts by final value: 100 is perfect with the hint hidden, 90–99 nearly
      // perfect, 80–89 exhaustion, and below 80 bad. Below 90 the hint asks the user to tap to
      // accelerate; for example, 85 shows exhaustion with that prompt.
      if(animType != TYPE_ACCELERATING) {
        hintText.setVisibility(VISIBLE);
        if (currentValue == 100) {
          statusText.setText(R.string.phone_status_perfect);
          hintText.setVisibility(INVISIBLE);
        }else if(currentValue >= 90){
          statusText.setText(R.string.phone_status_nearly_perfect);
          hintText.setText(R.string.continue_accelerate);
        }else{
          hintText.setText(R.string.click_accelerate);
          if(currentValue >= 80){
            statusText.setText(R.string.phone_status_exhaustion);
          }else{
            statusText.setText(R.string.phone_status_bad);
          }
        }
        statusText.setVisibility(VISIBLE);
      }else{
        // An accelerate run only tells 100 apart from everything else, so 85 here reads as nearly
        // perfect.
        hintText.setVisibility(VISIBLE);
        if (currentValue == 100) {
          hintText.setVisibility(INVISIBLE);
          statusText.setText(R.string.phone_status_perfect);
        } else {
          statusText.setText(R.string.phone_status_nearly_perfect);
          hintText.setText(R.string.continue_accelerate);
        }
      }
    }

    @Override
    public void onAnimationCancel(Animator anim) {
    }

    @Override
    public void onAnimationRepeat(Animator anim) {
    }
  }
}
