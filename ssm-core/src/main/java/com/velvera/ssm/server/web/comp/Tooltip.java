/*
 * Image component that serves as a jQuery UI tooltip trigger. Each constructor stores the message
 * and sets the title attribute to its localized text. renderHead then emits a DOM-ready script
 * that turns the element into a tooltip with the same text, with width limits and an optional
 * position taken from the setters. The setters must be called before the page renders for their
 * values to reach the script.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.StringUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceReference;

public class Tooltip extends Image
{
    private static final long serialVersionUID = 1L;

    /**
     * Used as a resource key; when no resource matches, the key itself is shown.
     */
    private String message = "";
    private static final String MAXWIDTH = "300px";

    private int maxWidth;
    private int minWidth;
    private String position = "";

    public Tooltip(String id, ResourceReference resourceReference, String message)
    {
        super(id, resourceReference);
        this.message = message;
        context(message);
    }

    public Tooltip(String id, String message)
    {
        super(id, new ContextRelativeResource("/css/imgs/info.png"));
        this.message = message;
        context(message);
    }

    public Tooltip(String id, IResource imageResource, String message)
    {
        super(id, imageResource);
        this.message = message;
        context(message);
    }

    public Tooltip(String id, IModel<?> model, String message)
    {
        super(id, model);
        this.message = message;
        context(message);
    }

    private void context(String message)
    {
        setOutputMarkupId(true);
        // The title attribute carries the text even without the script; the markup id is needed
        // for the selector built in renderHead.
        add(AttributeModifier.replace("title", new StringResourceModel(message).setDefaultValue(message)));
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    @Override
    public void renderHead(IHeaderResponse response)
    {
        super.renderHead(response);
        // A width of zero or less means unset: max-width falls back to 300px and min-width to an
        // empty CSS value.
        String mw = MAXWIDTH;
        if (maxWidth > 0)
        {
            mw = maxWidth + "px";
        }

        String minw = "";
        if (minWidth > 0)
        {
            minw = minWidth + "px";
        }

        String p = "";
        if (!StringUtil.isEmpty(position))
        {
            // The position string is placed inside braces as given, so it must be the body of a
            // JavaScript object, such as my: 'left top'.
            p = "position: {" + position + "},";
        }

        // Looked up with the message itself as the default, the same way as the title attribute.
        String msg = getString(message, null, message);

        // The text is escaped for a JavaScript string literal because it sits between double
        // quotes; the open callback applies the widths each time the tooltip opens.
        msg = StringUtil.apendStrings("$(\"#" + getMarkupId() + "\").tooltip({content:\"", StringEscapeUtils.escapeEcmaScript(msg),
                "\",", "classes: {\"ui-tooltip\": \"ui-corner-all\"}", ",", p,
                "open: function (event, ui) {", "ui.tooltip.css(\"max-width\", \"", mw, "\");",
                "ui.tooltip.css(\"min-width\", \"", minw, "\");", "}",
                "});"
        );

        response.render(OnDomReadyHeaderItem.forScript(msg));
    }
}
