package app.session;

/**
 * Where a session's profile and policy are read from.
 */
public interface SessionSource {
    Profile getProfile();

    Policy getPolicy();
}
