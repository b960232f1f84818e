/*
 * Drives the page through three states held in boosting and boosted: idle, boost in flight, and
 * done. onCreateView wires the views, reads the penalized score and registers for bus events. The
 * boost task then reports through IUpdateCallback, and onFinishEvent moves the page to done.
 * Handlers that touch views first check isAdded, since they can arrive after the view is gone.
 * score only ever rises.
 */
package com.r8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.core.CleanNavigator;
import com.app.core.CleanScoreCalculator;
import com.app.core.CleanTaskFactory;
import com.app.core.EventBusHolder;
import com.app.core.FinishEvent;
import com.app.core.IUpdateCallback;
import com.app.core.ScoreEvent;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.deepclean.DotsView;
import com.ll.lib.appclean.deepclean.NumberAnimTextView;
import com.ll.lib.appclean.view.CapsuleButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The phone speed-up page: the phone score (CleanScoreCalculator) is counted in, and a tap on the
 * button runs the memory boost (CleanTaskFactory), which lifts the score to the one without the
 * running-apps penalty and shows what it freed. After that the hint leads to the deep-clean
 * checklist, whose higher score comes back as a ScoreEvent.
 */
public class SpeedupFragment extends Fragment implements IUpdateCallback {
    private NumberAnimTextView scoreText;
    private DotsView dotsView;
    private TextView resultText;
    private CapsuleButton boostButton;
    private int score;
    private boolean boosting;
    private boolean boosted;

    public static SpeedupFragment newInstance() {
        return new SpeedupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_speedup, container, false);
        scoreText = root.findViewById(R.id.tv_speed_score);
        dotsView = root.findViewById(R.id.dots_speed);
        resultText = root.findViewById(R.id.tv_speed_result);
        boostButton = root.findViewById(R.id.btn_speed_boost);
        TextView hintText = root.findViewById(R.id.tv_speed_hint);
        // Each value the number passes while counting is mapped to a dot colour code; counting
        // from 75 to 95 goes through 303, 302 and then 301.
        scoreText.bindViews(value -> dotsView.setDotsColor(colorCodeOf(value)), hintText, root.findViewById(R.id.tv_speed_status));
        boostButton.setOnClickListener(v -> boost());
        // Before a boost the hint starts one; after it, the hint opens the deep-clean checklist.
        hintText.setOnClickListener(v -> {
            if (boosted) {
                CleanNavigator.navigate(requireActivity());
            } else {
                boost();
            }
        });
        score = CleanScoreCalculator.getInstance().getPenalizedScore();
        scoreText.animateToValue(score);
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its views exist.
        EventBusHolder.getInstance().register(this);
        return root;
    }

    /** DotsView's colour codes: 300 green at 100, blue from 90, 302 orange from 80, 303 red below. */
    private static int colorCodeOf(float value) {
        return value >= 100 ? 300 : value >= 90 ? 301 : value >= 80 ? 302 : 303;
    }

    /**
     * A tap after the boost closes the activity, and taps during it are ignored, so the task runs
     * at most once per fragment instance.
     */
    private void boost() {
        if (boosted) {
            requireActivity().finish();
            return;
        }
        if (boosting) {
            return;
        }
        boosting = true;
        boostButton.setCleanable(false);
        boostButton.setText(R.string.accelerating);
        // 0: AccelerateActivity.TYPE_NORMAL
        CleanTaskFactory.create(this, 0).run();
    }

    @Override
    public void notifyFinished() {
        if (isAdded()) {
            dotsView.playExpandAnimation();
        }
    }

    @Override
    public void notifyResult(CharSequence resultInfo, CharSequence tips) {
        if (!isAdded()) {
            return;
        }
        resultText.setText(resultInfo);
        // The score never drops: from 72 with a base score of 85 it counts 72 to 85, while a base
        // of 60 leaves it at 72.
        int after = Math.max(score, CleanScoreCalculator.getInstance().getBaseScore());
        scoreText.animateRange(score, after);
        score = after;
        dotsView.playFinishAnimation();
    }

    @Override
    public void notifyCode(int updateCode) {
    }

    @Override
    public void notifyMessage(String sreqUrl) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        // Finish events arriving while no boost is running are dropped, so only a boost started
        // here moves the page to done.
        if (!isAdded() || !boosting) {
            return;
        }
        boosting = false;
        boosted = true;
        resultText.setVisibility(View.VISIBLE);
        boostButton.setText(R.string.speed_done);
        boostButton.setCleanable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreEvent(ScoreEvent event) {
        // A ScoreEvent replaces the score only when higher, keeping the shown number from going
        // down.
        if (isAdded() && event.score > score) {
            score = event.score;
            scoreText.updateNumber(score);
        }
    }

    @Override
    public void onDestroyView() {
        EventBusHolder.getInstance().unregister(this);
        super.onDestroyView();
    }
}
