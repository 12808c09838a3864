package app.session;

/**
 * The policy part of a session.
 */
public class Policy {
}
