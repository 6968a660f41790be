/*
 * A single list of boxed Float values, null until it is filled.
 */
package com.beltetix.medicaltreatment.bean;

import java.util.List;

public class EquipmentDataBean {

    private List<Float> data;

    public List<Float> getData() {
        return data;
    }
}
