/*
 * Adds no fields, so callers read only BaseResponse's status, code, messages and dialogs.
 */
package com.jalmelor.services.services.pojo;

public class AndroidConfigResponse extends BaseResponse {
}
