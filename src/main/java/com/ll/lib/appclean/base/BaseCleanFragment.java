/*
 * Loads twelve TransitionDrawable resources in onCreate into public fields that subclasses read,
 * using the application context rather than the fragment's. onDestroy sets all thirteen fields
 * back to null before calling super. The colour steps come in plain, gradient, alt and end sets.
 * The alt set reads the same three resources as the plain set through separate getDrawable calls,
 * so each set is its own reference. pendingTransitionDrawable is assigned nowhere in this class
 * and is only cleared.
 */
package com.ll.lib.appclean.base;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;
import com.app.core.AppContext;

public class BaseCleanFragment extends BaseFragment {
    public TransitionDrawable blueToGreenDrawable;
    public TransitionDrawable greenToOrangeDrawable;
    public TransitionDrawable orangeToRedDrawable;
    public TransitionDrawable blueToGreenGradientDrawable;
    public TransitionDrawable greenToOrangeGradientDrawable;
    public TransitionDrawable orangeToRedGradientDrawable;
    /**
     * Not set by loadDrawables; whatever a subclass stores here is dropped in onDestroy with the
     * rest.
     */
    public TransitionDrawable pendingTransitionDrawable;

    public TransitionDrawable blueToGreenAltDrawable;
    public TransitionDrawable greenToOrangeAltDrawable;
    public TransitionDrawable orangeToRedAltDrawable;

    public TransitionDrawable blueToGreenEndDrawable;
    public TransitionDrawable greenToOrangeEndDrawable;
    public TransitionDrawable orangeToRedEndDrawable;


    /**
     * Each cast assumes the resource inflates to a TransitionDrawable; any other drawable type
     * fails with a ClassCastException during onCreate.
     */
    private void loadDrawables() {
        //蓝色到绿色的过度
        blueToGreenDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_blue2green);
        //蓝色到绿色的渐变
        blueToGreenGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_blue2green_gradient);
        //绿色到橘色的过度
        greenToOrangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_green2orange);
        //绿色到橘色的渐变
        greenToOrangeGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_green2orange_gradient);
        //橘色到红色的过度
        orangeToRedDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_oragle2red);
        //橘色到红色的渐变
        orangeToRedGradientDrawable = (TransitionDrawable)
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_oragle2red_gradient);


        // These are the same three resources as the plain transitions above, fetched again so the
        // alt fields hold separate getDrawable results.
        blueToGreenAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_green2orange);
        orangeToRedAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_oragle2red);

        blueToGreenEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the fields are filled before any view callback of a
        // subclass reads them.
        loadDrawables();
    }

    @Override
    public void onDestroy() {
        blueToGreenDrawable = null;
        greenToOrangeDrawable = null;
        orangeToRedDrawable = null;
        blueToGreenGradientDrawable = null;
        greenToOrangeGradientDrawable = null;
        orangeToRedGradientDrawable = null;
        pendingTransitionDrawable = null;
        blueToGreenAltDrawable = null;
        greenToOrangeAltDrawable = null;
        orangeToRedAltDrawable = null;

        blueToGreenEndDrawable = null;
        greenToOrangeEndDrawable = null;
        orangeToRedEndDrawable = null;
        // Fields are cleared before super.onDestroy, so code run by the parent's onDestroy already
        // sees them as null.
        super.onDestroy();
    }
}
