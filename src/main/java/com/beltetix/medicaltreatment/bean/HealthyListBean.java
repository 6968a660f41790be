/*
 * A paged list like GoodsListBean, with totalPageNum and rows of id, addtime, detail and
 * detailImgeurl; addtime is a plain string, so any date handling is left to its reader.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class HealthyListBean {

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
        private String addtime;
        private String detail;
        private String detailImgeurl;

        public String getId() {
            return id;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getDetail() {
            return detail;
        }

        public String getDetailImgeurl() {
            return detailImgeurl;
        }
    }
}
