package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;

/**
 * This interface provides methods that bind model objects to each other.
 * The model consists of the plain model objects realized in IXXXObject interfaces and bindings to other model objects.
 * 
 */
public interface IModelBinding
{

  /**
   * Binds every object of one kind held in aModelContext. The implementations here report each
   * unresolved name to aCollector and continue.
   */
  public void bind(IModelContext aModelContext, IErrorCollector aCollector);
    
}
