/*
 * Represents one comment line as a config object. The constructor takes the line from the first
 * element of its definition, records it both as a source property and as a data-map key with an
 * empty value, and toFileString writes it back unchanged. Its key joins the source path and the
 * line number, so comments in one file stay apart when their line numbers differ. It declares no
 * properties, and clone always throws.
 */
package com.velvera.ssm.config.internal;

import com.velvera.ssm.config.ICommentConfig;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.exception.InternalErrorException;

/**
 * ICommentConfig is a data model to present a single line of comment.
 * Cloning an instance is not supported.
 */
public class CommentConfigImp extends RootConfigImp implements ICommentConfig {

    private static final long serialVersionUID = 1L;

    private static final String[] REQUIRE_PROPERTIES = new String[] {};

    private static final String[] ALL_PROPERTIES = new String[] {};

    private String mContent = null;

    public CommentConfigImp() {

    }

    public CommentConfigImp(String[] aOjbDefinition) {
        super();
        // Only index 0 is read; an empty array throws ArrayIndexOutOfBoundsException before
        // anything is recorded.
        mContent = aOjbDefinition[0];
        getPropertiesInSource().add(aOjbDefinition[0]);
        getDataMap().put(aOjbDefinition[0], "");
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public String getKey() {
        return getAbsolutePath() + "." + getLineNumber();
    }

    @Override
    protected ValidationResult createValidationResult() {
        return new ValidationResult("comment");
    }

    @Override
    public ICommentConfig clone() {
        throw new InternalErrorException(
                "Not supported when cloning an instance of ICommentConfig ");
    }

    @Override
    public Class<? extends IRootConfig> getType() {
        return ICommentConfig.class;
    }

    @Override
    public IRootConfig newInstance(String[] aDefinition) {
        return new CommentConfigImp(aDefinition);
    }

    @Override
    public void setContent(String aLine) {
        mContent = aLine;
    }

    @Override
    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    @Override
    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    @Override
    public String getObjectName() {
        return "comment";
    }

    @Override
    public String toFileString() {
        return getContent();
    }
}
