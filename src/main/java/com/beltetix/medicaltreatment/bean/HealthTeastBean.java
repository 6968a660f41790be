/*
 * A single result object, not a list, holding two strings; data stays null until it is filled.
 */
package com.beltetix.medicaltreatment.bean;

public class HealthTeastBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String statusType;
        private String detail;

        public String getStatusType() {
            return statusType;
        }

        public String getDetail() {
            return detail;
        }
    }
}
