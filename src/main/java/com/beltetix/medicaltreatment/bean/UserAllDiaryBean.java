package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class UserAllDiaryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String userfabulous;
        private int praisenum;
        private boolean aBoolean;
        private List<String> imgesArrys;
        private String nick;
        private String time;
        private String logdetail;
        private String looknum;
        private String commentCount;
        private String headPortrait;

        public int getId() {
            return id;
        }

        public String getUserfabulous() {
            return userfabulous;
        }

        public int getPraisenum() {
            return praisenum;
        }

        public boolean isaBoolean() {
            return aBoolean;
        }

        public List<String> getImgesArrys() {
            return imgesArrys;
        }

        public String getNick() {
            return nick;
        }

        public String getTime() {
            return time;
        }

        public String getLogdetail() {
            return logdetail;
        }

        public String getLooknum() {
            return looknum;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }
    }
}
