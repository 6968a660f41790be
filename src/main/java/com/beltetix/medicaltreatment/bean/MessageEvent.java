/*
 * Carries one public string, type, which is set at construction and can still be reassigned.
 */
package com.beltetix.medicaltreatment.bean;

public class MessageEvent {

    public String type;

    public MessageEvent(String type) {
        this.type = type;
    }
}
