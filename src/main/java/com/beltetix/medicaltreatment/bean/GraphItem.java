package com.beltetix.medicaltreatment.bean;

/** Fragment_2 declares a list of these and never fills it: the type alone is needed. */
public class GraphItem {
}
