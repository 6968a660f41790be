// Stand-in for SpringView (com.liaoinstan.springview): a layout around one list; pulling down past its top
// asks for a refresh, pulling up past its end asks for more, until onFinishFreshAndLoad.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private final int threshold = (int) (60 * getResources().getDisplayMetrics().density);
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private View content;
    private DefaultHeader header;
    private DefaultFooter footer;
    private OnFreshListener listener;
    private float downY;
    private int direction; // 1 pulling down, -1 pulling up, 0 none
    private boolean busy;

    public SpringView(Context context) {
        super(context);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v != header && v != footer) content = v;
            }
        }
        return content;
    }

    public void setHeader(DefaultHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        header.setVisibility(INVISIBLE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
    }

    public void setFooter(DefaultFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(INVISIBLE);
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or a load: the list springs back. */
    public void onFinishFreshAndLoad() {
        busy = false;
        direction = 0;
        if (content() != null) content.animate().translationY(0).setDuration(200).start();
        if (header != null) header.setVisibility(INVISIBLE);
        if (footer != null) footer.setVisibility(INVISIBLE);
    }

    /** Starts a pull when the list is at its top (down) or at its end (up). */
    private boolean startPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
        } else if (direction == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > slop && !content.canScrollVertically(-1)) direction = 1;
            else if (dy < -slop && !content.canScrollVertically(1)) direction = -1;
            if (direction != 0) downY = ev.getY();
        }
        return direction != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Either end of the list can start a pull here, because this stub keeps no give setting;
        // the real SpringView also checks the value set with setGive, which can allow pulling only
        // at the top, only at the bottom, or at neither end.
        return content() != null && !busy && startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || busy) return false;
        if (direction == 0) {
            startPull(ev);
            return true;
        }
        float offset = (ev.getY() - downY) / 2;
        offset = direction > 0 ? Math.max(0, offset) : Math.min(0, offset);
        boolean ready = Math.abs(offset) >= threshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                if (direction > 0 && header != null) {
                    header.setVisibility(VISIBLE);
                    header.show(ready, false);
                } else if (direction < 0 && footer != null) {
                    footer.setVisibility(VISIBLE);
                    footer.show(ready, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (ready && listener != null) {
                    busy = true;
                    content.setTranslationY(direction * threshold);
                    if (direction > 0) {
                        if (header != null) header.show(true, true);
                        listener.onRefresh();
                    } else {
                        if (footer != null) footer.show(true, true);
                        listener.onLoadmore();
                    }
                    return true;
                }
                onFinishFreshAndLoad();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onFinishFreshAndLoad();
                return true;
        }
        return true;
    }
}
