/*
 * Holds a list of tasks, each a detail string and an int status. Neither level has setters.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class UserTaskInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String detail;
        private int status;

        public String getDetail() {
            return detail;
        }

        public int getStatus() {
            return status;
        }
    }
}
