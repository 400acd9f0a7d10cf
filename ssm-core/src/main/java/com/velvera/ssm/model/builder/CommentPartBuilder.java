/*
 * Builds a comment object from every comment config in a parallel stream and adds each one to the
 * model as an object. No register check is made, so no templates come from here, and adds may run
 * concurrently.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.ICommentConfig;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.model.ICommentObject;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.CommentObjectImp;

public class CommentPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs( ICommentConfig.class ).parallelStream().forEach(cfg -> {
            ICommentObject commentObj = new CommentObjectImp( cfg, aModelContext );
            aModelContext.addObject( commentObj );
        });
    }
}
