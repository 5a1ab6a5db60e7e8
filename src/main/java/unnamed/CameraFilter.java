package unnamed;

/** Marks a rule that applies to some cameras or devices only (a device quirk). */
public interface CameraFilter {
}
