/*
 * Supplies a localized string for a fixed resource key, looking it up again each time getObject
 * runs.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;

public class LocalizerModel implements IModel<String>
{
    private static final long serialVersionUID = 1L;

    private Component mComponent;
    private String mKey;
    private String mDefaultValue;

    public LocalizerModel(String aKey, Component aComponent, String aDefault)
    {
        mComponent = aComponent;
        mKey = aKey;
        mDefaultValue = aDefault;
    }

    public LocalizerModel(String aKey, Component aComponent)
    {
        this(aKey, aComponent, null);
    }

    public LocalizerModel(String aKey)
    {
        this(aKey, null);
    }

    @Override
    public String getObject()
    {
        // With a component, the lookup uses that component's localizer and context, so resources
        // tied to it are searched. Without one, the application localizer is used with no
        // component.
        if(mComponent != null)
        {
            return mComponent.getLocalizer().getString(mKey, mComponent, mDefaultValue);
        }
        
        // The default given at construction is passed as the fallback; the shorter constructors
        // pass null.
        return Application.get().getResourceSettings().getLocalizer().getString(mKey, null, mDefaultValue);
    }
}
