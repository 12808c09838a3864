package app.session;

/**
 * The condition a session was issued under.
 */
public class SessionCondition {
}
