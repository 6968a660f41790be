/*
 * A list of goods lines held under the field list2, each with an int count, a double price, a name
 * and an image.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class List2 {

    private List<List2Bean> list2;

    public List<List2Bean> getList2() {
        return list2;
    }

    public static class List2Bean {

        private int goodsNum;
        /**
         * A double, so any total built from it carries binary floating-point rounding.
         */
        private double price;
        private String goodsName;
        private String img;

        public int getGoodsNum() {
            return goodsNum;
        }

        public double getPrice() {
            return price;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getImg() {
            return img;
        }
    }
}
