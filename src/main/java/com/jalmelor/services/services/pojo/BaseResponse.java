/*
 * Every answer type in this package extends this class and gets its fields, a success check and a
 * text form for logs.
 */
package com.jalmelor.services.services.pojo;

import com.jalmelor.core.bean.Dialog;

import java.util.List;

/**
 * The envelope every backend answer carries: status is "success" or "fail", code and the messages tell why.
 */
public class BaseResponse {
    private String status;
    private String code;
    private String message;
    private String statusmsg;
    private List<Dialog> dialog;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public List<Dialog> getDialog() {
        return dialog;
    }

    public void setDialog(List<Dialog> dialog) {
        this.dialog = dialog;
    }

    /**
     * True only for exactly the lowercase "success". A null status, "fail" or "Success" all give
     * false.
     */
    public boolean isOk() {
        return "success".equals(status);
    }

    @Override
    public String toString() {
        // getSimpleName gives the actual subclass, so a logged answer shows its type. Fields added
        // by subclasses are not printed, only the envelope.
        return getClass().getSimpleName() + "{status='" + status + "', code='" + code + "', message='" + message
                + "', statusmsg='" + statusmsg + "', dialog=" + dialog + "}";
    }
}
