/*
 * Spring condition behind FeaturesProfile: an annotated bean is registered when at least one
 * listed feature or feature key is enabled through Features, and left out when none is. Elements
 * without the annotation always match.
 */
package com.velvera.ssm.web.features;

import com.velvera.ssm.common.Features;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.MultiValueMap;

public class FeaturesCondition implements Condition {

    private static Logger logger = LoggerFactory.getLogger(FeaturesCondition.class);

    public boolean matches(ConditionContext aContext, AnnotatedTypeMetadata aMetadata) {
        // Each attribute maps to a list with one entry per FeaturesProfile found on the element,
        // so value yields feature arrays and keys yields string arrays.
        MultiValueMap<String, Object> attrs = aMetadata.getAllAnnotationAttributes(FeaturesProfile.class.getName());

        if (attrs != null) {
            for (Object value : (List) attrs.get("value")) {
                if (value instanceof Features.IFeature[]) {
                    // if any of the features is enabled, enable this component
                    for (Features.IFeature f : (Features.IFeature[]) value) {
                        if (Features.isEnabled(f)) {
                            return true;
                        }
                    }
                }
            }

            // Checked only when no enum feature is enabled; with both arrays empty, as on a bare
            // @FeaturesProfile, the method falls through to false.
            for (Object key: (List) attrs.get("keys")) {
                if(key instanceof String[]) {
                    for(String k : (String[]) key) {
                        if(Features.isEnabled(k.toString())) {
                            return true;
                        }
                    }
                }
            }

            // no any feature is enabled, disable this component
            return false;
        } else
            return true;
    }

}
