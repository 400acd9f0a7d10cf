/*
 * Contract for one build step: build reads from the config context and fills the model context.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.model.IModelContext;

public interface IModelPartBuilder
{
    void build( IConfigContext aCfgContext, IModelContext aModelContext );
}
