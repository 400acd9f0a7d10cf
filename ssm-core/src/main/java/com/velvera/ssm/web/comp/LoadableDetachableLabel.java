package com.velvera.ssm.web.comp;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.LoadableDetachableModel;

/**
 * The label supports attaching/detaching model.
 */
public class LoadableDetachableLabel extends Label {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs for a LoadableDetachableLabel
     * @param id The Wicket ID for the component.
     * @param resourceKey Resource key
     * @param component Component
     */
    public LoadableDetachableLabel(String id, final String resourceKey, final Component component) {
        // Passes no default, so a missing key is handled by the Localizer's own rules.
        this(id, resourceKey, component, null);
    }
    /**
     * Constructs for a LoadableDetachableLabel
     * @param id The Wicket ID for the component.
     * @param resourceKey The resource key.
     * @param component Component
     * @param defaultValue Default Value
     */
    public LoadableDetachableLabel(String id, final String resourceKey, final Component component, final String defaultValue) {
        // The resource key is set only as the first model and is replaced on the next line.
        super(id, resourceKey);
        // The text is looked up again after each detach, so a locale change shows on the next
        // render.
        setDefaultModel(new LoadableDetachableModel() {
            private static final long serialVersionUID = -1453169217504570579L;
            @Override
            protected Object load() {
                // Lookup is made relative to the given component, not to this label. With a
                // default, that text is returned when the key is not found.
                return defaultValue == null ? getLocalizer().getString(resourceKey, component) : getLocalizer().getString(resourceKey, component, defaultValue);
            }
        });
    }
}
