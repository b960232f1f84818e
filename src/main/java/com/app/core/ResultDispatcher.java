/*
 * Turns a list of MetricsEntry into ResultItemImpl items that copy each entry's value. It then
 * posts the list to the handler as message 1, followed by an empty message 2, so the handler sees
 * the list first.
 */
package com.app.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class ResultDispatcher extends Lambda implements Function1 {
    public final MessageCenter messageCenter;

    public ResultDispatcher(MessageCenter messageCenter) {
        super(1);
        this.messageCenter = messageCenter;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a List of MetricsEntry, or a ClassCastException is thrown.
        List list = (List) obj;
        List summaryList = new ArrayList();
        for (MetricsEntry entry : (Iterable<MetricsEntry>) list) {
            ResultItem i = new ResultItemImpl();
            // Every item is put under the same listKey of the MessageCenter state, before its
            // value is copied.
            MessageCenter.getState(this.messageCenter).store.put(MessageCenter.getState(this.messageCenter).listKey, i);
            i.value = entry.getValue();
            summaryList.add(i);
        }
        Handler uiHandler = this.messageCenter.handler;
        uiHandler.sendMessage(uiHandler.obtainMessage(1, summaryList));
        this.messageCenter.handler.sendEmptyMessage(2);
        return Unit.INSTANCE;
    }
}
