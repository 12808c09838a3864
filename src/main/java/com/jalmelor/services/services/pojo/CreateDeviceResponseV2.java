/*
 * Adds no fields; success is checked through the inherited isOk.
 */
package com.jalmelor.services.services.pojo;

public class CreateDeviceResponseV2 extends BaseResponse {
}
