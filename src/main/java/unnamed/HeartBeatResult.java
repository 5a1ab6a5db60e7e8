package unnamed;

import java.util.List;

/** The heartbeats of one user agent: the dates it was used on. */
public abstract class HeartBeatResult {
    public abstract String getUserAgent();

    public abstract List<String> getUsedDates();

    public static HeartBeatResult create(String userAgent, List<String> usedDates) {
        return new AutoValue_HeartBeatResult(userAgent, usedDates);
    }
}
