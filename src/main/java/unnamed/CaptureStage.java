package unnamed;

/** Этап захвата с идентификатором и конфигурацией. */
public interface CaptureStage {

    /** Получить идентификатор этапа захвата. */
    int getId();

    /** Получить конфигурацию {@link CaptureConfig}. */
    CaptureConfig getConfig();

    /**
     * Стандартная реализация {@link CaptureStage}, которая возвращает конфигурацию
     * {@link CaptureConfig} по умолчанию и ID 0.
     */
    final class DefaultCaptureStage implements CaptureStage {
        /**
         * One config is built per instance, and the same object is returned on every getConfig
         * call.
         */
        public final CaptureConfig mConfig = new CaptureConfig.Builder().build();

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public CaptureConfig getConfig() {
            return mConfig;
        }
    }
}
