package app.session;

/**
 * The profile part of a session.
 */
public class Profile {
}
