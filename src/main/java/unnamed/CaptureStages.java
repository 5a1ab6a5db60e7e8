package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Фабрика для создания наборов {@link CaptureStage CaptureStages}.
 */
public final class CaptureStages {

    /**
     * Создает стандартный неизменяемый набор {@link CaptureStage}.
     */
    public static CaptureStageSource createDefault() {
        // The default set always holds exactly one stage, with ID 0 and a default CaptureConfig.
        return of(new CaptureStage.DefaultCaptureStage());
    }

    /**
     * Создает неизменяемый набор {@link CaptureStageSource} из списка {@link CaptureStage}.
     *
     * @param stages список этапов набора.
     */
    public static CaptureStageSource fromList(List<CaptureStage> stages) {
        return new CaptureStageList(stages);
    }

    /**
     * Перегрузка, работающая аналогично {@link #fromList(List)}, за исключением того, что она
     * принимает переменный список {@link CaptureStage} и возвращает неизменяемый набор {@link
     * CaptureStageSource}.
     */
    public static CaptureStageSource of(CaptureStage... stages) {
        // Calling this with no arguments throws IllegalArgumentException from CaptureStageList.
        return new CaptureStageList(Arrays.asList(stages));
    }

    /**
     * Реализация {@link CaptureStageSource} как неизменяемой копии списка объектов {@link CaptureStage}.
     */
    public static final class CaptureStageList implements CaptureStageSource {
        public final List<CaptureStage> mStages;

        public CaptureStageList(List<CaptureStage> stages) {
            // Null and empty lists are rejected, so getStages never returns an empty list.
            if (stages == null || stages.isEmpty()) {
                throw new IllegalArgumentException("Cannot set an empty CaptureStage list.");
            }

            // Copying first means later changes to the caller's list, or to a varargs array, do
            // not show through.
            mStages = Collections.unmodifiableList(new ArrayList<>(stages));
        }

        @Override
        public List<CaptureStage> getStages() {
            return mStages;
        }
    }
}
