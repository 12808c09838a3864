/*
 * No fields of its own; only the inherited envelope is filled from the answer.
 */
package com.jalmelor.services.services.pojo;

public class AolApplicationInitResponse extends BaseResponse {
}
