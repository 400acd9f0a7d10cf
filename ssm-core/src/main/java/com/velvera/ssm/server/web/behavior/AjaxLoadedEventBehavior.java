/*
 * Turns each Ajax render of the host component into a server round trip: the browser's onLoad runs
 * optional scripts around the behavior's callback script, and the resulting request reaches
 * respond, which hands it to the subclass's onLoaded. A full page render adds nothing, so onLoaded
 * fires only after Ajax updates.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.http.WebRequest;

/**
 * 
 * 在 Ajax 請求時，於 onLoad 呼叫 callback，然後呼叫 onLoaded(AjaxRequestTarget)
 * 
 * 可在 callback 前後加入 Javascript (getPrependLoadingScript / getAppendLoadingScript)，
 * 並可選擇先執行 showBusy()
 * 
 * <pre>
link.add(new AjaxLoadedEventBehavior() {
    protected void onLoaded(AjaxRequestTarget aTarget) {
    }
});
</pre>
 * 
 *
 */
public abstract class AjaxLoadedEventBehavior extends AbstractDefaultAjaxBehavior {
    private static final long serialVersionUID = 1L;

    protected boolean mShowBusy = false;

    public AjaxLoadedEventBehavior(){
    }
    
    public AjaxLoadedEventBehavior(boolean aShowBusy) {
    	mShowBusy = aShowBusy;
    }

    @Override
    public void renderHead(final Component component, IHeaderResponse response) {
        super.renderHead(component, response);
        
        WebRequest request = (WebRequest)RequestCycle.get().getRequest();
        // Non-Ajax renders add nothing, so the callback never fires on the initial page load.
        if (request.isAjax()) {
        	// OnLoad items run in the order rendered here: busy indicator, then prepend script,
        	// then callback, then append script.
        	if ( mShowBusy ) {
        		response.render(OnLoadHeaderItem.forScript(getShowBusyScript()));
        	}
            if( getPrependLoadingScript() != null){
                response.render(OnLoadHeaderItem.forScript(getPrependLoadingScript()));
            }
            response.render(OnLoadHeaderItem.forScript(getCallbackScript().toString()));
            
            if( getAppendLoadingScript() != null){
                response.render(OnLoadHeaderItem.forScript(getAppendLoadingScript()));
            }
        }

    }
    
    /**
     * callback 之後會執行的 JS
     */
    protected String getAppendLoadingScript() {
        return null;
    }
    /**
     * callback 前會執行的 js
     */
    protected String getPrependLoadingScript() {
        return null;
    }
    
	/**
	 * Quotes and comma-joins the ids from getIds; for {"a","b"} this yields showBusy(['a','b']),
	 * and with the default empty array it yields showBusy([]).
	 */
	protected String getShowBusyScript() {

		String[] ids = getIds();
        StringBuffer sb = new StringBuffer();
        for (String id : ids) {
            if( sb.length() !=0 ) sb.append(",");
            sb.append("'").append(id).append("'");
        }

        return "showBusy([" + sb.toString() + "])";
	}
	
	/**
	 * Subclasses override this to list the element ids passed to showBusy.
	 */
	protected String[] getIds() {
		return new String[0];
	}

    @Override
    protected void respond(AjaxRequestTarget aTarget) {
        // Reached when the request started by the onLoad callback script arrives.
        onLoaded(aTarget);
    }
    
    protected abstract void onLoaded(AjaxRequestTarget aTarget);

	public boolean isShowBusy() {
		return mShowBusy;
	}

	public void setShowBusy(boolean aShowBusy) {
		mShowBusy = aShowBusy;
	}
    

}
