package com.velvera.ssm.server.web.comp.embed;

import java.util.List;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.util.string.Strings;

/**
 * Base of components that embed an object (applet, plug-in) into the page. The values named by
 * {@link #getAttributeNames()} are written as attributes of the tag, the values named by
 * {@link #getParameterNames()} as &lt;param name="..." value="..."&gt; elements before the tag's
 * own body (the fallback content).
 */
public abstract class ObjectContainer extends WebMarkupContainer {
    private static final long serialVersionUID = 1L;

    public ObjectContainer(String aId) {
        super(aId);
    }

    /** The classid attribute, or null for none. */
    protected abstract String getClsid();

    /** The codebase attribute, or null for none. */
    protected abstract String getCodebase();

    /** The type attribute, or null for none. */
    protected abstract String getContentType();

    protected abstract List<String> getAttributeNames();

    protected abstract List<String> getParameterNames();

    public abstract void setValue(String name, String value);

    public abstract String getValue(String name);

    @Override
    protected void onComponentTag(ComponentTag tag) {
        super.onComponentTag(tag);
        if (getClsid() != null) {
            tag.put("classid", getClsid());
        }
        if (getCodebase() != null) {
            tag.put("codebase", getCodebase());
        }
        if (getContentType() != null) {
            tag.put("type", getContentType());
        }
        for (String name : getAttributeNames()) {
            String value = getValue(name);
            if (value != null) {
                tag.put(name, value);
            }
        }
    }

    @Override
    public void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
        StringBuilder params = new StringBuilder();
        for (String name : getParameterNames()) {
            String value = getValue(name);
            if (value != null) {
                params.append("<param name=\"").append(Strings.escapeMarkup(name))
                        .append("\" value=\"").append(Strings.escapeMarkup(value)).append("\"/>\n");
            }
        }
        getResponse().write(params);
        super.onComponentTagBody(markupStream, openTag);
    }
}
