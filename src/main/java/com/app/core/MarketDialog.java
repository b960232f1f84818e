/*
 * Builds a dialog from a base layout whose title, single-button and two-button areas are ViewStubs
 * that are inflated only when text is set for them. Setters can be called before or after the
 * dialog is created: each stores its values in fields, and onCreate replays the title and button
 * setters once the stubs are found. It then inflates or adds the content view, runs the content
 * callback and attaches the extra click listeners by view id. Every setter returns this so calls
 * can be chained.
 */
package com.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;

public class MarketDialog extends Dialog {

    /**
     * Padding, text size and line spacing are used only by the TextView that setMessage builds;
     * the dp values go through DensityUtils.dpToPx, and setTextSize takes the size in sp.
     */
    private static final float HORIZONTAL_PADDING_DP = 20;
    private static final float TEXT_SIZE_SP = 14;
    private static final float BOTTOM_PADDING_DP = 24;
    private static final float LINE_SPACING = 1.5f;

    private Activity activity;
    private View contentView;
    /**
     * Layout resource for the content, or 0 when contentView is used instead; setContentLayout and
     * setCustomContent each reset the other, so only the last one called applies.
     */
    private int contentLayoutId;

    private ViewStub titleStub;
    private CharSequence titleText;

    private ViewStub singleButtonStub;
    private CharSequence singleText;
    private View.OnClickListener singleClickListener;

    private ViewStub doubleButtonStub;
    private CharSequence leftText;
    private View.OnClickListener leftClickListener;
    private CharSequence rightText;
    private View.OnClickListener rightClickListener;

    /**
     * Extra listeners keyed by view id and applied in onCreate; setting the same id twice keeps
     * only the later listener.
     */
    private SparseArrayCompat<View.OnClickListener> buttonListeners;
    private ContentCallback contentCallback;

    public MarketDialog(Activity context) {
        super(context, R.style.dialog);
        this.activity = context;
    }

    public MarketDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    /**
     * These overloads only pass the title to the platform dialog; the title shown in the custom
     * layout comes from setTitleText.
     */
    @Deprecated
    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_market_base);
        titleStub = findViewById(R.id.vs_title);
        singleButtonStub = findViewById(R.id.vs_single_button);
        doubleButtonStub = findViewById(R.id.vs_double_button);
        LinearLayout contentContainer = findViewById(R.id.ll_dialog_content);

        // Replays values stored by setters called before onCreate, now that the stubs exist; those
        // earlier calls only recorded the values because the stubs were still null.
        setTitleText(titleText);
        setSingleButton(singleText, singleClickListener);
        setDoubleButton(leftText, leftClickListener, rightText, rightClickListener);

        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it, so the single addView below handles both the inflated and the custom view.
        if (contentLayoutId != 0) {
            contentView = LayoutInflater.from(activity).inflate(contentLayoutId, contentContainer, false);
        }
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
        // The callback runs even when there is no content, and receives null in that case.
        if (contentCallback != null) {
            contentCallback.onContentCreated(contentView);
        }

        // Runs after the content and the stubs are in place, so the ids can point into any of
        // them.
        if (buttonListeners != null) {
            for (int i = 0; i < buttonListeners.size(); i++) {
                findViewById(buttonListeners.keyAt(i)).setOnClickListener(buttonListeners.valueAt(i));
            }
        }
    }

    public MarketDialog setTitleText(CharSequence title) {
        titleText = title;
        // A null title leaves the stub uninflated, so the title area stays absent; the null is
        // still stored, clearing any earlier title for onCreate.
        if (titleText == null) {
            return this;
        }
        TextView titleView = null;
        if (titleStub != null) {
            // A ViewStub loses its parent once inflated, so this check keeps a second call from
            // inflating it again.
            if (titleStub.getParent() != null) {
                titleStub.inflate();
            }
            titleView = findViewById(R.id.tv_dialog_title);
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
        return this;
    }

    /**
     * A missing resource is logged and becomes a null title, which setTitleText ignores.
     */
    public MarketDialog setTitleRes(@StringRes int titleRes) {
        String titleText = null;
        try {
            titleText = activity.getString(titleRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setTitleText(titleText);
    }

    /**
     * Wraps the message in a styled TextView and sets it as custom content, replacing any layout
     * or view set earlier; a null message changes nothing.
     */
    public MarketDialog setMessage(CharSequence message) {
        if (message == null) {
            return this;
        }
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(DensityUtils.dpToPx(AppContext.getContext(), HORIZONTAL_PADDING_DP), 0, DensityUtils.dpToPx(AppContext.getContext(), HORIZONTAL_PADDING_DP), DensityUtils.dpToPx(AppContext.getContext(), BOTTOM_PADDING_DP));
        textView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.market_dialog_content_txt_color));
        textView.setTextSize(TEXT_SIZE_SP);
        textView.setLineSpacing(0, LINE_SPACING);
        textView.setText(message);
        setCustomContent(textView);
        return this;
    }

    public MarketDialog setMessageRes(@StringRes int messageRes) {
        String meassageText = null;
        try {
            meassageText = activity.getString(messageRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setMessage(meassageText);
    }

    public MarketDialog setContentLayout(@LayoutRes int layout) {
        contentLayoutId = layout;
        contentView = null;
        return this;
    }

    public MarketDialog setCustomContent(View content) {
        contentView = content;
        contentLayoutId = 0;
        return this;
    }

    /**
     * Text and listener are stored before the null check so that onCreate can replay them, and a
     * null text is stored but shows no button. A null listener leaves the button's existing
     * listener in place.
     */
    public MarketDialog setSingleButton(CharSequence text, View.OnClickListener listener) {
        this.singleText = text;
        this.singleClickListener = listener;
        if (text == null) {
            return this;
        }
        Button singleButton = null;
        if (singleButtonStub != null) {
            if (singleButtonStub.getParent() != null) {
                singleButtonStub.inflate();
            }
            singleButton = findViewById(R.id.btn_dialog_single);
        }
        if (singleButton != null) {
            singleButton.setText(singleText);
            if (singleClickListener != null) {
                singleButton.setOnClickListener(singleClickListener);
            }
        }
        return this;
    }

    public MarketDialog setSingleButton(@StringRes int textId, View.OnClickListener listener) {
        String buttonText = null;
        try {
            buttonText = activity.getString(textId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setSingleButton(buttonText, listener);
    }

    /**
     * Both texts must be non-null for the buttons to appear; if either is missing, the values are
     * only stored.
     */
    public MarketDialog setDoubleButton(CharSequence leftText, View.OnClickListener leftClickListener, CharSequence rightText, View.OnClickListener rightClickListener) {
        this.leftText = leftText;
        this.leftClickListener = leftClickListener;
        this.rightText = rightText;
        this.rightClickListener = rightClickListener;
        if (leftText == null || rightText == null) {
            return this;
        }
        Button leftButton = null;
        Button rightButton = null;
        if (doubleButtonStub != null) {
            if (doubleButtonStub.getParent() != null) {
                doubleButtonStub.inflate();
            }
            leftButton = findViewById(R.id.btn_dialog_double_left);
            rightButton = findViewById(R.id.btn_dialog_double_right);
        }
        if (leftButton != null && rightButton != null) {
            leftButton.setText(this.leftText);
            rightButton.setText(this.rightText);
            if (this.leftClickListener != null) {
                leftButton.setOnClickListener(this.leftClickListener);
            }
            if (this.rightClickListener != null) {
                rightButton.setOnClickListener(this.rightClickListener);
            }
        }
        return this;
    }

    /**
     * Each text is looked up on its own, so one missing resource yields null for that side and,
     * through setDoubleButton, no buttons at all.
     */
    public MarketDialog setDoubleButtonRes(@StringRes int leftTextRes, View.OnClickListener leftClickListener, @StringRes int rightTextRes, View.OnClickListener rightClickListener) {
        String leftText = null;
        try {
            leftText = activity.getString(leftTextRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        String rightText = null;
        try {
            rightText = activity.getString(rightTextRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setDoubleButton(leftText, leftClickListener, rightText, rightClickListener);
    }

    /**
     * A null listener is ignored rather than clearing an earlier one for the same id.
     */
    public MarketDialog setButtonListener(@IdRes int targetId, View.OnClickListener targetListener) {
        if (targetListener != null) {
            if (buttonListeners == null) {
                buttonListeners = new SparseArrayCompat<>();
            }
            buttonListeners.put(targetId, targetListener);
        }
        return this;
    }

    public MarketDialog setContentCallback(ContentCallback callback) {
        contentCallback = callback;
        return this;
    }

    public interface ContentCallback {
        public void onContentCreated(View contentView);
    }
}
