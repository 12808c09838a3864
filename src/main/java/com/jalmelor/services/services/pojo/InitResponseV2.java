/*
 * No fields of its own; the inherited envelope carries the whole answer.
 */
package com.jalmelor.services.services.pojo;

public class InitResponseV2 extends BaseResponse {
}
