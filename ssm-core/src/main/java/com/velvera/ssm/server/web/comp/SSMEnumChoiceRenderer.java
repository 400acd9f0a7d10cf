/*
 * Renders choices for an enum. Integer values are shown as the name of the constant whose
 * getIndex() returns that number; anything else is shown by its toString(), which also serves as
 * the id.
 */
package com.velvera.ssm.server.web.comp;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMEnumChoiceRenderer<T> extends ChoiceRenderer<T> {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(SSMEnumChoiceRenderer.class);
	private Class<? extends Enum<?>> mClass ;
	private Enum<?>[] enums ;
	
	public <Z extends Enum<Z>> SSMEnumChoiceRenderer(Class<Z> aClass) {
		mClass = aClass ;
		// Constants are cached once here for the lookups in getDisplayValue.
		enums = mClass.getEnumConstants();
	}
	
	@Override
	public Object getDisplayValue(T aObj) {
		if ( aObj instanceof Integer) {
			// Without an accessible no-argument getIndex, the Integer shows as its own text. If a
			// constant's getIndex() is 3, the value 3 shows that constant; 7 with no match shows
			// "7".
			Method m = MethodUtils.getAccessibleMethod(mClass, "getIndex", new Class[] {});
			if(m != null ) {
			    for ( Enum<?> e : enums ) {
			        try { 
			            Integer index = (Integer) m.invoke(e);
			            if ( (int)aObj != index)
			                continue ;
			            String s = e.toString();
			            return s ;
			        }
			        catch (Exception ex ) {
			          ex.printStackTrace();
			        }
			    }
			}
		}
		return aObj.toString() ;
	}
	
	@Override
    public String getIdValue(T aObject, int aIndex) {
        return aObject.toString();
    }
}
