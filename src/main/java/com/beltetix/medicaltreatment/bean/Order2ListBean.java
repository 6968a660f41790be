package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class Order2ListBean {

    private int totalPage;
    private List<DataBean> data;

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String orderno;
        private String orderName;
        private String oderNum;
        private String orderprice;
        private String price;
        private String goodsNum;
        private String detailmsg;
        private String orderimg;

        public String getId() {
            return id;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOderNum() {
            return oderNum;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getPrice() {
            return price;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getDetailmsg() {
            return detailmsg;
        }

        public String getOrderimg() {
            return orderimg;
        }
    }
}
