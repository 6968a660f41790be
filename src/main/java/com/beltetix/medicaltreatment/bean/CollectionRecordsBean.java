/*
 * Holds one response of collection records: a result string, a message, an int phasenumSize and a
 * list of DataBean entries, all with plain getters and setters that do no checks. The fields start
 * at Java defaults, so getData returns null until setData is called.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class CollectionRecordsBean {

    private String result;
    private int phasenumSize;
    private String message;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPhasenumSize() {
        return phasenumSize;
    }

    public void setPhasenumSize(int phasenumSize) {
        this.phasenumSize = phasenumSize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record with d1, phasenum, subdate, subdayindex and type. subdate is kept as text without
     * parsing, so any format given is stored unchanged.
     */
    public static class DataBean {

        private int d1;
        private int phasenum;
        private String subdate;
        private int subdayindex;
        private int type;

        public int getD1() {
            return d1;
        }

        public void setD1(int d1) {
            this.d1 = d1;
        }

        public int getPhasenum() {
            return phasenum;
        }

        public void setPhasenum(int phasenum) {
            this.phasenum = phasenum;
        }

        public String getSubdate() {
            return subdate;
        }

        public void setSubdate(String subdate) {
            this.subdate = subdate;
        }

        public int getSubdayindex() {
            return subdayindex;
        }

        public void setSubdayindex(int subdayindex) {
            this.subdayindex = subdayindex;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
