/*
 * An Ajax form button whose submit, error and after-submit behaviour comes from lambdas. Callers
 * set these through the constructors or chained setters instead of subclassing. The Wicket
 * callbacks are final and pass each lambda the request target and the button's form. Client-side
 * scripts such as a confirm prompt, a precondition or a done handler are collected as
 * AjaxCallListeners. The first such script call installs a default attribute handler that copies
 * every collected listener into the Ajax attributes whenever they are built.
 */
package com.velvera.ssm.web.lambda;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;

public class LambdaButton extends AjaxButton {
	private static final long serialVersionUID = 1L;
	/**
	 * Each handler may be null; the matching callback then does nothing.
	 */
	private ISerializableBiConsumer<AjaxRequestTarget, Form<?>> submitHandler, errorHandler, afterHandler;
	private ISerializableConsumer<AjaxRequestAttributes> ajaxAttrHandler;
	/**
	 * Keeps insertion order, and every beforeScript or doneScript call adds a new listener object,
	 * so scripts apply in the order they were registered and none are merged.
	 */
	private Set<AjaxCallListener> ajaxCallListeners = new LinkedHashSet<>();
	/**
	 * Reads the set when the attributes are built, not when the handler is installed, so listeners
	 * added later are still included.
	 */
	private ISerializableConsumer<AjaxRequestAttributes> defaultAjaxAttr = attr -> ajaxCallListeners.forEach((ajaxCallListener) -> attr.getAjaxCallListeners().add(ajaxCallListener));
	
	public LambdaButton(String aId) {
		this(aId, null, null, null);
	}
	    
    public LambdaButton(String aId, Form<?> aForm) {
        this(aId, null, aForm, null);
    }

	public LambdaButton(String aId, ISerializableBiConsumer<AjaxRequestTarget, Form<?>> aHandler) {
		this(aId, null, null, aHandler);
	}

	/**
	 * Only the submit handler can be given here; the error and after-submit handlers are set with
	 * the chained setters.
	 */
	public LambdaButton(String aId, IModel<String> aModel, Form<?> aForm, ISerializableBiConsumer<AjaxRequestTarget, Form<?>> aHandler) {
		super(aId, aModel, aForm);
		submitHandler = aHandler;
	}
    
	/**
	 * Final, so subclasses cannot bypass the stored handlers; each callback passes getForm() along
	 * with the target.
	 */
	@Override
	protected final void onSubmit(AjaxRequestTarget aTarget) { 
		if(submitHandler != null) {
			submitHandler.accept(aTarget, getForm());
		}
	}

	@Override
	protected final void onError(AjaxRequestTarget aTarget) { 
		if(errorHandler != null) {
			errorHandler.accept(aTarget, getForm());
		}
	}
	
	@Override
	protected final void onAfterSubmit(AjaxRequestTarget aTarget) {
		if(afterHandler != null) {
			afterHandler.accept(aTarget, getForm());
		}
	}
	
	@Override
	protected final void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
		if(ajaxAttrHandler != null) {
			ajaxAttrHandler.accept(aAttributes);
		} 
	}

	public LambdaButton onSubmit(ISerializableBiConsumer<AjaxRequestTarget, Form<?>> aHandler) {
		submitHandler = aHandler;
		return this;
	}

	public LambdaButton onError(ISerializableBiConsumer<AjaxRequestTarget, Form<?>> aHandler) {
		errorHandler = aHandler;
		return this;
	}

	public LambdaButton onAfterSubmit(ISerializableBiConsumer<AjaxRequestTarget, Form<?>> aHandler) {
		afterHandler = aHandler;
		return this;
	}

    /**
     * Replaces any handler, including the default one installed by innerScript; calling this
     * before a script method also stops innerScript from installing the default.
     */
    public LambdaButton ajaxAttr(ISerializableConsumer<AjaxRequestAttributes> aAjaxAttrHandler) {
        ajaxAttrHandler = aAjaxAttrHandler;
        return this;
    }

	public LambdaButton setConfirmMessage(String aConfirMsgKey) {
		return setConfirmMessage(aConfirMsgKey, null);
	}
	
	/**
	 * Adds a precondition that shows a browser confirm and cancels the request when it is
	 * declined. The text is looked up by key when the script is built, falls back to the key
	 * itself, and is escaped for a JavaScript string. For the text Delete 'A'? the script is
	 * if(!confirm('Delete \'A\'?')) return false;
	 */
	public LambdaButton setConfirmMessage(String aConfirMsgKey, IModel<?> aModel) {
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
     * The supplier is read once, at this call, so the key is fixed from then on.
     */
    public LambdaButton setConfirmMessage(ISerializableSupplier<String> aConfirMsgKeySupplier) {
        return setConfirmMessage(aConfirMsgKeySupplier.get(), null);
    }
	
	/**
	 * This supplier form ignores the component the listener receives.
	 */
	public LambdaButton beforeScript(ISerializableSupplier<String> aPrecondtion) {
		return beforeScript((component) -> aPrecondtion.get()); 
	}

	public LambdaButton beforeScript(ISerializableFunction<Component, String> aPrecondtion) {
		return innerScript(aPrecondtion, null);
	}
    
	public LambdaButton doneScript(ISerializableSupplier<String> aDone) {
		return doneScript((component) -> aDone.get());
	}
	
	public LambdaButton doneScript(ISerializableFunction<Component, String> aDone) {
		return innerScript(null, aDone);
	}
	
	/**
	 * Registers one listener for whichever script is non-null, and that listener returns an empty
	 * script for the other phase. It installs the default attribute handler only when no handler
	 * is set.
	 */
	private LambdaButton innerScript(ISerializableFunction<Component, String> aBefore, ISerializableFunction<Component, String> aDone) {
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
