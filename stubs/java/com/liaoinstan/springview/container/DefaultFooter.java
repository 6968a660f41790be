// Stand-in for SpringView (com.liaoinstan.springview): the footer shown below a list while it is pulled up.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultFooter extends TextView {

    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    /** Shows how far the pull is: not yet far enough, far enough to let go, or loading. */
    public void show(boolean ready, boolean busy) {
        setText(busy ? "正在加载..." : ready ? "松开加载更多" : "上拉加载更多");
    }
}
