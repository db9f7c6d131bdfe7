package com.example.user.ddkd.bean;

/**
 * The reply envelope. The action gateway gives its error text in description, the upload gateway
 * in errmsg.
 */
public class AllReponseInfo {
    private int errcode;
    private String description;
    private String errmsg;
    /**
     * Left untyped; the shape of the payload differs from call to call.
     */
    private Object data;

    public int getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Object getData() {
        return data;
    }
}
