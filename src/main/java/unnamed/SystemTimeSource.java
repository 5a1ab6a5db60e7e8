/*
 * Supplies the current wall-clock time in milliseconds from the system clock.
 */
package unnamed;

public class SystemTimeSource implements TimeSource {
	
	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
