package com.beltetix.medicaltreatment.bean;

import java.util.List;

/**
 * An order list of one status: the same rows as AllOrderBean.
 */
public class Order2ListBean {

    private int totalPage;
    private List<DataBean> data;

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Adds nothing to AllOrderBean.DataBean; a field added there appears here too.
     */
    public static class DataBean extends AllOrderBean.DataBean {
    }
}
