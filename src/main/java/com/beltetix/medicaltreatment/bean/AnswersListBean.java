/*
 * A list of question rows. Its id, title and detail fields match the id that QustDetailActivity
 * sends and the title and detail it reads back.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class AnswersListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String detail;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }
}
