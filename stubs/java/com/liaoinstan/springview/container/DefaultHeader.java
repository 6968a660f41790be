// Stand-in for SpringView (com.liaoinstan.springview): the header shown above a list while it is pulled down.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    /** Shows how far the pull is: not yet far enough, far enough to let go, or refreshing. */
    public void show(boolean ready, boolean busy) {
        setText(busy ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
    }
}
