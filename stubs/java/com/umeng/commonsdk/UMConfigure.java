// Stand-in for Umeng's SDK settings, which no registry serves: records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
