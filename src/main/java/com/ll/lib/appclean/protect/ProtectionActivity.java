/*
 * Shows the real-time protection state on a result page, with a capsule button that flips it. The
 * state lives in ProtectionState. The page reads it in showState, writes it on each click, and
 * then shows it again.
 */
package com.ll.lib.appclean.protect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.ProtectionState;
import com.app.core.ToolItem;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.fragment.DefaultCleanOverFragment;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.TitleBar;

import java.util.List;

/** Real-time protection: whether it is on, a button that switches it, and the result page's tools. */
public class ProtectionActivity extends ImmersiveActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_page);
        TitleBar titleBar = findViewById(R.id.title_bar_layout);
        titleBar.setTitle(R.string.protect_title);
        titleBar.setOnTitleClickListener(v -> onBackPressed());
        // Added only on a fresh start, because after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new OverFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    public static class OverFragment extends DefaultCleanOverFragment {
        /**
         * Set in createContentView, which must run before showState reads them.
         */
        private TextView title;
        private CapsuleButton button;

        @Override
        public View createContentView() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.boost_over_result, container, false);
            title = view.findViewById(R.id.tv_over_title);
            ((TextView) view.findViewById(R.id.tv_over_desc)).setText(R.string.protect_desc);
            button = view.findViewById(R.id.btn_over_action);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                // Flips the stored state, then redraws from it, so the view shows what
                // ProtectionState now holds.
                ProtectionState.setOn(!ProtectionState.isOn());
                showState();
            });
            // Shows the current state as soon as the view is built.
            showState();
            return view;
        }

        private void showState() {
            boolean on = ProtectionState.isOn();
            title.setText(on ? R.string.protect_on : R.string.protect_off);
            button.setText(on ? R.string.protect_turn_off : R.string.protect_turn_on);
            // When on, the button gets the stop style and a turn-off label; when off, the clean
            // style and a turn-on label.
            button.setStyle(on ? CapsuleButton.STYLE_STOP : CapsuleButton.STYLE_CLEAN);
        }

        @Override
        public void onCleanItemsLoaded(List<ToolItem> itemsToClean) {
        }

        @Override
        public String getCleanType() {
            // The base passes this to the tool rows as their tag.
            return "realtimeProtect";
        }
    }
}
