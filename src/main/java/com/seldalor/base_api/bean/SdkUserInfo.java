/*
 * The logged-in user.
 */
package com.seldalor.base_api.bean;

/**
 * Holds only the uid, which the payment switch sends as uid.
 */
public class SdkUserInfo {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
