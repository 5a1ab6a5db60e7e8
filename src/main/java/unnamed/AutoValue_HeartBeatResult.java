/*
 * Immutable value holder for a user agent and its list of used dates. It rejects nulls at
 * construction and compares equal to any HeartBeatResult with matching getters.
 */
package unnamed;

import java.util.List;

public final class AutoValue_HeartBeatResult extends HeartBeatResult {
    public final String userAgent;
    public final List<String> usedDates;

    public AutoValue_HeartBeatResult(String userAgent, List<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        if (usedDates == null) {
            throw new NullPointerException("Null usedDates");
        }
        // The list is stored as passed and not copied, so later changes to the caller's list show
        // through getUsedDates, equals and hashCode.
        this.usedDates = usedDates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality reads the other object through its getters, so it works against any
        // HeartBeatResult subclass, not just this one.
        if (o instanceof HeartBeatResult) {
            HeartBeatResult that = (HeartBeatResult) o;
            return userAgent.equals(that.getUserAgent()) && usedDates.equals(that.getUsedDates());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Because multiplication binds before XOR, the user agent's hash is XORed with 1000003,
        // then multiplied by 1000003, then XORed with the list's hash. Objects that are equal
        // therefore hash equal.
        return (userAgent.hashCode() ^ 1000003) * 1000003 ^ usedDates.hashCode();
    }

    @Override
    public List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "HeartBeatResult{userAgent=" + userAgent + ", usedDates=" + usedDates + "}";
    }
}
