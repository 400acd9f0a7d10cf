/*
 * Decides whether a FeaturesProfile-annotated bean is registered. It returns true when any listed
 * feature or key is enabled according to Features.isEnabled, or when the annotation is absent.
 */
package com.velvera.ssm.server.features;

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

	@Override
	public boolean matches(ConditionContext aContext, AnnotatedTypeMetadata aMetadata) {
		MultiValueMap<String, Object> attrs = aMetadata.getAllAnnotationAttributes(FeaturesProfile.class.getName());		
		
			if (attrs != null) {
			// Each attribute maps to a list holding one array per annotation found.
			// SSMServerFeatureEnum[] passes the IFeature[] check because Java arrays are
			// covariant.
			for (Object value : (List) attrs.get("value")) {
				if (value instanceof Features.IFeature[]) {
					for (Features.IFeature f : (Features.IFeature[])value) {
						if (Features.isEnabled(f)) {
							return true;
						}
					}
				}
			}
			
			for (Object keys : (List) attrs.get("keys")) {
				if (keys instanceof String[]) {
					for (String key : (String[])keys) {
						if (Features.isEnabled(key.toString())) {
							return true;
						}
					}
				}
			}		
			// With both value and keys empty, as on a bare @FeaturesProfile, nothing matches and
			// the bean is skipped.
			return false;
		}
		
		return true;
	}

}
