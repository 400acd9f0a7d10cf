/*
 * Base for components rendered as an applet tag, keeping values in two maps: names from the fixed
 * attribute list go to attributes, names from the subclass's parameter list go to parameters, and
 * any other name is dropped. During tag rendering, matching attributes written in markup are moved
 * into these maps unless code already set them, then removed from the tag before the parent
 * renders it. Archive values are read back with each comma-separated entry prefixed by the path to
 * the context.
 */
package com.velvera.ssm.server.web.comp.embed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.util.value.IValueMap;

/**
 * Parameters in applet tag:<br>
 *   codebase(default: the current directory), 
 *   archive(relative to codebase), 
 *   codetype,
 *   code(class or fully class name), 
 *   object(ref to serialized object), 
 *   alt, name, width, height,
 *   mayscript, type, scriptable. <br>
 * Parameters in extends objectContainer:<br>
 *   classid, codebase(default: the current directory), color(#ffffff default transparency),
 *   name, data, id, tabindex, standby(text to show), type(default text/html), width, height, nohref, tabindex, onready.
 */
public abstract class AppletComponent extends ObjectContainer {

    private static final long serialVersionUID = 1L;
    /**
     * Checked before the parameter names in setValue and getValue, so a name in both lists is
     * treated as an attribute.
     */
    static final List<String> attributeNames = Arrays.asList(
        "classid", "width", "height", "codebase", "code", "archive");
    private static final String CONTENTTYPE = "application/java";
    private static final String CLSID = null;
    private static final String CODEBASE = null;

    /**
     * Union of attribute and parameter names, filled on first use by getOptionNames and reused
     * afterwards.
     */
    protected List<String> optionNames = null;
    protected Map<String, String> attributes = new HashMap<String, String>();
    protected Map<String, String> parameters = new HashMap<String, String>();

    public AppletComponent(String aId) {
        super(aId);        
    }
    
    @Override
    public void setValue(String name, String value) {
        // Names in neither list are ignored without error.
        if(this.getAttributeNames().contains(name)) {
            attributes.put(name, value);
        } else if(this.getParameterNames().contains(name)) {
            parameters.put(name, value);
        }
    }

    @Override
    public String getValue(String name) {
        String value = null;
        if (this.getAttributeNames().contains(name)) {
            value = attributes.get(name);
        } else if (this.getParameterNames().contains(name)) {
            value = parameters.get(name);
        }

        if (value != null) {
            // Example: archive a.jar,b.jar with prefix ../ becomes ../a.jar,../b.jar.
            if(name.equals("archive")) {
                // prefix every archive entry with the path to the context
                String prefix = RequestCycle.get().getRequest().getPrefixToContextPath();
                StringBuilder sb = new StringBuilder();
                String[] strs = value.split(",");
                for(String string : strs) {
                    if(!sb.toString().equals("")) {
                        sb.append(",");
                    }
                    sb.append(prefix).append(string);
                }
                value = sb.toString();
            }
        }

        return value;
    }

    @Override
    public void onComponentTag(ComponentTag tag) {
        checkComponentTag(tag, "applet");
        IValueMap valueMap = tag.getAttributes();

        for(String s : this.getOptionNames()) {
            if(valueMap.containsKey(s)) {
                // Values already set in code, even null ones, win over markup, since only a
                // missing key lets the tag value through.
                if(!this.attributes.containsKey(s) && !this.parameters.containsKey(s)) {
                    this.setValue(s, valueMap.getString(s));
                }
                // Removed from the tag even when the code value was kept, so the markup value is
                // not left on the tag passed to super.onComponentTag.
                valueMap.remove(s);
            }
        }

        super.onComponentTag(tag);
    }    
    
    @Override
    protected final String getClsid() {
        return CLSID;
    }
    
    @Override
    protected String getCodebase() {
        return CODEBASE;
    }

    @Override
    protected final String getContentType() {
        return CONTENTTYPE;
    }

    protected List<String> getOptionNames() {
        if(optionNames != null) {
            return optionNames;
        }

        // Sized for both lists, with attribute names first; the cached list reflects
        // getParameterNames as it was at the first call only.
        optionNames = new ArrayList<String>(
            this.getAttributeNames().size() + this.getParameterNames().size());
        optionNames.addAll(this.getAttributeNames());
        optionNames.addAll(this.getParameterNames());
        return optionNames;
    }
    
    @Override
    protected final List<String> getAttributeNames() {
        return attributeNames;
    }
}
