/*
 * A list of rows, each pairing a list of image strings with one healthyDetail string; both the
 * outer and inner lists stay null until filled.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class HealthyListInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<String> imgesArrys;
        private String healthyDetail;

        public List<String> getImgesArrys() {
            return imgesArrys;
        }

        public String getHealthyDetail() {
            return healthyDetail;
        }
    }
}
