/*
 * Gives several combo boxes one shared set of select options under a generated id: getObject
 * returns that id, getSelectModel exposes the options as a list model, and getResourceReference
 * publishes them as a JavaScript resource declaring a variable named by the id.
 */
package com.velvera.ssm.server.web.comp.combobox;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.server.web.resource.DynaJSResource;
import com.velvera.ssm.server.web.resource.SimpleResourceReference;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.util.SSMGson;
import com.velvera.ssm.web.util.SelectOption;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.IModel;

/**
 * A shared model {@link IModel} instance can be shared by multiple
 * ComboBox instances.
 */
public final class ComboBoxSharedModel implements IModel<String> {

    private static final long serialVersionUID = 1L;

    private final String id;
    private SelectOption[] options;
    private SimpleResourceReference resourceReference;
    private DynaJSResource resource;

    /**
     * Built lazily on the first call and then cached, so later changes to the options are not
     * reflected; for an id cbId_X the script is var cbId_X= followed by the options as JSON.
     */
    public SimpleResourceReference getResourceReference() {
        if (resourceReference == null) {
            final StringBuffer sb = new StringBuffer();
            sb.append("var ").append(id).append("=");
            sb.append(SSMGson.toJson(options));

            resource = new DynaJSResource(sb.toString());
            resourceReference = new SimpleResourceReference(ComboBoxSharedModel.class, id, resource);
        }
        return resourceReference;
    }

    public ComboBoxSharedModel(SelectOption ... aOptions) {
        // The id serves both as the model value and as the script variable name written by
        // getResourceReference.
        id = "cbId_" + UniqueIdUtil.getIntIdByBase62();
        options = aOptions;
    }
    
    public ComboBoxSharedModel(List<SelectOption> aOptions) {
        id = "cbId_" + UniqueIdUtil.getIntIdByBase62();
        options = aOptions.toArray(new SelectOption[0]);
    }

    public IModel<List<SelectOption>> getSelectModel() {
        // The supplier wraps the options array in a fixed-size list view each time it is invoked;
        // the raw cast adapts the returned model's type.
        return (IModel) LambdaModel.createLoadable((ISerializableSupplier & Serializable) () -> {
              return Arrays.asList(options);
        } );
    }

    @Override
    public String getObject() {
        return id;
    }
}
