/*
 * Carries nothing beyond the inherited status, code, messages and dialogs.
 */
package com.jalmelor.services.services.pojo;

public class CheckOtherDistributorResponse extends BaseResponse {
}
