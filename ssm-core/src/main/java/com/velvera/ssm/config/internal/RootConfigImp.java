/*
 * Base for parsed config objects. It keeps the shared name, register and use values, a map of raw
 * property values, a map of inline comments, and an ordered set of the property names and comment
 * lines seen in the source. The constructors parse either a whole "define <name> { ... }" block or
 * its body lines: they fill both maps through RootConfigUtil and then, when a property set is
 * supplied, assign the recognised keywords through fillConfigOjbect. getBodyString and
 * toFileString walk the ordered set to write the object back, and validate checks the required
 * properties unless register is 0. Subclasses supply the object name, the property lists, the
 * validation result and clone.
 */
package com.velvera.ssm.config.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.exception.InternalErrorException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RootConfigImp implements IRootConfig {

    private static final long serialVersionUID = 1L;
    static final Logger logger = LoggerFactory.getLogger(RootConfigImp.class);

    protected static final Set<String> ROOT_CONFIG_PROPERTIES = new LinkedHashSet<String>();
    static {
        // Filled once when the class loads; fillConfigOjbect accepts these keywords for every
        // subclass in addition to the subclass's own list.
        for(String property : IRootConfig.ALL_PROPERTIES){
               ROOT_CONFIG_PROPERTIES.add(property);
        }
    }

    private String name = null;
    private String srcFileName = null;
    /**
     * Defaults to 1; a value of 0 makes validate skip every required-property check.
     */
    private Integer register = 1;
    /*
     * This field takes charge of the template configure name.
     * If the config lists any other template as the parent, this field
     * records the template name.
     */
    private String use = null;
    /*
     * This Map is used to save the associated pairs between the property name
     * and the property value.
     */
    private Map<String, String> mDataMap = new LinkedHashMap<String, String>();
    /**
     * Keyed by property name; getBodyString writes the entry after that property's value, or
     * nothing when a property has no entry.
     */
    private Map<String, String> mInlineCommentMap = new LinkedHashMap<String, String>();
    /**
     * Stays -1 until setLineNumber is called, and getKey in CommentConfigImp includes this value.
     */
    private int mLineNumber = -1;
    private int mId = -1;

    /*
     * This set stores, in source order, the properties and comment lines
     * which are found in the configure.
     */
    protected final Set<String> mPropertiesInSource = new LinkedHashSet<String>();
    /**
     * Set only by the single-string constructor, to the body lines found between the braces.
     */
    protected String[] mObjectDefinition = null;

    private String extension;

    public RootConfigImp() {
        super();
    }

    /**
     * Takes the body lines already split and fills only the data and comment maps; the subclass
     * then assigns the properties (ConfigUtil.fillConfigOjbect).
     */
    public RootConfigImp(String[] objectDefinition) {
        super();
        RootConfigUtil.fillDataMap(objectDefinition, getDataMap());
        RootConfigUtil.fillInlineCommentMap(objectDefinition, getInlineCommentMap());
    }

    /**
     * Parses body lines fully: first the data and comment maps, then fillConfigOjbect sets each
     * keyword that appears in ROOT_CONFIG_PROPERTIES or in aAllProperty.
     */
    public RootConfigImp(String[] objectDefinition, Set<String> aAllProperty) {
        super();
        RootConfigUtil.fillDataMap(objectDefinition, getDataMap());
        RootConfigUtil.fillInlineCommentMap(objectDefinition,
                getInlineCommentMap());
        fillConfigOjbect(objectDefinition, aAllProperty);
    }

    public RootConfigImp(String aDefinition, Set<String> aAllProperty) {
        super();
        // A null definition leaves an object with only its defaults and empty maps.
        if (null == aDefinition) {
            return;
        }

        int defineIdx = aDefinition.indexOf("define");
        int startIdx = aDefinition.indexOf("{");
        int endIdx = aDefinition.indexOf("}");
        // Rejects text that lacks "define" or whose first '}' comes before its first '{'; other
        // malformed text, such as text with no braces at all, fails in the substring calls below
        // instead.
        if (-1 == defineIdx || endIdx < startIdx) {
            throw new InternalErrorException("The definition of "
                    + getObjectName() + " '" + getKey()
                    + "' is not correct.");
        }

        // For "define x {" the name is the trimmed text between "define" and the brace, here "x",
        // and it must equal getObjectName().
        String objectName = aDefinition.substring(
                defineIdx + "define".length(), startIdx)
                .trim();
        // Locale.ENGLISH keeps the case folding independent of the default locale, so letters such
        // as 'I' fold to the same form everywhere.
        if (!getObjectName().toLowerCase(Locale.ENGLISH).equals(
                objectName.toLowerCase(Locale.ENGLISH))) {
        	throw new InternalErrorException("The object name of the definition '"
        			+ objectName+ "' is not correct.");
        }

        // The body is split on '\n' only, so any '\r' stays at the end of a line when the text
        // uses CRLF endings.
        mObjectDefinition = aDefinition.substring(startIdx + 1, endIdx - 1)
                .trim().split("\n");
        RootConfigUtil.fillDataMap(mObjectDefinition, getDataMap());
        RootConfigUtil.fillInlineCommentMap(mObjectDefinition,
                getInlineCommentMap());
        fillConfigOjbect(mObjectDefinition, aAllProperty);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    @PositiveInteger
    public Integer getRegister() {
        return register;
    }

    @Override
    public void setRegister(Integer register) {
        this.register = register;
    }

    @Override
    public String getUse() {
        return use;
    }

    @Override
    public void setUse(String use) {
        this.use = use;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name\t").append(getName()).append("\n");
        sb.append("register\t").append(getRegister()).append("\n");
        sb.append("use\t").append(getUse()).append("\n");
        sb.append("AbsolutePath\t").append(getAbsolutePath()).append("\n");
        sb.append("LineNumber\t").append(getLineNumber()).append("\n");
        return sb.toString();
    }

    @Override
    public boolean equals(Object aObj) {
        // Rejects null and objects that are not instances of this runtime class before the field
        // comparison in RootConfigUtil runs.
        if (!this.getClass().isInstance(aObj)) {
            return false;
        }
        return RootConfigUtil.isEquals(this, (IRootConfig) aObj);
    }

    @Override
    public int hashCode() {
        // equals and hashCode both delegate to RootConfigUtil, so any change to the comparison
        // there must keep the two consistent.
        return RootConfigUtil.getHashCode(this);
    }

    @Override
    public abstract IRootConfig clone();

    @Override
    public void applyUse(IRootConfig aTemplateConfig) {
        // Passes this subclass's getAllProperties list as the set of properties to take from the
        // template.
        RootConfigUtil.applyUse(this, aTemplateConfig, this.getAllProperties());
    }

    @Override
    public String getKey() {
        // The default key is the name; ConfigContextImp stores each object under its type name
        // followed by this key.
        return name;
    }

    @Override
    public final ValidationResult validate() {
        // With register 0 the result comes fresh from createValidationResult and no property is
        // checked.
        if (register == 0) {
            ValidationResult result = createValidationResult();
            return result;
        } else {
            return executeValidation();
        }
    }

    protected ValidationResult executeValidation() {
        ValidationResult result = createValidationResult();
        // For each required name, StringUtil turns it into a bean attribute name and BeanUtils
        // reads it as a string; a null read records an error against that name.
        List<String> list = Arrays.asList(getRequireProperties());
        try {
            for (String s :list) {
                String value = BeanUtils.getSimpleProperty(this, StringUtil.getBeanAttributeName(s));
                if (value == null) {
                    result.addErrorField(s, "property is required. Please make sure the property is set or its type is correct.");
                }
            }
            return result;
        } catch (Exception e) {
            // Any reflection failure, such as a missing getter, is rethrown unchecked and ends
            // validation.
            throw new RuntimeException(e);
        }
    }

    protected abstract ValidationResult createValidationResult();

	@Override
    public String getAbsolutePath() {
        return srcFileName;
    }

    @Override
    public void setAbsolutePath(String aFileName) {
    	// A null name is ignored and the previous path is kept.
    	if (null == aFileName) {
    		return;
    	}

        try {
        	// Names ending in ": plugin.cfg" are kept exactly as given; any other name is resolved
        	// to a canonical path, which removes "." and ".." parts and may throw an IOException
        	// that is rethrown unchecked.
        	if (aFileName.endsWith(": plugin.cfg")) {
        		srcFileName = aFileName;
        	} else {
        		File file = new File(aFileName);
        		srcFileName = file.getCanonicalPath();
        	}
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getLineNumber() {
        return mLineNumber;
    }

    @Override
    public void setLineNumber(int aLineNumber) {
        mLineNumber = aLineNumber;
    }


    @Override
    public Map<String, String> getDataMap() {
        return mDataMap;
    }

    @Override
    public abstract String[] getAllProperties();

    @Override
    public abstract String[] getRequireProperties();

    @Override
    public Set<String> getPropertiesInSource() {
        return mPropertiesInSource;
    }

    @Override
    public void setPropertiesInSource(Set<String> properties) {
        // Adds to the current set rather than replacing it, so earlier entries stay and keep their
        // order.
        mPropertiesInSource.addAll(properties);
    }

    @Override
    public abstract String getObjectName();

	@Override
	public String toFileString() {
	    StringBuilder sb = new StringBuilder();

	    // Produces "define <name> {", the body lines and a closing "}", each ending with the
	    // platform newline.
	    sb.append("define ").append(getObjectName()).append(" {").append(PlatformUtil.newline);
	    sb.append(getBodyString());
	    sb.append("}").append(PlatformUtil.newline);
	    return sb.toString();
	}

    @Override
    public String getBodyString() {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        // Entries that start with "#comment" are source comment lines stored as
        // "#comment<n>=<line>"; what StringUtil.getSecond returns after "=" is written padded to
        // 40 characters.
        for (String key : getPropertiesInSource()) {
            try {
                if (key.indexOf("#comment") == 0) {
                    String comment = StringUtil.getSecond(key, "=");
                    formatter.format("\t %-40s %s", comment, PlatformUtil.newline);
                } else {
                    // A property is written only when RootConfigUtil.getValue returns non-null:
                    // the name is padded to 40 characters, then the value and any inline comment
                    // follow, so name "a" with no comment gives a tab, a space, "a" and 39 spaces,
                    // then " a  " and the newline.
                    if (null != RootConfigUtil.getValue(this, key)) {
                        String comment = getInlineCommentMap().get(key);
                        if (null == comment) {
                            comment = "";
                        }
                        formatter.format("\t %-40s %s %s %s", key,
                                RootConfigUtil.getValue(this, key), comment,
                                PlatformUtil.newline);
                    }
                }
            } catch (Throwable e) {
                // An error on one entry is passed to onConfigStringError, and the loop carries on
                // with the next entry.
                onConfigStringError(formatter, key);
            }
        }

        // Closing the Formatter does not clear sb, whose text is still returned.
        Cleaner.close(formatter);
        return sb.toString();
    }

    /**
     * Called when a property cannot be formatted into the body string.
     */
    protected void onConfigStringError(Formatter aFormatter, String aKey) {
    }

    @Override
    public Map<String, String> getInlineCommentMap() {
        return mInlineCommentMap;
    }

    @Override
    public void setInlineCommentMap(Map<String, String> aInlineCommentMap) {
        // Merges into the current map, so existing entries are kept unless the same key is
        // supplied again.
        mInlineCommentMap.putAll(aInlineCommentMap);
    }

    @Override
    public String getName1() {
        return getKey();
    }

    @Override
    public String getName2() {
        return " ";
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void setId(int aId) {
        mId = aId;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String aExtension) {
        extension = aExtension;
    }

    protected void fillConfigOjbect(String[] objectDefinition, Set<String> aAllProperty) {
        // count is the 1-based position of the line in the body, so a comment on the third line
        // becomes "#comment3=<line>", which keeps identical comment lines apart in the set.
        int count = 0;
        for (String line : objectDefinition) {
            ++count;
            if (StringUtil.isComment(line)) {
                mPropertiesInSource.add("#comment"+count+"="+line);
            } else {
                // Strip inline comments before reading the keyword and its value.
            	line = StringUtil.removeComment(line, ';');
            	line = StringUtil.removeComment(line, '#');

                // Skips the line when stripping the comments leaves null.
                if (null == line) {
                    continue;
                }

                // The keyword is the text before the first space; a line whose value is null, or
                // whose keyword is in neither property list, is ignored and nothing is recorded
                // for it.
                String keyword = StringUtil.getFirst(line, " ");
                String value = StringUtil.getKeywordValue(line, keyword);
                if (null != value && (ROOT_CONFIG_PROPERTIES.contains(keyword)|| aAllProperty.contains(keyword))) {
                    RootConfigUtil.setValue(this, keyword, value);
                    //make sure there is ONLY one keyword.
                    if(mPropertiesInSource.contains(keyword)){
                    	// Removing the keyword before adding it again moves a repeated keyword to
                    	// the position of its last occurrence in the source.
                    	mPropertiesInSource.remove(keyword);
                    }
                    mPropertiesInSource.add(keyword);

                }

            }
        }
    }


}
