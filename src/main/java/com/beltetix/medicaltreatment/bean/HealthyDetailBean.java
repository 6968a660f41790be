/*
 * One entry under a single data object, with an image field, a title and a detail, all strings
 * read only through getters.
 */
package com.beltetix.medicaltreatment.bean;

public class HealthyDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String imgeurl;
        private String title;
        private String detail;

        public String getImgeurl() {
            return imgeurl;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }
}
