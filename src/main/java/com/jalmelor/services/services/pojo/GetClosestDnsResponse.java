/*
 * No fields beyond the envelope; only status, code and messages are read.
 */
package com.jalmelor.services.services.pojo;

public class GetClosestDnsResponse extends BaseResponse {
}
