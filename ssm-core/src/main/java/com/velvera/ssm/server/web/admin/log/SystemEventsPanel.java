/*
 * Shows system events from the DAO, filtered by a query form, in a paged table with a count label,
 * and lets the user delete the listed events after a confirm dialog or download them as CSV. The
 * Builder creates the panel and the host/service id map, passes form options to a form builder,
 * and in build() sets the map and form on the panel before calling init(), which needs both. Every
 * query goes through querySystemEventsByQueryForm, which is used by the table's data provider, the
 * CSV download and the delete action. It also keeps the last result for a later delete and turns
 * the delete and save buttons on or off.
 */
package com.velvera.ssm.server.web.admin.log;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.log.component.SystemEventsDumper;
import com.velvera.ssm.server.web.admin.log.component.SystemEventsQueryForm;
import com.velvera.ssm.server.web.admin.log.component.SystemEventsQueryFormButton;
import com.velvera.ssm.server.web.admin.log.component.SystemEventsTable;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.ConfirmDialog;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.ajax.AjaxRequestHandler;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigator;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEventsPanel extends PanePanel
{	
	private static final long serialVersionUID = 1L;	
	private static final Logger logger = LoggerFactory.getLogger(SystemEventsPanel.class);
	/**
	 * Id-to-name map for hosts and services, set by the Builder and passed to the table and to the
	 * CSV dumper.
	 */
	private BidiMap Host_Service_ID_Map;
	/**
	 * Result of the last non-delete query; a delete removes exactly these beans from the DAO, not
	 * a new query's result.
	 */
	private List<SystemEventsBean> mLastQuerySystemEvents;
  
    @SpringBean(name = "systemEventsDao")
    private ISystemEventsDao mSystemEventsDao;
    @SpringBean(name = "ssmObjectsDao")
    private ISsmObjectsDao mSsmObjectsDao;
    private DataProvider mcDataProvider;
    private FeedbackPanel mcFeedbackPanel;
    private SystemEventsQueryForm mcQueryForm;
    private SystemEventsTable mcEventTable;
    private ConfirmDialog mcConfirmDialog;
    private WebMarkupContainer mcDataContainer;    
    private AjaxButton	mcQueryButton;
    private AjaxButton  mcDeleteButton;
    private AjaxButton  mcSaveAsButton;
    /**
     * Kept as fields so the same style behaviors can be registered as respond listeners on each
     * Ajax target that re-renders these buttons.
     */
    private NewButtonStyle mDeleteButtonStyle = new NewButtonStyle();
    private NewButtonStyle mSaveButtonStyle = new NewButtonStyle();
  
	/**
	 * Does not build child components; init() runs later from Builder.build() once the form and
	 * map are set.
	 */
	public SystemEventsPanel(String id, ILayoutPage layout)
	{    
      super(id, layout, PaneEnum.MASTER);
  }
	
	
	/**
	 * Field initializer, so it exists before init() adds it to the query form.
	 */
	final AjaxDownloadBehavior downloader = new AjaxDownloadBehavior()
	{
    	private static final long serialVersionUID = 1L;

        protected IResourceStream getResourceStream()
        {
            try {
				// Runs a fresh non-delete query, which also replaces mLastQuerySystemEvents and
				// updates the button states, then writes the rows to a file through
				// SystemEventsDumper.
				File file = SystemEventsDumper.systemEventsBeanToCSV(querySystemEventsByQueryForm(false), Host_Service_ID_Map);
				return new FileResourceStream(file); 
			} catch (IOException ex) {
				// On IOException the exception message becomes the downloaded content, still under
				// the CSV file name.
				logger.error("", ex);
				return new StringResourceStream(ex.getMessage());
			}
		}

		@Override
		protected String getFileName() {
			return "EventLogs.csv";
		}    	 
    };
    
    
  
  /**
   * Needs mcQueryForm and Host_Service_ID_Map to be set first, since it adds children to the form
   * and hands the map to the table.
   */
  private void init()
  {     
	mLastQuerySystemEvents = new ArrayList<>();
    mcDataProvider = new DataProvider();
    mcDataProvider.setSort("eventId", SortOrder.NONE);
    
    mcFeedbackPanel = new FeedbackPanel("feedback");
    mcFeedbackPanel.setOutputMarkupId(true);
    
    mcEventTable = new SystemEventsTable("eventTable", "eventList", mcDataProvider, Host_Service_ID_Map, SSMConsts.SSM_SERVER);
    
    // Each button names one of this panel's private methods by string, so renaming those methods
    // must also change these strings.
    mcQueryButton = new SystemEventsQueryFormButton("query", this, "ajaxButtonDoNothing", mcQueryForm, mcFeedbackPanel);
    
         
    mcDeleteButton = new SystemEventsQueryFormButton("delete", this, "ajaxButtonDeleteEvent", mcQueryForm, mcFeedbackPanel);
    mcSaveAsButton = new SystemEventsQueryFormButton("save", this, "ajaxButtonSaveEvent", mcQueryForm, mcFeedbackPanel);
    // All three start hidden; build() shows only those listed through setButtons.
    mcQueryButton.setVisible(false);
    mcDeleteButton.setVisible(false);
    mcSaveAsButton.setVisible(false);
    mcQueryButton.add(new NewButtonStyle());
    mcDeleteButton.add(mDeleteButtonStyle);    
    mcSaveAsButton.add(mSaveButtonStyle);
    mcQueryForm.add(mcQueryButton);
    mcQueryForm.add(mcDeleteButton);
    mcQueryForm.add(mcSaveAsButton);
    mcQueryForm.add(downloader);
    mcQueryForm.add(mcFeedbackPanel);
    
    // Placeholder dialog with id "dialog", which ajaxButtonDeleteEvent later replaces, so it must
    // be added before any delete.
    mcConfirmDialog = new ConfirmDialog("dialog", "admin.log.SystemEventsPanel.confirm_delete", this);
    mcConfirmDialog.setTitle("admin.log.SystemEventsPanel.deleteEvents");
    add(mcConfirmDialog);
    add(mcQueryForm);
    
    mcDataContainer = new WebMarkupContainer("dataContainer");
    mcDataContainer.setOutputMarkupId(true);
    mcDataContainer.add(new AjaxPagingNavigator("pager", mcEventTable.getSystemEventDataView())
    {
      private static final long serialVersionUID = 1L;
      
      @Override
      protected void onAjaxEvent(AjaxRequestTarget target)
      {
        // Paging re-renders the whole container, so the table and the count label stay in step.
        target.add(mcDataContainer);
      }
      
      @Override
      public boolean isVisible()
      {
    	  // Visible only when the provider behind the data view has rows, e.g. size 3 shows the
    	  // pager and size 0 hides it.
    	  long i = mcEventTable.getSystemEventDataView().getDataProvider().size();
    	  if( i > 0){    		
    		 
    		  return true;
    	  }
    	  else
    		  return false;
      }
      
    });
    
    Label queryResult = new Label("queryResult", new IModel<String>()
    {
    	private static final long serialVersionUID = 1L;

        public String getObject()
        {
            // Computed on every render, so the count follows each re-query without updating a
            // stored model.
            return String.valueOf(mcEventTable.getSystemEventDataView().getDataProvider().size());
        }
    });
    mcDataContainer.add(queryResult);
    mcDataContainer.add(mcEventTable);
    add(mcDataContainer);
     
    // Both action buttons start disabled when the first list is empty.
    if(mcDataProvider.getList().size()==0){
    	mcDeleteButton.setEnabled(false);
    	mcSaveAsButton.setEnabled(false);
    }    
    
  } 
  
	/**
	 * Once the time range changes, delete and save are disabled and re-rendered. Delete would
	 * otherwise remove mLastQuerySystemEvents, which still holds the previous range, and a new
	 * query turns them back on.
	 */
	private DateTimePanel.OnUpdateBehavior createOnUpdateBehavior(DateTimePanel dateTimePanel) {
		return dateTimePanel.new OnUpdateBehavior() {

			private static final long serialVersionUID = 1L;

			@Override
			public void OnUpdate(AjaxRequestTarget target) {
				target.registerRespondListener(mDeleteButtonStyle);
				target.registerRespondListener(mSaveButtonStyle);
				mcDeleteButton.setEnabled(false);
				mcSaveAsButton.setEnabled(false);
				target.add(mcDeleteButton);
				target.add(mcSaveAsButton);
			}
		};
	}
    
    /**
     * Delegates to SystemEventsDumper with the ssm objects DAO; the Builder calls it once per
     * panel.
     */
    public BidiMap createMap( Integer instanceId)
    {
      return SystemEventsDumper.getTargetIdNameMap(instanceId, mSsmObjectsDao);
    } 

    /**
     * Used by build() for the result-size selector's "change" event, so picking a new size
     * refreshes the table like the query button.
     */
    public AjaxFormComponentUpdatingBehavior createUpdateTableBehavior(String eventName){
      return new AjaxFormComponentUpdatingBehavior(eventName)
      {
		private static final long serialVersionUID = 1L;

		@Override
        protected void onUpdate(AjaxRequestTarget target)
        {
          ajaxButtonDoNothing(target);
        }
      }; 
    } 
     
    /**
     * Enables both buttons first, then disables them again if the provider's list is empty, and
     * re-renders the data and the feedback.
     */
    private void ajaxButtonDoNothing(AjaxRequestTarget target){
      changeFormButtonStatus(target, true);
      
      target.add(mcDataContainer);
      target.add(mcFeedbackPanel);
      if(mcDataProvider.getList().size()==0){
    	  changeFormButtonStatus( target, false);
      }
    }  
    
    /**
     * Builds a new dialog on each click with a localized title and swaps it in under the same id,
     * with deleteSystemEvents named by string as the OK action.
     */
    private void ajaxButtonDeleteEvent(AjaxRequestTarget target){
    	mcConfirmDialog = new ConfirmDialog("dialog", "admin.log.SystemEventsPanel.confirm_delete", this);
        mcConfirmDialog.setTitle(getLocalizer().getString("admin.log.SystemEventsPanel.deleteEvents", this));
        mcConfirmDialog.setResizable(false);
        mcConfirmDialog.setOkAction(this, "deleteSystemEvents");
        
        this.replace(mcConfirmDialog);
        target.add(mcConfirmDialog);
        mcConfirmDialog.open(target);
    } 
    
    /**
     * The delete flag removes the last query's events and returns an empty list, so the buttons
     * end disabled and the container shows the change.
     */
    private void deleteSystemEvents(AjaxRequestTarget target) {  	  	
        querySystemEventsByQueryForm(true);
        changeFormButtonStatus( target, false);
        target.add(mcDataContainer);
    }
    
    /**
     * Same steps as the AjaxRequestTarget overload, for a caller that passes the handler type.
     */
    private void deleteSystemEvents(AjaxRequestHandler target) {  	  	
        querySystemEventsByQueryForm(true);
        changeFormButtonStatus( target, false);
        target.add(mcDataContainer);
    }
    
    private void changeFormButtonStatus( AjaxRequestTarget target,
    		boolean status) {
        target.registerRespondListener(mDeleteButtonStyle);
        target.registerRespondListener(mSaveButtonStyle);
        mcDeleteButton.setEnabled(status);
        mcSaveAsButton.setEnabled(status);
        target.add(mcDeleteButton);
        // The save button is added to the target only while visible; the delete button is always
        // added.
        if( mcSaveAsButton.isVisible())
        	target.add(mcSaveAsButton);
    }   
    
    private void ajaxButtonSaveEvent(AjaxRequestTarget target) {    	
    	// Starts the download whose content comes from downloader.getResourceStream.
    	downloader.initiate(target);
    }    

  
  /**
   * Loads its rows through the panel's shared query method, so each load also updates
   * mLastQuerySystemEvents and the button states.
   */
  public class DataProvider extends LoadableDetachableDataProvider<SystemEventsBean>
  {
	  private static final long serialVersionUID = -5593236613260191646L;

	  public List<SystemEventsBean> load()
    {
      return querySystemEventsByQueryForm(false);
    }
  }

  /**
   * Reads every filter from the form and takes one of three paths: delete the last result, return
   * empty, or query the DAO.
   */
  private List<SystemEventsBean> querySystemEventsByQueryForm(Boolean delete)
  {
	  Date start = mcQueryForm.getBeginDate();
	  Date end = mcQueryForm.getEndDate();
	  Integer severity = mcQueryForm.getSeverityValue();
	  Integer eventType = mcQueryForm.getEventTypeValue();
	  Integer resultSize = mcQueryForm.getResultSize();
	  Integer[] targetIds = mcQueryForm.getTargetList();
	  String filterTarget = mcQueryForm.getFilterTargetValue();

	  // The values are written at debug level but only when trace is enabled.
	  if (logger.isTraceEnabled()) {
		logger.debug("targetIds:{}", Arrays.toString(targetIds));
		logger.debug(start.toString());
		logger.debug(end.toString());
		logger.debug("severity:" + severity);
		logger.debug("eventType:" + eventType);
		logger.debug("resultSize:" + resultSize);
		logger.debug("findTarget:" + filterTarget);
	}

	List<SystemEventsBean> list;
	// When delete is true but no last result is held, this falls through and a normal query runs
	// instead.
	if (delete && mLastQuerySystemEvents != null) {
	  mSystemEventsDao.delete(mLastQuerySystemEvents);
	  list = new ArrayList<SystemEventsBean>();
	}
	else if (targetIds == null && !filterTarget.isEmpty()) {
	  list = Collections.emptyList();
	}
	else {
	// Scoped to the application's SSM instance id; eventType and severity are unboxed, so the form
	// must supply non-null values.
	list = mSystemEventsDao.getSystemEvents(getSSMApp().getSSMInstanceID(), targetIds, start, end,
	    eventType.intValue(), severity.intValue(), resultSize);
	mLastQuerySystemEvents = list;
	}
	
	 // CollectionUtils.isEmpty also treats a null DAO result as empty, which disables both
	 // buttons.
	 if( CollectionUtils.isEmpty(list) ){ 		 	
		 mcDeleteButton.setEnabled(false);
  		 mcSaveAsButton.setEnabled(false);
  	 }
  	 else if( !delete ){
  		mcDeleteButton.setEnabled(true);
  		mcSaveAsButton.setEnabled(true);
  	 }
    
    return list;
  }

  private String localizer(String key)
  {
    return getLocalizer().getString(key, this);
  }

  @Override
  public String getCaption()
  {
    return localizer("admin.log.SystemEventsPanel.title");
  }

  @Override
  public PaneEnum[] getHiddenPane() {
    // This panel hides the EAST and DETAIL panes of the layout.
    return new PaneEnum[] {PaneEnum.EAST, PaneEnum.DETAIL};
  }
  
  public void setTarget(Integer hostObjectId){
      mcQueryForm.setTarget(hostObjectId);
  }
  
	/**
	 * Collects options for the query form and the panel; the panel is created in the constructor,
	 * and build() finishes it.
	 */
	public static class Builder {
		/**
		 * Named values for the Boolean visibility arguments of the setters.
		 */
		public static final boolean VISIBLE = true;
		public static final boolean INVISIBLE = false;
		public Boolean autoRefresh = false;
		/**
		 * Each name must match the id of a button created in init(), because build() looks the
		 * buttons up in the form by this name.
		 */
		public static enum ButtonEnum { Query("query"), Delete("delete"), Save("save");
			String name;

			ButtonEnum(String name) {
				this.name = name;
			}
			public String getName() {
				return name;
			}
		};

		private String id = null;
		private Integer instanceId = null;
		private ILayoutPage layout = null;
		SystemEventsPanel panel = null;
		BidiMap Host_Service_ID_Map = null;
		/**
		 * Choices for the result-size selector, e.g. choosing "500" passes 500 as resultSize to
		 * the DAO.
		 */
		List<String> resultSizeList = Arrays.asList( "100", "200", "500", "800", "1300", "1500", "2000", "5000", "10000");
		SystemEventsQueryForm.Builder formBuilder = new SystemEventsQueryForm.Builder("form");
		/**
		 * Empty by default, so unless setButtons is called all three buttons stay hidden.
		 */
		ButtonEnum[] buttonEnums = new ButtonEnum[0];
		
		public Builder( Integer instanceId, String id, ILayoutPage layout) {
			this.instanceId = instanceId;
			this.id = id;
			this.layout = layout;
			panel = new SystemEventsPanel( id, layout);
			// The map is built here so the target setters below can pass it to the form builder.
			Host_Service_ID_Map = panel.createMap( instanceId);
		}
		
		public ILayoutPage getLayoutPage() {
			return layout;
		}
		
		public Integer getInstanceId() {
			return instanceId;
		}
		
		public String getId() {
			return id;
		}
		
		public Builder setAllSeverityList( Boolean visible) {
			formBuilder.Severity("severity", EnumSet.allOf( SeverityEnum.class));
			formBuilder.visibleSeverity( visible);
			return this;
		}
		
		public Builder setSeverityList( Boolean visible, SeverityEnum... severityArray) {
			formBuilder.Severity("severity", Arrays.asList(severityArray));
			formBuilder.visibleSeverity( visible);
			return this;
		}

		public Builder setAllEventTypeList( Boolean visible) {
			formBuilder.EventTypes("eventType", EnumSet.allOf( SystemEventEnum.class));
			formBuilder.visibleEventType( visible);
			return this;
		}

		public Builder setEventTypeList( Boolean visible, SystemEventEnum... eventTypeArray) {
			formBuilder.EventTypes("eventType", Arrays.asList( eventTypeArray));
			formBuilder.visibleEventType( visible);
			return this;
		}
		
		public Builder setFilterTargets( Boolean visible) {
			formBuilder.FilterTargets( "filterTarget");
			formBuilder.visibleFilterTarget( visible);
			return this;
		}
				
		public Builder setSingleTarget( Boolean visible, Integer target) {
			formBuilder.SingleTarget( "queryTarget", target, Host_Service_ID_Map);
			formBuilder.visibleTarget( visible);
			return this;
		}
		
		public Builder setTargets( Boolean visible, List<Integer> targets) {
			formBuilder.Targets( "queryTarget", targets, Host_Service_ID_Map);
			formBuilder.visibleTarget( visible);
			return this;
		}
		
		public Builder setAllTargets( Boolean visible) {
			// A null target list is passed on to the form builder.
			formBuilder.Targets( "queryTarget", null, Host_Service_ID_Map);
			formBuilder.visibleTarget( visible);
			return this;
		}
		
		public Builder setResultSize( Boolean visible) {
			formBuilder.ResultSize( "resultSize", resultSizeList);
			formBuilder.visibleResultSize( visible);
			return this;
		}
		
		public Builder setButtons( ButtonEnum... buttonEnums) {
			this.buttonEnums = buttonEnums;
			return this;
		}
		
		public Builder setAllTimeRange( Boolean visible) {
			// getTimeRange() is called after TimeRange(...) has run, because Java evaluates the
			// call's target before its arguments, so the update behavior is created from the newly
			// set time range.
			formBuilder
				.TimeRange( "staticTimeRange", true)
				.TimeRangeUpdateBehavior( panel.createOnUpdateBehavior(formBuilder.getTimeRange()));
			formBuilder.visibleTimeRange( visible);
			return this;
		}

		public Builder setTimeRange( Boolean visible) {
			formBuilder
				.TimeRange( "staticTimeRange", false)
				.TimeRangeUpdateBehavior( panel.createOnUpdateBehavior(formBuilder.getTimeRange()));
			formBuilder.visibleTimeRange( visible);
			return this;
		}
		
		public Builder setAutoRefresh( Boolean autoRefresh) {
			this.autoRefresh = autoRefresh;
			return this;
		}
		
		public SystemEventsPanel build() {			
			// Adds the re-query behavior to the result-size selector before the form is built.
			final SystemEventsQueryForm form = formBuilder
					.ResultSizeUpdateBehavior( panel.createUpdateTableBehavior("change"))
					.build();
			// Both must be set before init(), which reads them.
			panel.Host_Service_ID_Map = Host_Service_ID_Map;
			panel.mcQueryForm = form;
			if( autoRefresh){
				// Interval in seconds from the session, e.g. 30 makes the panel update itself
				// every 30 seconds.
				int refInter = TimeZoneUtils.getRefreshIntervalAttr(panel.getSSMSession());
				panel.add( new AjaxSelfUpdatingTimerBehavior( Duration.seconds( refInter)));
			}
			panel.init();
			// Runs after init(), since the buttons only exist and are hidden from that point.
			for( ButtonEnum buttonEnum : buttonEnums) {
				form.get( buttonEnum.getName()).setVisible( true);
			}
			return panel;
		}
	}
}
