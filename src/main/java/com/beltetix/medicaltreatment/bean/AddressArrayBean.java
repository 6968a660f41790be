/*
 * A reply holding a list of address rows. With no setters or constructors, its private fields can
 * only be filled by reflection, as a JSON mapper does by field name.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class AddressArrayBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String phone;
        private String area;
        private String detailaddress;
        /**
         * An int, unlike the string fields, so a value that is never set reads as 0 rather than
         * null.
         */
        private int isDefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getArea() {
            return area;
        }

        public String getDetailaddress() {
            return detailaddress;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
