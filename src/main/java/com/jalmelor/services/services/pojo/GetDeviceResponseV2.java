/*
 * Inherits the envelope only; it declares no fields of its own.
 */
package com.jalmelor.services.services.pojo;

public class GetDeviceResponseV2 extends BaseResponse {
}
