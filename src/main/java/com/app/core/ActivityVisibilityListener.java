/*
 * Reacts to an activity's visibility change by resetting every exposure record the tracker holds
 * for that activity. State is moved to a resume variant, the exposed flag is cleared and the start
 * time is zeroed, so timing restarts.
 */
package com.app.core;

import android.app.Activity;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Unit;

public final class ActivityVisibilityListener extends Lambda implements Function2 {
    public final ActivityTracker tracker;

    public ActivityVisibilityListener(ActivityTracker tracker) {
        super(2);
        this.tracker = tracker;
    }

    public final void invoke(Activity activity, boolean resumed) {
        if (activity != null) {
            WeakHashMap activitiesMap = (WeakHashMap) ActivityTracker.getActivitiesMap(this.tracker).get(activity);
            if (activitiesMap != null) {
                Intrinsics.checkNotNullExpressionValue(activitiesMap, "activitiesMap[activity] \u2026erActivityStoppedCallback");
                for (Map.Entry entry : (Set<Map.Entry>) activitiesMap.entrySet()) {
                    ExposureRecord item = (ExposureRecord) entry.getValue();
                    // Records still in NOT_EXPOSURE keep that state. Any other state becomes
                    // RESUME_FORM_BACK when resumed is true, or RESUME_FORM_PAGE when it is false.
                    item.state = item.state != ExposureState.NOT_EXPOSURE ? resumed ? ExposureState.RESUME_FORM_BACK : ExposureState.RESUME_FORM_PAGE : ExposureState.NOT_EXPOSURE;
                    item.exposed = false;
                    item.startTime = 0L;
                }
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        this.invoke((Activity) p1, (Boolean) p2);
        return Unit.INSTANCE;
    }
}
