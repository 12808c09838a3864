/*
 * Holds one immutable set of session values (an expiry time, a condition, a profile, a policy, a
 * priority and a limit) and serves the profile and policy through SessionSource; isExpired checks
 * the expiry against a time the caller passes in.
 */
package app.session;

public class ExpiringSession implements SessionSource {

	public final long expiresAt;
	public final SessionCondition check;
	public final Profile profile;
	public final Policy policy;
	public final int priority;
	public final int limit;

	public ExpiringSession(long expiresAt, SessionCondition check,
                           Profile profile, Policy policy, int priority,
			int limit) {
		this.expiresAt = expiresAt;
		this.check = check;
		this.profile = profile;
		this.policy = policy;
		this.priority = priority;
		this.limit = limit;
	}

	@Override
	public Profile getProfile() {
		return profile;
	}

	@Override
	public Policy getPolicy() {
		return policy;
	}

	public SessionCondition getCheck() {
		return check;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * Strict comparison: expiresAt 100 with currentTime 100 is still unexpired, and becomes
	 * expired only at currentTime 101.
	 */
	public boolean isExpired(long currentTime) {
		return expiresAt < currentTime;
	}

}
