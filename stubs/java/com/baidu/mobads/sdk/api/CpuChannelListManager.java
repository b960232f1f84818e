// Stand-in for the Baidu content (CPU) SDK, which no registry serves. There is no channel service
// to ask, so every channel-list request fails (on the main thread) and the caller keeps its own
// local channel list.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class CpuChannelListManager {
    private final CpuChannelListListener listener;

    public interface CpuChannelListListener {
        void onChannelListLoaded(List<CpuChannelResponse> list);

        void onChannelListError(String message, int errorCode);
    }

    public CpuChannelListManager(Context context, CpuChannelListListener listener) {
        this.listener = listener;
    }

    public void loadChannelList(List<Integer> channelCodes, List<Integer> channelTypes) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onChannelListError("channel service unavailable", -1);
        });
    }
}
