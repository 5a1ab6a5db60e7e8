/*
 * Holds the settings of one capture request, made through Builder. build copies the builder's
 * surfaces into an unmodifiable list, so a built config never changes and the builder can be
 * reused. A builder that never sets a template yields TEMPLATE_TYPE_NONE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings of one capture request: its template and the surfaces it writes to. */
public final class CaptureConfig {
    public static final int TEMPLATE_TYPE_NONE = -1;

    public final int templateType;
    public final List<Object> surfaces;

    private CaptureConfig(int templateType, List<Object> surfaces) {
        this.templateType = templateType;
        // Copying before wrapping keeps later addSurface calls out of configs already built.
        this.surfaces = Collections.unmodifiableList(new ArrayList<>(surfaces));
    }

    public static final class Builder {
        private int templateType = TEMPLATE_TYPE_NONE;
        private final List<Object> surfaces = new ArrayList<>();

        public Builder setTemplateType(int templateType) {
            this.templateType = templateType;
            return this;
        }

        public Builder addSurface(Object surface) {
            surfaces.add(surface);
            return this;
        }

        public CaptureConfig build() {
            return new CaptureConfig(templateType, surfaces);
        }
    }
}
