/*
 * An Ajax link whose click behaviour comes from a stored lambda, set through a constructor or the
 * chained onClick. Ajax attributes can come from a handler given at construction or through
 * ajaxAttr. Confirm, precondition and done scripts are collected as AjaxCallListeners. When no
 * attribute handler exists, the first script call installs a default handler that copies every
 * collected listener into the attributes whenever they are built.
 */
package com.velvera.ssm.web.lambda;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.model.IModel;

public class LambdaLink<T> extends AjaxLink<T> {
    private static final long serialVersionUID = 1L;
    /**
     * A null handler means a click does nothing.
     */
    private ISerializableConsumer<AjaxRequestTarget> clickHandler; 
	private ISerializableConsumer<AjaxRequestAttributes> ajaxAttrHandler;
	/**
	 * Keeps insertion order, and each script call adds a distinct listener, so scripts apply in
	 * the order they were registered.
	 */
	private Set<AjaxCallListener> ajaxCallListeners = new LinkedHashSet<>();
	/**
	 * Reads the set when the attributes are built, so listeners added after installation are still
	 * included.
	 */
	private ISerializableConsumer<AjaxRequestAttributes> defaultAjaxAttr = attr -> ajaxCallListeners.forEach((ajaxCallListener) -> attr.getAjaxCallListeners().add(ajaxCallListener));
	
    public LambdaLink(String aId) {
        this(aId, null, null, null);
    }

    public LambdaLink(String aId, ISerializableConsumer<AjaxRequestTarget> aClickHandler) {
        // The cast selects the model-taking constructor, which is then called with a null model.
        this(aId, (IModel<T>) null, aClickHandler);
    }

    public LambdaLink(String aId, IModel<T> aModel) {
        this(aId, aModel, null);
    }

    public LambdaLink(String aId, IModel<T> aModel, ISerializableConsumer<AjaxRequestTarget> aClickHandler) {
        this(aId, aModel, aClickHandler, null);
    }

    public LambdaLink(String aId, ISerializableConsumer<AjaxRequestTarget> aClickHandler, ISerializableConsumer<AjaxRequestAttributes> aAjaxAttrHandler) {
        this(aId, null, aClickHandler, aAjaxAttrHandler);
    }

    /**
     * When aAjaxAttrHandler is non-null, later script methods keep it, and the collected listeners
     * reach the attributes only if it adds them itself.
     */
    public LambdaLink(String aId, IModel<T> aModel, ISerializableConsumer<AjaxRequestTarget> aClickHandler, ISerializableConsumer<AjaxRequestAttributes> aAjaxAttrHandler) {
        super(aId, aModel);
        clickHandler = aClickHandler;
        ajaxAttrHandler = aAjaxAttrHandler;
    }
    
    /**
     * Final, so a click always goes to the stored handler.
     */
    @Override
    public final void onClick(AjaxRequestTarget aTarget) {
        if(clickHandler != null) {
            clickHandler.accept(aTarget);
        }
    }

    public LambdaLink<T> onClick(ISerializableConsumer<AjaxRequestTarget> aClickHandler) {
        clickHandler = aClickHandler;
        return this;
    }
    
    @Override
    protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
    	if(ajaxAttrHandler != null) {
    		ajaxAttrHandler.accept(aAttributes);
    	} 
    }

    /**
     * Replaces any handler, including the default one installed by innerScript.
     */
    public LambdaLink<T> ajaxAttr(ISerializableConsumer<AjaxRequestAttributes> aAjaxAttrHandler) {
        ajaxAttrHandler = aAjaxAttrHandler;
        return this;
    }

	public LambdaLink<T> setConfirmMessage(String aConfirMsgKey) {
		return setConfirmMessage(aConfirMsgKey, null);
	}

	/**
	 * Adds a confirm precondition whose text is looked up by key when the script is built, falls
	 * back to the key, and is escaped for a JavaScript literal. Declining the prompt returns false
	 * and cancels the request.
	 */
	public LambdaLink<T> setConfirmMessage(String aConfirMsgKey, IModel<?> aModel) {
		beforeScript(() -> {
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("if(!confirm('");
	    	sb.append(StringEscapeUtils.escapeEcmaScript(getString(aConfirMsgKey, aModel, aConfirMsgKey)));
	    	sb.append("')) return false;");
	    	return sb.toString();
		});
		return this;
	}

    /**
     * The supplier is read once, now, so the key is fixed at this call.
     */
    public LambdaLink<T> setConfirmMessage(ISerializableSupplier<String> aConfirMsgKeySupplier) {
        return setConfirmMessage(aConfirMsgKeySupplier.get(), null);
    }
	
	public LambdaLink<T> beforeScript(ISerializableSupplier<String> aPrecondtion) {
		return beforeScript((component) -> aPrecondtion.get());
	}
    
	public LambdaLink<T> beforeScript(ISerializableFunction<Component, String> aPrecondtion) {
		return innerScript(aPrecondtion, null);
	}
	
	public LambdaLink<T> doneScript(ISerializableSupplier<String> aDone) {
		return doneScript((component) -> aDone.get());
	}
	
	public LambdaLink<T> doneScript(ISerializableFunction<Component, String> aDone) {
		return innerScript(null, aDone);
	}
	
	/**
	 * Registers one listener for the given script and returns an empty script for the other phase.
	 * It installs the listener-copying default only when no attribute handler exists.
	 */
	private LambdaLink<T> innerScript(ISerializableFunction<Component, String> aBefore, ISerializableFunction<Component, String> aDone) {
		ajaxCallListeners.add(new AjaxCallListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public CharSequence getDoneHandler(Component aComponent) {
				if(null != aDone) {
					return aDone.apply(aComponent);
				}
				return "";
			}

			@Override
			public CharSequence getPrecondition(Component aComponent) {
				if(null != aBefore) {
					return aBefore.apply(aComponent);
				}
				return "";
			}
		}); 

		if(ajaxAttrHandler == null) {
			ajaxAttrHandler = defaultAjaxAttr;
		}	
		return this;
	}
}
