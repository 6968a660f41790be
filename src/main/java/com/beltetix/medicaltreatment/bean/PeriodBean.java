/*
 * Holds a list of integer counts, exposed only through a getter.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class PeriodBean {

    private List<Integer> dataSumCount;

    public List<Integer> getDataSumCount() {
        return dataSumCount;
    }
}
