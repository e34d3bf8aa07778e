/*
 * Holds a batch of messages, a timestamp and a channel from construction, then passes them
 * unchanged to the owning Dispatcher's dispatchMessages when run.
 */
package com.tencent.android.tpush.service.dispatch;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.Channel;

import java.util.ArrayList;

class DispatchTask implements Runnable {
    final ArrayList messages;
    final Dispatcher owner;
    final long timestamp;
    final Channel channel;

    DispatchTask(Dispatcher dispatcher, ArrayList messages, long timestamp, Channel channel) {
        this.owner = dispatcher;
        this.messages = messages;
        this.timestamp = timestamp;
        this.channel = channel;
    }

    @Override
    public void run() {
        // Any Exception from the dispatch is logged under the XGService tag and swallowed, so it
        // never leaves run.
        try {
            this.owner.dispatchMessages(this.messages, this.timestamp, this.channel);
        } catch (Exception e) {
            TLog.e("XGService", "", e);
        }
    }
}
