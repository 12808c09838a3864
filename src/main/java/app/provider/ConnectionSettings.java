package app.provider;

/**
 * Connection settings, stored as Gson JSON by ServicePreferences. The builder holds the choices
 * made on the services screen and the brand defaults; the automatic flag is set by the network
 * change controller before it applies them.
 */
public class ConnectionSettings {

    private ConnectionSettingsBuilder builder;
    private boolean autoSecurity;
    private NetworkRules networkRules = new NetworkRules();

    public ConnectionSettingsBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(ConnectionSettingsBuilder builder) {
        this.builder = builder;
    }

    /**
     * The same builder as getBuilder, under the name the Kotlin callers use.
     */
    public ConnectionSettingsBuilder builder() {
        return builder;
    }

    public boolean isAutoSecurity() {
        return autoSecurity;
    }

    public void setAutoSecurity(boolean autoSecurity) {
        this.autoSecurity = autoSecurity;
    }

    public NetworkRules getNetworkRules() {
        return networkRules;
    }

    /**
     * The networks on which the status card shows a status while the tunnel is up and compression
     * is off. Every rule is off unless stored settings turn it on.
     */
    public static class NetworkRules {
        private boolean mobileEnabled;
        private boolean securedWifiEnabled;
        private boolean unsecuredWifiEnabled;

        public boolean isMobileEnabled() {
            return mobileEnabled;
        }

        public boolean isSecuredWifiEnabled() {
            return securedWifiEnabled;
        }

        public boolean isUnsecuredWifiEnabled() {
            return unsecuredWifiEnabled;
        }
    }

    /**
     * Equal builders hold the same values, which is how the services screen tells stored Manual
     * settings (an untouched builder) from Auto ones.
     */
    public static class ConnectionSettingsBuilder {
        private boolean brandOption;
        private boolean autoEncryption;
        private boolean brandFeature;
        private boolean customSecurity;
        private boolean securedWifiAllowed;
        private boolean unsecuredWifiAllowed;
        private boolean mobileAllowed;

        public void setBrandOption(boolean brandOption) {
            this.brandOption = brandOption;
        }

        public void setAutoEncryption(boolean autoEncryption) {
            this.autoEncryption = autoEncryption;
        }

        public void setBrandFeature(boolean brandFeature) {
            this.brandFeature = brandFeature;
        }

        public boolean isAutoEncryption() {
            return autoEncryption;
        }

        /**
         * Without custom security the allowed networks below are not consulted.
         */
        public boolean isCustomSecurity() {
            return customSecurity;
        }

        public boolean isSecuredWifiAllowed() {
            return securedWifiAllowed;
        }

        public boolean isUnsecuredWifiAllowed() {
            return unsecuredWifiAllowed;
        }

        public boolean isMobileAllowed() {
            return mobileAllowed;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ConnectionSettingsBuilder)) {
                return false;
            }
            ConnectionSettingsBuilder other = (ConnectionSettingsBuilder) o;
            return brandOption == other.brandOption && autoEncryption == other.autoEncryption
                    && brandFeature == other.brandFeature && customSecurity == other.customSecurity
                    && securedWifiAllowed == other.securedWifiAllowed
                    && unsecuredWifiAllowed == other.unsecuredWifiAllowed && mobileAllowed == other.mobileAllowed;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(brandOption, autoEncryption, brandFeature, customSecurity,
                    securedWifiAllowed, unsecuredWifiAllowed, mobileAllowed);
        }
    }
}
