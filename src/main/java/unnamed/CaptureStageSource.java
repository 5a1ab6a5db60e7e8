package unnamed;

import java.util.List;

/** A set of capture stages. */
public interface CaptureStageSource {
    List<CaptureStage> getStages();
}
