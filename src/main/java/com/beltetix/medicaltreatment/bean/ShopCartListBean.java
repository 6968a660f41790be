/*
 * Wraps a list of cart rows. Each row holds an item's id, count, unit price, name, detail text,
 * image string, a flag and a total. Only the count, the flag and the total have setters, so those
 * are the fields a caller can change on a row after it exists.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class ShopCartListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One cart row; it is nested static so it can be created without an outer ShopCartListBean
     * instance.
     */
    public static class DataBean {

        private String id;
        private int goodsNum;
        /**
         * The unit price is a double, so totals built from it carry binary floating-point
         * rounding.
         */
        private double price;
        private String goodsName;
        private String detailmsg;
        private String img;
        private boolean aBoolean;
        private double sumPrice;

        public String getId() {
            return id;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public double getPrice() {
            return price;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getDetailmsg() {
            return detailmsg;
        }

        public String getImg() {
            return img;
        }

        public boolean getaBoolean() {
            return aBoolean;
        }

        public void setaBoolean(boolean aBoolean) {
            this.aBoolean = aBoolean;
        }

        public void setSumPrice(double sumPrice) {
            this.sumPrice = sumPrice;
        }
    }
}
