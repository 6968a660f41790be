/*
 * Keeps a reference to the full cart item list passed to its constructor, which replaces the
 * field's initial empty list.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.ArrayList;

public class ShoppingCart {

    //购物车所有数据
    private ArrayList<ShopCartListBean.DataBean> list2 = new ArrayList<>();

    public ShoppingCart(ArrayList<ShopCartListBean.DataBean> list2) {
        this.list2 = list2;
    }
}
