/*
 * A bookmarkable link to a page class whose visible text comes from a string model. The string and
 * three-argument constructors all chain into the four-argument one, passing null parameters when
 * none are given.
 */
package com.velvera.ssm.web.comp;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class LabelLink extends BookmarkablePageLink<String> {
    public LabelLink(String aId, IModel<String> aLabel,
                     Class<? extends Page> aPageClass,
                     PageParameters aParameters) {
        super(aId, aPageClass, aParameters);
        // Replaces the tag's markup body with the model's text when the link renders.
        setBody(aLabel);
    }

    public LabelLink(String aId, String aLabel,
                     Class<? extends Page> aPageClass,
                     PageParameters aParameters) {
        this(aId, Model.of(aLabel), aPageClass, aParameters);
    }

    public LabelLink(String aId, IModel<String> aLabel,
                     Class<? extends Page> aPageClass) {
        this(aId, aLabel, aPageClass, null);
    }

    public LabelLink(String aId, String aLabel,
                     Class<? extends Page> aPageClass) {
        this(aId, Model.of(aLabel), aPageClass, null);
    }

    /**
     * No body is set here, so the link shows its own markup body until setLabel is called.
     */
    public LabelLink(String aId, Class<? extends Page> aPageClass) {
        super(aId, aPageClass);
    }

    /**
     * Wraps the string in a new Model, replacing any label model given at construction.
     */
    public void setLabel(String aLabel) {
        setBody(Model.of(aLabel));
    }
}
