/*
 * Read-only holder of one user's profile: nick, head portrait, gold and viplevel, all kept as
 * strings. Neither data nor any field has a setter.
 */
package com.beltetix.medicaltreatment.bean;

public class UserDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nick;
        private String headPortrait;
        private String gold;
        private String viplevel;

        public String getNick() {
            return nick;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getGold() {
            return gold;
        }

        public String getViplevel() {
            return viplevel;
        }
    }
}
