/*
 * One page of goods: the total page count plus that page's rows, each with an id, a name, a price
 * kept as a string, a description and an image field.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class GoodsListBean {

    /**
     * Named totalPageNum, unlike totalPage in the order beans, so the page-count key differs
     * between these list replies.
     */
    private int totalPageNum;
    private List<DataBean> data;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String homeprice;
        private String name;
        private String detailMsg;
        private String homeimge;

        public String getId() {
            return id;
        }

        public String getHomeprice() {
            return homeprice;
        }

        public String getName() {
            return name;
        }

        public String getDetailMsg() {
            return detailMsg;
        }

        public String getHomeimge() {
            return homeimge;
        }
    }
}
