/*
 * Attaches the grid's client-side setup to a SlickGrid component and handles the Ajax traffic that
 * comes back. When bound it reads the grid's options and adds a row click behavior and a column
 * change behavior only if those features are enabled; their request scripts are exposed through
 * getters. At head rendering it emits the library resources and a createSlickGrid call whose
 * argument is a SlickGridDefinition serialised to JSON. Plain requests to this behavior are handed
 * to a SlickGridRequestHandler scheduled after the current handler.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.web.util.SSMGson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.behavior.AbstractAjaxBehavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.protocol.http.servlet.MultipartServletWebRequest;
import org.apache.wicket.protocol.http.servlet.ServletWebRequest;
import org.apache.wicket.request.cycle.RequestCycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlickGridBehavior extends AbstractAjaxBehavior {
    private static final String BEHAVIOR_SHOULD_BE_BOUND_TO_A_SLICKGRID_COMPONENT = "Behavior should be bound to a slickgrid component.";

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(SlickGridBehavior.class);

    private RowClickBehavior mRowClickBehavior;
	private ColumnChangeBehavior columnChangeBehavior;

    @Override
    public void onRequest() {
        // The request is answered by that handler once the current handler finishes, not inline
        // here.
        SlickGridRequestHandler requestHandler = new SlickGridRequestHandler(this);
        RequestCycle.get().scheduleRequestHandlerAfterCurrent(requestHandler);
    }

    @Override
    protected void onBind() {
        Component component = getComponent();
        // On any other component only a warning is logged and no extra behaviors are added.
        if (!(component instanceof SlickGrid)) {
            logger.warn(BEHAVIOR_SHOULD_BE_BOUND_TO_A_SLICKGRID_COMPONENT);
            return;
        }

        SlickGrid slickGrid = (SlickGrid) component;
        if (slickGrid.isRowClick()) {
            mRowClickBehavior = new RowClickBehavior();
            // The grid is still attaching its behaviors at this point, so SlickGrid queues this
            // add and attaches it right after.
            slickGrid.add(mRowClickBehavior);
        }

        SlickGrid.ResizeType resizeType = slickGrid.getResizeType();
        if (resizeType != SlickGrid.ResizeType.none) {
            StringBuilder sb = new StringBuilder();
            sb.append("$.slickGridLayoutResize('#" + slickGrid.getMarkupId()).append("'");
            if (resizeType == SlickGrid.ResizeType.widthheight) {
                sb.append(",").append("true");
                if (slickGrid.getHeightOffset() > 0) {
                    sb.append(",").append(slickGrid.getHeightOffset());
                }
            }
            sb.append(");\n");
        }
        
        if(slickGrid.isEnableGridMenu()) {
        	 columnChangeBehavior = new ColumnChangeBehavior();
             slickGrid.add(columnChangeBehavior); 
        }
    }

    public SlickGrid getGrid() {
        return (SlickGrid) getComponent();
    }

    @Override
    public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        super.renderHead(aComponent, aResponse);

        // The library resources are rendered before the on-load script that calls createSlickGrid.
        aResponse.render(JavaScriptHeaderItem.forReference(SSMSlickGridResourceReference.get()));

        if (aComponent instanceof SlickGrid) {
            // Built afresh at each render from this behavior and serialised with SSMGson.
            SlickGridDefinition def = new SlickGridDefinition(this);
            String defStr = SSMGson.toJson(def);
            StringBuilder sb = new StringBuilder();
            sb.append("\n\n$.createSlickGrid(").append(defStr).append(");\n");
            aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
        }

    }

    public AbstractDefaultAjaxBehavior getRowClickBehavior() {
        return mRowClickBehavior;
    }

    /**
     * Only usable when row click was enabled before binding, since mRowClickBehavior is created
     * only then.
     */
    public CharSequence getRowRequestScript() {
        return mRowClickBehavior.getRequestScript();
    }
    
    public ColumnChangeBehavior getColumnChangeBehavior() {
		return columnChangeBehavior;
	}

    /**
     * Only usable when the grid menu was enabled before binding, since columnChangeBehavior is
     * created only then.
     */
    public CharSequence getColumnChangeRequestScript() {
        return columnChangeBehavior.getRequestScript();
    }
	

	/**
	 * Reads the posted select value and passes the split ids to the grid's onRowClick.
	 */
	private static class RowClickBehavior extends AbstractDefaultAjaxBehavior {
        private static final long serialVersionUID = 1L;

        @Override
        protected void respond(AjaxRequestTarget aTarget) {
            Component component = getComponent();
            if (!(component instanceof SlickGrid)) {
                throw new WicketRuntimeException(BEHAVIOR_SHOULD_BE_BOUND_TO_A_SLICKGRID_COMPONENT);
            }

            SlickGrid slickGrid = (SlickGrid) component;
            String selectStr = null;
            try {
                ServletWebRequest webRequest = (ServletWebRequest) RequestCycle.get().getRequest();
                String header = webRequest.getHeader("Content-Type");
                // Values in a multipart body are not among the ordinary parameters, so the parts
                // are parsed first, limited by the application's default upload size.
                if ((header != null) && header.contains("multipart/form-data")) {
                    MultipartServletWebRequest multiPartRequest = webRequest.newMultipartWebRequest(
                            component.getApplication().getApplicationSettings().getDefaultMaximumUploadSize(), "ignored");
                    multiPartRequest.parseFileParts();
                    selectStr = multiPartRequest.getRequestParameters().getParameterValue("select").toString();
                }
            }catch (FileUploadException e) {
                logger.error("Cannot parse multipart web request : ", e);
            }
            if (selectStr == null) {
                selectStr = RequestCycle.get().getRequest().getRequestParameters().getParameterValue("select").toString();
            }

            // An absent or empty value gives an empty array; for example 3,7,12 gives three
            // strings.
            String[] select = StringUtils.isEmpty(selectStr) ? new String[0] : selectStr.split(",");
            slickGrid.onRowClick(aTarget, select);
        }

        public CharSequence getRequestScript() {
            AjaxRequestAttributes attrs = getAttributes();
            // Sent as POST; the returned text is the rendered Ajax attributes for this component.
            attrs.setMethod(AjaxRequestAttributes.Method.POST);

            return renderAjaxAttributes(getComponent(), attrs);
        }
    }
	
	/**
	 * Created only when the grid menu is enabled; receives the list of visible columns as JSON.
	 */
	static class ColumnChangeBehavior extends AbstractDefaultAjaxBehavior {
		private static final long serialVersionUID = 1L;

		private ColumnChangeBehavior() {
		}

		@Override
		protected void respond(AjaxRequestTarget target) {
			Component component = getComponent();
			if (!(component instanceof SlickGrid)) {
				throw new WicketRuntimeException(BEHAVIOR_SHOULD_BE_BOUND_TO_A_SLICKGRID_COMPONENT);
			}

			SlickGrid slickGrid = (SlickGrid) component;
			
			String columnsStr = RequestCycle.get().getRequest().getRequestParameters().getParameterValue("columns")
					.toString();
			
			TypeToken<List<ColumnValue>> token = new TypeToken<List<ColumnValue>>() {};
			
			List<ColumnValue> columnValues = JsonUtil.fromJson(columnsStr, token.getType());
			
			// A column is shown exactly when its id appears in the posted list, so columns left
			// out are hidden; for ids a and c out of a, b, c only b is hidden.
			Set<String> showColumnSet = columnValues.stream().map(ColumnValue::getId).collect(Collectors.toSet());
			for(SlickGridColumn column: slickGrid.getColumns()) {
				column.setShow(showColumnSet.contains(column.getId()));
			}
			
			// The callback sees the show flags already updated.
			slickGrid.onColumnChange(target, columnValues);
		}

		public CharSequence getRequestScript() {
			AjaxRequestAttributes attrs = getAttributes();
			attrs.setMethod(AjaxRequestAttributes.Method.POST);

			return renderAjaxAttributes(getComponent(), attrs);
		}
	}
}
