package com.velvera.ssm.web.comp;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.model.IModel;

/**
 * The dynamic image allows setting src dynamically.
 */
public class DynamicImage extends Image {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs for a DynamicImage
     * @param id The Wicket ID for the component.
     * @param model image path model.
     */
    public DynamicImage(String id, IModel<?> model) {
        super(id, model);
    }

    @Override
    protected void onComponentTag(final ComponentTag tag) {
        super.onComponentTag(tag);

        // Any src written by the superclass is discarded. The model value, as a string, becomes
        // the URL as is.
        tag.remove("src");
        tag.put("src", getDefaultModelObjectAsString());
    }
}
