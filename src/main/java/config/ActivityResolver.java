package config;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelor.jalmelor.registration.RegistrationActivity;

/**
 * Resolves the screens that the launch flow opens by role. Every role here is the registration
 * screen: the setup step after the splash, the start after the intro, and the restart after an error.
 */
public class ActivityResolver {
    private static final ActivityResolver instance = new ActivityResolver();

    public static ActivityResolver getInstance() {
        return instance;
    }

    public Class<? extends AppCompatActivity> getRegistrationActivityClass() {
        return RegistrationActivity.class;
    }

    public Class<? extends AppCompatActivity> getSetupActivityClass() {
        return getRegistrationActivityClass();
    }

    public Class<? extends AppCompatActivity> getStartActivityClass() {
        return getRegistrationActivityClass();
    }
}
