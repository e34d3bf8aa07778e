/* Stand-in for the XG push SDK's channel type, which the app's DispatchTask names (the SDK is not served by any registry). */
package com.tencent.android.tpush.service.channel;

public class Channel {
}
