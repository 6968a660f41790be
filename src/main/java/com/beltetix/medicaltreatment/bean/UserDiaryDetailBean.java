/*
 * Holds one diary entry together with its comments. A DataBean carries id, nick, head portrait,
 * time, text, week id and image list, plus a list of CommentArrayBean rows, each with text, nick,
 * time and head portrait. Unlike the list beans, every field here has both a getter and a setter,
 * so the whole tree can be built or edited in code. CommentArrayBean is a sibling nested class
 * rather than being inside DataBean, and DataBean refers to it by its simple name.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class UserDiaryDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String nick;
        private String headPortrait;
        private String time;
        private String logdetail;
        private String weekid;
        /**
         * The list setters store the caller's list itself rather than a copy, so later changes to
         * that list show through the getters.
         */
        private List<String> imgesArrys;
        private List<CommentArrayBean> commentArray;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLogdetail() {
            return logdetail;
        }

        public void setLogdetail(String logdetail) {
            this.logdetail = logdetail;
        }

        public String getWeekid() {
            return weekid;
        }

        public void setWeekid(String weekid) {
            this.weekid = weekid;
        }

        public List<String> getImgesArrys() {
            return imgesArrys;
        }

        public void setImgesArrys(List<String> imgesArrys) {
            this.imgesArrys = imgesArrys;
        }

        public List<CommentArrayBean> getCommentArray() {
            return commentArray;
        }

        public void setCommentArray(List<CommentArrayBean> commentArray) {
            this.commentArray = commentArray;
        }
    }

    /**
     * A comment row repeats nick, time and headPortrait but has no id of its own, so two comments
     * with equal fields cannot be told apart by this bean.
     */
    public static class CommentArrayBean {

        private String detail;
        private String nick;
        private String time;
        private String headPortrait;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }
    }
}
