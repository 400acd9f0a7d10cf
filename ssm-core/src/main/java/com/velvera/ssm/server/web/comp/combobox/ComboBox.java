/*
 * Text field that a jQuery UI combobox script turns into a drop-down that also accepts typed
 * input. Options come from either a select-options model or a shared model; when both are present,
 * the shared model wins in getSource and getSelectModel. onInitialize adds a header behavior that
 * loads jQuery UI, the component's CSS and script and any shared script. That behavior also adds
 * an on-load call that passes a JSON Option built from the current fields. The change handler must
 * be set before onInitialize, which decides whether to add the Ajax behavior; the other settings
 * are read each time the header renders.
 */
package com.velvera.ssm.server.web.comp.combobox;

import com.google.gson.JsonPrimitive;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.web.javascript.JQueryUIResourceReference;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.model.ReadOnlyModel;
import com.velvera.ssm.web.util.SelectOption;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wicket ComboBox text component.
 *
 */
public class  ComboBox extends TextField<String>
{
    /** Version ID. */
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ComboBox.class);

    /** Select options model. */
    private IModel<List<SelectOption>> mSelectsModel = new ReadOnlyModel<>(Arrays.asList());
    private ComboBoxSharedModel mSharedModel;

    /** Width of combo box (in pixels). */
    private int mWidth = -1;

    /** Whether category label is visible or not for option item. */
    private Boolean showCategoryLabel;

    /**
     * The dependent item box, whose markup id goes to the client as sub.
     */
    private ComboBox sub;

    private ISerializableConsumer<AjaxRequestTarget> changeHandler;

    public ComboBox(String aId, IModel<List<SelectOption>> aSelectsModel)
    {
        this(aId, null, aSelectsModel, null);
    }

    public ComboBox(String aId, SelectOption... selectOptions)
    {
        this(aId, new ReadOnlyModel<>(Arrays.asList(selectOptions)));
    }

    public ComboBox(String aId, IModel<String> model, SelectOption... selectOptions)
    {
        this(aId, model, new ReadOnlyModel<>(Arrays.asList(selectOptions)));
    }

    public ComboBox(String aId, IModel<String> model, ComboBoxSharedModel aSharedModel)
    {
        this(aId, model, null, aSharedModel);
    }

    public ComboBox(String aId, ComboBoxSharedModel aSharedModel)
    {
        this(aId, null, null, aSharedModel);
    }

    /**
     * Constructor.
     *
     * @param aId id
     * @param aSelectsModel selects model
     */
    public ComboBox(String aId, IModel<String> model, IModel<List<SelectOption>> aSelectsModel)
    {
        this(aId, model, aSelectsModel, null);
    }

    private ComboBox(String aId, IModel<String> model, IModel<List<SelectOption>> aSelectsModel, ComboBoxSharedModel aSharedModel)
    {
        super(aId, model);

        // Either source is enough; the text model itself may be null.
        if (aSelectsModel == null && aSharedModel == null)
        {
            throw new IllegalArgumentException("aSelectsModel and aSharedModel can't be null.");
        }

        mSharedModel = aSharedModel;
        mSelectsModel = aSelectsModel;
    }

    @Override
    protected void onInitialize()
    {
        super.onInitialize();

        add(new Behavior()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component component, IHeaderResponse aResponse)
            {
                // Runs on every render; Wicket renders each equal reference once per response, so
                // several boxes on one page share a single copy.
                aResponse.render(JavaScriptHeaderItem.forReference(JQueryUIResourceReference.get()));
                aResponse.render(CssHeaderItem.forReference(new PackageResourceReference(ComboBox.class, "ComboBox.css")));
                aResponse.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(ComboBox.class, "ComboBox.js")));

                if (mSharedModel != null)
                {
                    // The shared model's object is passed as the id of this header item.
                    aResponse.render(JavaScriptHeaderItem.forReference(mSharedModel.getResourceReference(), mSharedModel.getObject()));
                }

                StringBuffer sb = new StringBuffer();
                sb.append("\n$('#").append(component.getMarkupId()).append("')");
                // Option is serialized again at each render, so the current source and settings
                // are sent.
                sb.append(".combobox(").append(new Option(ComboBox.this).toString()).append(");\n");

                aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        

        // Checked only once here, so onChange called after initialization adds no Ajax behavior.
        if (changeHandler != null)
        {
            add(new OnChangeAjaxBehavior()
            {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget aTarget)
                {
                    if (changeHandler != null)
                    {
                        changeHandler.accept(aTarget);
                    }
                }
            });
        }
    }

    public final ComboBox onChange(ISerializableConsumer<AjaxRequestTarget> aChangeHandler)
    {
        changeHandler = aChangeHandler;
        return this;
    }

    /**
     * json object. It can be a array or a json object url
     */
    private Object getSource()
    {
        // With a shared model the client receives its object as a single JSON value instead of an
        // array; otherwise the option list itself is serialized.
        if (mSharedModel != null)
        {
            return new JsonPrimitive(mSharedModel.getObject());
        }
        return mSelectsModel.getObject();
    }

    /**
     * Get the width (in pixels) of combo box.
     */
    public int getWidth()
    {
        return mWidth;
    }

    /**
     * Set the width (in pixels) of combo box.
     *
     * @param aWidth width to be set
     *
     * @return this instance
     */
    public ComboBox setWidth(int aWidth)
    {
        mWidth  = aWidth;
        return this;
    }

    /**
     * Set category label visible or not.
     *
     * @param aBoolean visible or not
     *
     * @return this instance
     */
    public ComboBox setShowCategoryLabel(boolean aBoolean)
    {
        showCategoryLabel = aBoolean;
        return this;
    }


    /**
     * Replaces the options: the select model, or the shared model, which wins when given (the
     * same rule as the constructors).
     *
     * @param aSelectsModel select options model
     * @param aSharedModel shared options model
     * @return this
     */
    public ComboBox setList(IModel<List<SelectOption>> aSelectsModel, ComboBoxSharedModel aSharedModel)
    {
        if (aSelectsModel == null && aSharedModel == null)
        {
            throw new IllegalArgumentException("aSelectsModel and aSharedModel can't be null.");
        }
        // Both fields are overwritten, so passing null for one of them clears it.
        mSelectsModel = aSelectsModel;
        mSharedModel = aSharedModel;
        return this;
    }

    /**
     * Get selects model.
     *
     * @return selects model
     */
    public IModel<List<SelectOption>> getSelectModel()
    {
        // shared model
        if (mSharedModel != null)
        {
            // The shared model is read first whenever it is present, so it shadows any select
            // model.
            return mSharedModel.getSelectModel();
        }
        else if (mSelectsModel != null)
        {
            return mSelectsModel;
        }
        else
        {
            // Falls back to an empty list when neither source is set.
            return LambdaModel.create(() ->
            {
                return Collections.emptyList();
            });
        }
    }

    /**
     * Package-private, for the combobox package.
     */
    ComboBox getChild()
    {
        return sub;
    }

    void setSubComboBox(ComboBox aSubComboBox)
    {
        sub = aSubComboBox;
    }

    /**
     * Plain holder that JsonUtil serializes as the combobox options object; each field is filled
     * from the box only when the box has a value for it.
     */
    @SuppressWarnings("unused")
    private static class Option
    {
        /** json object. It can be a array or a json object url */
        private Object source;
        private Boolean ajaxEvent;
        private Integer width;
        private String sub;
        private Boolean showCategoryLabel;

        public Option(ComboBox aComboBox)
        {
            source = aComboBox.getSource();

            if (aComboBox.mWidth > 0)
            {
               width = aComboBox.mWidth;
            }

            // Tells the client to raise the change event that the Ajax behavior listens for.
            if (aComboBox.changeHandler != null)
            {
                ajaxEvent = true;
            }

            if (aComboBox.sub != null)
            {
                sub = aComboBox.sub.getMarkupId();
            }

            if (aComboBox.showCategoryLabel != null)
            {
                showCategoryLabel = aComboBox.showCategoryLabel;
            }
        }

        @Override
        public String toString()
        {
            return JsonUtil.toJson(this);
        }
    }
}
