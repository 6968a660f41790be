/*
 * A login reply: one data object whose six fields are all strings read only through getters; data
 * stays null until it is filled.
 */
package com.beltetix.medicaltreatment.bean;

public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String rongToken;
        private String code;
        private String phone;
        private String pass;
        /**
         * Kept as a String, not a boolean.
         */
        private String alertOnOff;

        public String getId() {
            return id;
        }

        public String getRongToken() {
            return rongToken;
        }

        public String getCode() {
            return code;
        }

        public String getPhone() {
            return phone;
        }

        public String getPass() {
            return pass;
        }

        public String getAlertOnOff() {
            return alertOnOff;
        }
    }
}
