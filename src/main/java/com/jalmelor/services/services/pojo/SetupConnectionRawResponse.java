package com.jalmelor.services.services.pojo;

import com.google.gson.annotations.SerializedName;
import com.jalmelor.core.bean.Result;

/**
 * The backend's answer to a connection setup: the gateway and its credentials in glossary, and the server
 * list when it has changed. encrypted is null or non-zero for an encrypted tunnel.
 */
public class SetupConnectionRawResponse extends BaseResponse {
    @SerializedName("new_server_list_version")
    private Integer newServerListVersion;
    @SerializedName("new_server_list")
    private Result newServerList;
    private String clientIP;
    private Integer encrypted;
    private Glossary glossary;

    public Integer getNewServerListVersion() {
        return newServerListVersion;
    }

    public Result getNewServerList() {
        return newServerList;
    }

    public String getClientIP() {
        return clientIP;
    }

    public Integer getEncrypted() {
        return encrypted;
    }

    public Glossary getGlossary() {
        return glossary;
    }

    public static class Glossary {
        private String hostname;
        private String username;
        private String password;
        private int port;
        private String profile;

        public String getHostname() {
            return hostname;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getPort() {
            return port;
        }

        public String getProfile() {
            return profile;
        }
    }
}
