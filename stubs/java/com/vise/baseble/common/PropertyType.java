// Stand-in for vise baseble: what a bound channel is used for (indications, enabled by DeviceMirror.registerNotify).
package com.vise.baseble.common;

public enum PropertyType {
    /**
     * The library also defines PROPERTY_READ, PROPERTY_WRITE and PROPERTY_NOTIFY.
     */
    PROPERTY_INDICATE
}
