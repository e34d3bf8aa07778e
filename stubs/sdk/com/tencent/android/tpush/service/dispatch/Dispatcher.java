/*
 * Stand-in for the XG push SDK's dispatcher, which the app's DispatchTask calls (the SDK is not
 * served by any registry). It keeps the batches handed to it, in order.
 */
package com.tencent.android.tpush.service.dispatch;

import com.tencent.android.tpush.service.channel.Channel;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher {
	final List<Object> dispatched = new ArrayList<Object>();

	void dispatchMessages(ArrayList messages, long timestamp, Channel channel) throws Exception {
		dispatched.addAll(messages);
	}
}
