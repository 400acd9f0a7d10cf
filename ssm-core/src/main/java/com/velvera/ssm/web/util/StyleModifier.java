package com.velvera.ssm.web.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.model.IModel;

/**
 * Modifiers of a tag's inline style: {@link #append(IModel)} adds declarations to the style
 * attribute, {@link #remove(String...)} drops the declarations of the given properties from it.
 */
public class StyleModifier extends AttributeModifier {
    private static final long serialVersionUID = 1L;

    private static final String STYLE = "style";

    private final Set<String> removedProperties;

    private StyleModifier(String... aProperties) {
        super(STYLE, (IModel<?>) null);
        this.removedProperties = Arrays.stream(aProperties)
                .map(p -> p.trim().toLowerCase(Locale.ENGLISH))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** Removes the declarations of these properties (e.g. "color") from the style attribute. */
    public static StyleModifier remove(String... aProperties) {
        return new StyleModifier(aProperties);
    }

    /** Appends the declarations of the model (e.g. "color:red") to the style attribute. */
    public static AttributeAppender append(IModel<String> aStyle) {
        return new AttributeAppender(STYLE, aStyle).setSeparator(";");
    }

    @Override
    protected Serializable newValue(String currentValue, String replacementValue) {
        if (currentValue == null) {
            return null;
        }
        String kept = Arrays.stream(currentValue.split(";"))
                .map(String::trim)
                .filter(d -> !d.isEmpty())
                .filter(d -> {
                    int colon = d.indexOf(':');
                    String property = (colon < 0 ? d : d.substring(0, colon)).trim().toLowerCase(Locale.ENGLISH);
                    return !removedProperties.contains(property);
                })
                .collect(Collectors.joining(";"));
        if (kept.isEmpty()) {
            return VALUELESS_ATTRIBUTE_REMOVE;
        }
        return kept;
    }
}
