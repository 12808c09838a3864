/*
 * Adds the encrypted password. SerializedName maps the answer's encrypted_password key to this
 * camelCase field.
 */
package com.jalmelor.services.services.pojo;

import com.google.gson.annotations.SerializedName;

public class EncryptPasswordResponse extends BaseResponse {
    @SerializedName("encrypted_password")
    private String encryptedPassword;

    public String getEncryptedPassword() {
        return encryptedPassword;
    }
}
