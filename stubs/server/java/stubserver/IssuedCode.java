// Stand-in for the dispatch API server (test support, not part of the app): a code sent by SMS.
package stubserver;

/** A code the server sent a driver by SMS (activation of a device, or policy confirmation). */
public final class IssuedCode {

    public enum Purpose { ACTIVATION, POLICY }

    public final Purpose purpose;
    public final String driverId;
    public final String value;
    public final long issuedAt;
    public final long expiresAt;
    /** Wrong entries so far. */
    public int attempts;
    /** Entered correctly (or replaced by a newer code). */
    public boolean used;

    public IssuedCode(Purpose purpose, String driverId, String value, long issuedAt, long expiresAt) {
        this.purpose = purpose;
        this.driverId = driverId;
        this.value = value;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }

    /** Can still be entered: not used, not expired, fewer than maxAttempts wrong entries. */
    public boolean live(long now, int maxAttempts) {
        return !used && now < expiresAt && attempts < maxAttempts;
    }

    @Override
    public String toString() {
        return purpose + " code " + value + " for driver " + driverId;
    }
}
