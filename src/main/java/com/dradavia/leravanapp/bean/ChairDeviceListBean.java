/*
 * Holds one bound chair's serial number, which ChairDeviceListAdapter shows on each row.
 */
package com.dradavia.leravanapp.bean;

/**
 * 已绑定的按摩椅（序列号）
 */
public class ChairDeviceListBean {
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
