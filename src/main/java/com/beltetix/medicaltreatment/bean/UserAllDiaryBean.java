package com.beltetix.medicaltreatment.bean;

import java.util.List;

/**
 * A diary list of one category: the same rows as UserDiaryBean, with the writer's id.
 */
public class UserAllDiaryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Extends UserDiaryBean.DataBean, so these rows fit wherever that row type is expected.
     */
    public static class DataBean extends UserDiaryBean.DataBean {

        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
