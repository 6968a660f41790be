// Stand-in for RongCloud IM (io.rong.imkit.RongIM): the chat service. There is no RongCloud service here,
// so a customer-service chat request is only logged and no chat screen opens.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.model.CSCustomServiceInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startCustomerServiceChat(Context context, String customServiceId, String title, CSCustomServiceInfo info) {
        Log.i("RongIM", "customer service chat not available: id=" + customServiceId + ", title=" + title
                + ", nickName=" + (info == null ? null : info.getNickName()));
    }
}
