/*
 * The backend fills the two logo links. The two Last-Modified fields have setters, so local code
 * can keep each logo's header value next to its link in the same object.
 */
package com.jalmelor.services.services.pojo;

/**
 * The brand's logos. The Last-Modified values are kept locally, not sent by the backend.
 */
public class DictionaryResponse extends BaseResponse {
    private Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        /**
         * The snake_case names match the answer's keys, so the getters keep the underscores.
         */
        private String application_logo;
        private String welcome_logo;
        /**
         * These stay null until the matching setter runs, because the answer never fills them.
         */
        private String applicationLogoLastModified;
        private String welcomeLogoLastModified;

        public String getApplication_logo() {
            return application_logo;
        }

        public String getWelcome_logo() {
            return welcome_logo;
        }

        public String getApplicationLogoLastModified() {
            return applicationLogoLastModified;
        }

        public void setApplicationLogoLastModified(String applicationLogoLastModified) {
            this.applicationLogoLastModified = applicationLogoLastModified;
        }

        public String getWelcomeLogoLastModified() {
            return welcomeLogoLastModified;
        }

        public void setWelcomeLogoLastModified(String welcomeLogoLastModified) {
            this.welcomeLogoLastModified = welcomeLogoLastModified;
        }
    }
}
