/*
 * Declares nothing beyond BaseResponse's status, code, messages and dialogs.
 */
package com.jalmelor.services.services.pojo;

public class ProfileResponseV2 extends BaseResponse {
}
