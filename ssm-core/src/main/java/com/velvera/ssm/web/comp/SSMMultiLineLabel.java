/*
 * Wicket label that renders its model value as multi-line markup built by
 * StringUtil.toMultilineMarkup, replacing MultiLineLabel's own body conversion.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.StringUtil;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.basic.MultiLineLabel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class SSMMultiLineLabel extends MultiLineLabel {

    private static final long serialVersionUID = 1L;

    public SSMMultiLineLabel(String id) {
        super(id);
    }

    public SSMMultiLineLabel(String id, String label) {
        // Wraps the plain string in a fixed Model, so later changes to the caller's string are not
        // seen.
        this(id, new Model<String>(label));
    }

    public SSMMultiLineLabel(String id, IModel<?> model) {
        super(id, model);
    }

    /**
     * Replaces MultiLineLabel's own body rendering.
     */
    @Override
    public void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {

        // The body is the string produced by StringUtil.toMultilineMarkup from the model's value.
        String markup = StringUtil.toMultilineMarkup(getDefaultModelObjectAsString()).toString();
        // Wicket writes this string in place of the tag's template body, between the open and
        // close tags.
        replaceComponentTagBody(markupStream, openTag, markup);
    }
}
