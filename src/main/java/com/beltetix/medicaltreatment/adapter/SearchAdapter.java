package com.beltetix.medicaltreatment.adapter;

import android.content.Context;

/**
 * Goods search results: the shop tab's goods rows under the listener name SearchActivity uses.
 */
public class SearchAdapter extends ShopAdapter {

    public SearchAdapter(Context context) {
        super(context);
    }

    /**
     * This only forwards to ShopAdapter's listener. OnItemClickListener1 adds nothing to
     * OnItemClickListener.
     */
    public void setOnItemClickListener1(OnItemClickListener1 itemClickListener) {
        setOnItemClickListener(itemClickListener);
    }

    public interface OnItemClickListener1 extends OnItemClickListener {
    }
}
