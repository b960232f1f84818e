/*
 * Looks up a single string through a service. Subclasses supply the intent and the result mapper,
 * and queryInfo runs a ServiceCall with both. A non-empty result is wrapped in a ServiceInfo;
 * otherwise queryInfo returns null. Availability is a permission check on action.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public abstract class ServiceInfoProvider<SERVICE> implements ServiceChecker {
    public final String action;
    /**
     * Expects the Context as its first argument and checks this provider's action string.
     */
    public final FunctionCall<Boolean> availabilityCheck = new FunctionCall() {
        @Override
        public Object call(Object[] args) {
            return PermissionChecker2.checkPermission((Context) args[0], ServiceInfoProvider.this.action);
        }
    };

    public ServiceInfoProvider(String action) {
        this.action = action;
    }

    public abstract ServiceCall.ServiceResultMapper<SERVICE, String> createQuery();

    public abstract Intent createIntent(Context context);

    @Override
    public boolean isAvailable(Context context) {
        // A null context counts as unavailable and the check does not run.
        return context == null ? false : this.availabilityCheck.get(context).booleanValue();
    }

    @Override
    public ServiceChecker.ServiceInfo queryInfo(@NonNull Context context) {
        Intent intent = this.createIntent(context);
        ServiceCall.ServiceResultMapper<SERVICE, String> mapper = this.createQuery();
        // The result of execute is cast to String. A null or empty value yields a null
        // ServiceInfo, so callers must check for null.
        String value = (String) new ServiceCall<SERVICE, String>(context, intent, mapper).execute();
        ServiceChecker.ServiceInfo info;
        if (TextUtils.isEmpty(value)) {
            info = null;
        } else {
            info = new ServiceChecker.ServiceInfo();
            info.value = value;
        }

        return info;
    }
}
