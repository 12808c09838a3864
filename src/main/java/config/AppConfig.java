package config;

import com.jalmelor.services.services.ProfileRequestHelper;

import service.settings.ServicePreferences;

/**
 * The features of the shipped build: intro, drawer, purchase, tips and close-app are on, logout while signed in; the
 * splash leaves a running VPN alone, and closing the app stops it.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean shouldShowIntro() {
        return true;
    }

    public boolean shouldStopService() {
        return false;
    }

    public boolean isStopServiceOnExit() {
        return true;
    }

    public boolean isHomeSidebarEnabled() {
        return true;
    }

    public boolean isPurchaseEnabled() {
        return true;
    }

    public boolean isCloseAppEnabled() {
        return true;
    }

    public boolean isLoggedIn() {
        return !ProfileRequestHelper.noCredentialsStored();
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Connects at boot when the connection settings leave the encryption to the app (automatic mode).
     */
    public boolean isAutoConnectEnabled() {
        return ServicePreferences.loadManualSettings().getBuilder().isAutoEncryption();
    }
}
