/*
 * Model object for a comment, narrowing the config and shallow-copy return types and adding text
 * content.
 */
package com.velvera.ssm.model;

import com.velvera.ssm.config.ICommentConfig;

public interface ICommentObject extends IRootObject {
    @Override
    public ICommentConfig getConfig();

    @Override
    public ICommentObject shallowCopy();

    public String getContent();

    public void setContent(String aContent);
}
