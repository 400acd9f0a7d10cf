package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.model.PropertyResourceModel;
import com.velvera.ssm.web.model.ReadOnlyModel;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.DownloadLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MasterDetailListPanel
 * 
 * Provide a common interface to display data by "slickgrid". 
 * If you want to use it , you should specify a wicket model of collection which you want to display.
 */
public abstract class MasterDetailListPanel<T extends Serializable> extends Panel {
    private static final String STATUS = "status";
	private static final String STYLE = "style";
	private static final String VALUE = "value";
	private static final String NAME_VALUE_AREA = "nameValueArea";
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(MasterDetailListPanel.class);	
	/** Used to wrap the detail data. */
	private WebMarkupContainer mDetailContainer;
	/** Used to display the results of a slick-grid information. */
    private List<String> mMetaList;
    /** Detail content. */
    private ListView<Pair<String, Object>> mDetailList;
    /** Set up the title of the detailed description. */
    private String mDetailTitle = "";
    /** Set up the title of the master grid. */
    private String mMasterTitle = "";
    /** Set up the height of the slick-grid. */
    private int mMasterContainerHeight = 195;
    /** Set up detail area height. */
    private int mDetailContainerHeight = 110;
    private int mDetailContainerWidth = 0;
    private int mWidth = 0;
    private boolean isShowStatus = false;
    private List<T> mSelectedObjectList = new ArrayList<>();
    
  //because the use of java generic, must set in construction
    private Class<T> mClass;    
    private IModel<List<T>> mModel;    
    private Map<String, T> mObjectMap = new HashMap<>();
    private SlickGrid mSlickGrid;
    private IModel<List<?>> mSlickGridModel;
	private String mMetaId;
	private Map<String, Integer> mMetaWidth;

    /**
     * Convenience constructor of a Panel.
     * @param aId the Wicket Id
     * @param aList the model list.
     * @param aMetaList meta data list.
     * @param aIsShowStatus， whether to count the Status column, you need to override the fetchStatus method if you want to implement it.
     */
    public MasterDetailListPanel(String aId, List<T> aList, List<String> aMetaList, boolean aIsShowStatus) {
		this(aId, new ReadOnlyModel<List<T>>(aList), aMetaList, null, aIsShowStatus);		
	}
    
    /**
     * Convenience constructor of a Panel.
     * @param aId the Wicket Id
     * @param aList the model list.
     * @param aMetaList meta data list.
     * @param aMetaId the name of "id" attribute, can be null, if null, we will try to find it from fields of Class "T".
     * @param aIsShowStatus， whether to count the Status column, you need to override the fetchStatus method if you want to implement it.
     */
    public MasterDetailListPanel(String aId, List<T> aList, List<String> aMetaList, String aMetaId, boolean aIsShowStatus) {
		this(aId, new ReadOnlyModel<List<T>>(aList), aMetaList, aMetaId, aIsShowStatus);		
	}
    
    /**
     * Convenience constructor of a Panel.
     * @param aId the Wicket Id
     * @param aModel the model.
     * @param aMetaList meta data list.
     * @param aIsShowStatus， whether to count the Status column, you need to override the fetchStatus method if you want to implement it.
     */
    @SuppressWarnings("unchecked")
    public MasterDetailListPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, boolean aIsShowStatus) {
    	this(aId, aModel, aMetaList, null, aIsShowStatus, null);  
	}
    
    /**
     * Convenience constructor of a Panel.
     * @param aId the Wicket Id
     * @param aModel the model.
     * @param aMetaList meta data list.
     * @param aMetaId the name of "id" attribute, can be null, if null, we will try to find it from fields of Class "T".
     * @param aIsShowStatus， whether to count the Status column, you need to override the fetchStatus method if you want to implement it.
     */
    public MasterDetailListPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId, boolean aIsShowStatus) {
    	this(aId, aModel, aMetaList, aMetaId, aIsShowStatus, null);  
	}
    
    /**
     * Convenience constructor of a Panel
     * @param aClass the model class.
     * @param aId the Wicket Id
     * @param aModel the model.
     * @param aMetaList meta data list.
     * @param aIsShowStatus， whether to count the Status column, you need to override the fetchStatus method if you want to implement it.
     */
    public MasterDetailListPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId, boolean aIsShowStatus, Class<T> aClass) {
    	this(aId, aModel, aMetaList, aMetaId, aIsShowStatus, aClass, null);
    }

	@SuppressWarnings("unchecked")
	public MasterDetailListPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId, boolean aIsShowStatus,
			Class<T> aClass, Map<String, Integer> aMetaWidth) {
		super(aId, aModel);
		this.mClass = aClass;
		this.mMetaWidth = aMetaWidth; 
		if (mClass == null) {
			// Reads T from the generic superclass, so it only resolves when a concrete subclass
			// fixes T. If T stays a type variable, mClass remains null, and createSlickGrid needs
			// mClass for column header keys.
			Object obj = ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			if (obj instanceof Class<?>) {
				this.mClass = (Class<T>) obj;
			}
		}
    	isShowStatus = aIsShowStatus;
        mModel = aModel;
        mMetaList = aMetaList;
        // Must run after mClass is resolved, because findMetaId scans mClass fields. mMetaId is
        // still null here, so the search always runs when no id name is given.
        mMetaId = aMetaId != null ? aMetaId : findMetaId();

        //========Title==========
        Label masterTitle = new Label("masterTitle", new PropertyResourceModel(this, "masterTitle"));
        // Escaping is off, so markup in the master title is rendered as HTML.
        masterTitle.setEscapeModelStrings(false);
        add(masterTitle);

        Label detailTitle = new Label("detailTitle", new PropertyResourceModel(this, "detailTitle"));
        add(detailTitle);

        //==========Detail==========
        mDetailContainer = new WebMarkupContainer("detailContainer");
        mDetailContainer.setOutputMarkupId(true);
        mDetailContainer.add(new AttributeAppender(STYLE, new PropertyModel(this, "detailHeightString"), ";"));
        mDetailContainer.add(new AttributeAppender(STYLE, new PropertyModel(this, "detailWidthString"), ";"));
        mDetailContainer.setOutputMarkupPlaceholderTag(false);
        add(mDetailContainer);

        //==========Master==========
        mSlickGrid = createSlickGrid();
        add(mSlickGrid);
        mDetailList = new DetailListView("detailList");
        mDetailContainer.add(mDetailList);
        
        //==========my own size==========
        add(new AttributeAppender(STYLE, new PropertyModel<String>(this, "widthString"), ";"));
	}

	/**
	 * Picks the first non-static field declared directly on mClass (not inherited) whose name is
	 * "id" in any case or ends in Id, ID, Key or key. getDeclaredFields has no guaranteed order,
	 * so with several candidates the pick is not fixed. Returns null when mClass is null or
	 * nothing matches.
	 */
	private String findMetaId() {
		if (mClass != null && mMetaId == null) {
			Optional<String> opt = Stream.of(mClass.getDeclaredFields())
				.filter(f -> (f.getModifiers() & Modifier.STATIC) == 0)
				.map(Field::getName)
				.filter(Objects::nonNull)
				.filter(n -> n.toLowerCase(Locale.ENGLISH).equals("id") || n.matches(".*Id$") || n.matches(".*ID$") || n.matches(".*Key$") || n.matches(".*key$"))
				.findFirst();
			if (opt.isPresent()) {
				return opt.get();
			}
		}
		
		return null;
	}

    /**
     * Every row map gets an "id" entry, and the same id, as a string, keys mObjectMap so that grid
     * selections map back to objects. Two rows with the same id leave only the later object in
     * mObjectMap.
     */
    public List<Map<String, Object>> convertToDataMap(List<T> aList){
// Convert to data support in aList, tracked ID is used to correct, into SlickGrid.
        List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
        int i;
        i = 0;
        for(T obj : aList) {
        	Map<String, Object> map = new HashMap<String, Object>(); 
        	Object id = i;
        	if (mMetaId != null) {
        		Object metaId = null;
        		try {
	        		metaId = PropertyResolver.getValue(mMetaId, obj);
        		} catch (Exception e) {
        			// If the id property cannot be read, the object's toString becomes the row id.
        			metaId = obj.toString();
        		} finally {
        			map.put("id", metaId);
        			id = metaId;
        		}
        	}
	        for(String meta : mMetaList) {
	        	Object rawValue;
	    		try {
					rawValue = PropertyResolver.getValue(meta, obj);
				} catch (Exception e) {
					rawValue = obj.toString();
				}
	        	
	        	Object value = formatCellData(meta, rawValue);
	        	// Properties whose name contains "Id" never become their own cell. They only
	        	// supply the row id when none was set yet, matching the columns skipped in
	        	// createSlickGrid.
	        	if (meta.contains("Id")) {
	        		if (map.get("id") == null) {
	        			map.put("id", value);
	        			id = value;
	        		}
	        	} else {
		        	map.put(meta, value);
	        	}
	        }
	        //Insert IExecResult into the status for SlickGrid formatter using
	        if(map.get("id") == null) {
				map.put("id", i);
				id = i;
			}
	        // With isShowStatus on, fetchStatus must be overridden, or loading the grid throws
	        // UnhandledException.
	        if(isShowStatus ) {
	        	String status = fetchStatus(obj);
	        	map.put(STATUS, status);
	        }    
	        result.add(map);
	        // Keyed by String because onRowClick receives selected ids as strings.
	        mObjectMap.put(String.valueOf(id), obj);
	        i++;
        }      
    	return result; 
    }
    
    /**
     * Required whenever the panel is built with aIsShowStatus true.
     */
    protected String fetchStatus(T aObj) {
    	throw new UnhandledException("Not implement");
    }
    

	//Used to create a slickgrid DefinedColumns and Formatter
    private SlickGrid createSlickGrid() {
        mSlickGridModel = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;
            protected List<?> load() {
            	// Cleared before each rebuild so the lookup holds only objects from the latest
            	// load.
            	mObjectMap.clear();
            	return convertToDataMap(mModel.getObject());
            }
        };

		SlickGrid slickGrid = new SlickGrid("slickgrid", mSlickGridModel) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onRowClick(AjaxRequestTarget target, String[] aSelect) {
				mSelectedObjectList.clear();
				// An id with no entry in mObjectMap adds null to the selection.
				for (String id : aSelect) {
					T obj = mObjectMap.get(id);
					mSelectedObjectList.add(obj);
				}

				// update detail table
				target.add(mDetailContainer);
				onClickMasterRow(target, mSelectedObjectList);
			}
        };
        
        for(String meta : mMetaList) {
        	if(meta == null) {
        		continue;
        	}
        	// Id-like properties and checkedListSize get no visible column.
        	if(meta.contains("Id")) {
        		continue;
        	}
        	
        	if(meta.equals("checkedListSize")) {
        		continue;
        	}
            SlickGridColumn col = new SlickGridColumn();
            col.setId(meta);
            // Header resource key is the simple class name plus property, e.g. Host.name; the key
            // itself is shown when no resource exists.
            String key = mClass.getSimpleName() + "." + meta;
            col.setName(new StringResourceModel(key).setDefaultValue(key));
            col.setField(meta);
			// A column width comes from mMetaWidth when it has an entry; otherwise it is 120 px.
			if (mMetaWidth != null) {
				if (mMetaWidth.get(meta) != null) {
					col.setWidth(mMetaWidth.get(meta));
				} else {
					col.setWidth(120);
				}
			} else {
				col.setWidth(120);
			}

			col.setSortable(true);
			col.setResizable(true);

			String lowerMeta = meta.toLowerCase(Locale.ENGLISH);
        	// The IP sorter check comes first, so a property such as hostStatus gets the IP sorter
        	// and not RawFormatter.
        	if(meta.equals("ipmiip") || lowerMeta.contains("address") || lowerMeta.contains("host")) {
                col.setSorter("new Slick.Sorter.IP('" + meta + "')");
			} else if (meta.equals("taskI18nName")) {
				col.setFormatter("Slick.Formatters.TaskNameFormatter");
        	} else if (lowerMeta.equals("enabled") || lowerMeta.contains("status")) {
        		col.setFormatter("RawFormatter");
        	}

			slickGrid.addColumn(col);
		}
		        
        //add Status column
        if(isShowStatus) {
        	SlickGridColumn col = new SlickGridColumn();
        	col.setId(STATUS);
        	col.setName(new StringResourceModel("IExecResult.status", this).setDefaultValue("Status"));
        	col.setField(STATUS);
        	// The status column is fixed at 40 px.
        	col.setWidth(40);
        	col.setSortable(true);
        	col.setResizable(true);
        	col.setFormatter("Slick.Formatters.StatusFormatter");
        	slickGrid.addColumn(col);
        	
        }     
        
        slickGrid.setRowClick(true);
		slickGrid.setVisible(true);
		slickGrid.setMultiSelect(false);
		slickGrid.add(new AttributeAppender("style", new PropertyModel<String>(this, "masterHeightString")));
		slickGrid.add(new AttributeAppender(STYLE, new Model<>("position:relative"), ";"));
		slickGrid.setResizeType(SlickGrid.ResizeType.none);
		// Called while the constructor runs, so an override cannot rely on subclass fields, which
		// are not yet initialized.
		slickGrid.setOnlyRunOnce(isOnlyRunOnce());
        return slickGrid;
    }
	
	/**
	 * the slick grid only run initialize script once time.
	 * @return true if the initialize script runs only once
	 */
	public boolean isOnlyRunOnce() {
		return false;
	}

    public void refreshMasterData(AjaxRequestTarget aTarget) {
    	// getObject reloads only after the model has detached; within one request it returns the
    	// cached rows.
    	mSlickGrid.refreshData(aTarget, mSlickGridModel.getObject());
    }

	public void updateMasterData(WebSocketPushMessage aMessage, List<?> aUpdateList) {
		updateMasterData(aMessage, aUpdateList, null, null);
	}
    
    /**
     * Changes go out as a script on the push message. mObjectMap is rebuilt only on load, so rows
     * inserted here cannot be found by getObjectById until the next load.
     */
    public void updateMasterData(WebSocketPushMessage aMessage, List<?> aUpdateList, List<?> aInsertList, List<?> aDelList) {
    	String script = mSlickGrid.updateData(aUpdateList, aInsertList, aDelList);
    	aMessage.addScripts(script);
    }
    
    /**
     * Sub class can override this to edit the object info before added to Slick-Grid.
     */
    protected Object formatCellData(String aMeta, Object aRawValue) {
        return aRawValue;
    }
	/**
	 * create a default sort.<br/>
	 * override it, return a SortParam object to controller default sort parameter.
	 * @return SortParam<String>
	 */
	protected SortParam<String> getDefaultSort() {
		return null;
	}
    
    protected boolean checkStatusSuccess(IModel<T> aRowModel) {
    	return true;
    }

	private final class DetailListView extends ListView<Pair<String, Object>> {
		private static final long serialVersionUID = 1L;
		private DetailListView(String id) {
			super(id);
			setOutputMarkupId(true);
			// Computed on every render from the current selection, so the detail list follows the
			// last row click.
			IModel<List<Pair<String, Object>>> detailModel = new IModel<List<Pair<String,Object>>>() {
				private static final long serialVersionUID = 1L;
				@Override
				public List<Pair<String, Object>> getObject() {
					T obj = getSelectedObject();
					return  getDetailContent(obj);
				}
			};
			setModel(detailModel);
		}
		protected void populateItem(ListItem<Pair<String, Object>> item) {
			Pair<String, Object> pair = item.getModelObject();
			// These resource keys expect typed values: a file path for download, a Pair of task id
			// and link for taskID, and a Pair holding a StatusLabel for status. The default
			// getDetailContent turns every value into a String, so the EnabledEnum branch only
			// matches with an overriding subclass.
			if(pair.getFirst().equals("AbstractCmdPanel.result.download")) {
				item.add(new DownloadLinkFragment(NAME_VALUE_AREA, pair));
			} else if(pair.getFirst().equals("name.taskID")) {
				item.add(new TaskLinkFragment(NAME_VALUE_AREA, pair));
			} else if(pair.getFirst().equals("name.status")) {
				item.add(new StatusTextFragment(NAME_VALUE_AREA, pair));
			} else if(pair.getSecond() instanceof EnabledEnum) {
				item.add(new EnabledTextFragment(NAME_VALUE_AREA, pair));
			}
			else {
				item.add(new NormalTextFragment(NAME_VALUE_AREA, pair));
			}			
		}
	}	
	/**
	 * Sub class can override this, in order to update the UI content after select the slick grid row.
	 */
	protected void onClickMasterRow(AjaxRequestTarget aTarget, List<T> aSelectedObjectList) {
		
	}
	/**
	 * Detailed display information on the right side will be provided to the sub-class.
	 * 
	 * @param aObj	the selected row object
	 * @return List	Pair list
	 */
    protected List<Pair<String, Object>> getDetailContent(T aObj) {

		List<Pair<String, Object>> returnList = new ArrayList<Pair<String, Object>>();
		logger.debug("convert DetailContent..... {}", aObj);
		if (aObj != null) {
			String[] props = SSMBeanUtils.getPropertyNames(aObj);
			for (String name : props) {
				Object valueObj = SSMBeanUtils.getProperty(aObj, name);
				// Null property values appear as empty strings.
				Pair<String, Object> pair = new Pair<String, Object>(name, valueObj == null ? "" : valueObj.toString());
				returnList.add(pair);
			}
		}
		return returnList;
    }
		  
	/** This is the set of methods in order to make it easy for sub-class to future use. **/
	
	public void setDetailContainerHeight(int aDetailContainerHeight) {
		mDetailContainerHeight = aDetailContainerHeight;
	}

	public void setMasterContainerHeight(int aResultContainerHeight) {
		mMasterContainerHeight = aResultContainerHeight;
	}
	
	public void setDetailContainerWidth(int aDetailContainerWidth) {
		mDetailContainerWidth = aDetailContainerWidth;
	}

	public String getDetailTitle() {
		return mDetailTitle;
	}

	public void setDetailTitle(String aDetailTitle) {
		mDetailTitle = aDetailTitle;
	}

	public String getMasterTitle() {
		return mMasterTitle;
	}

	public void setMasterTitle(String aResultTitle) {
		mMasterTitle = aResultTitle;
	}


	
	public String getMasterHeightString() {
		return "height:" + mMasterContainerHeight + "px";
	}	

	public String getDetailHeightString() {
		return "height:" + mDetailContainerHeight + "px";
	}
	
	public String getDetailWidthString() {
		// Zero means no width style is emitted, so the layout decides the width.
		if(mDetailContainerWidth == 0){
			return "";
		} else {
			return "width:" + mDetailContainerWidth + "px";
		}
	}
	
	public WebMarkupContainer getDetailContainer() {
		return mDetailContainer;
	}
	
	public T getSelectedObject() {
		List<T> objs = mModel.getObject();
		// An empty model also drops any stale selection. The model must not return null here.
		if(objs.isEmpty()) {
			mSelectedObjectList.clear();
		}
		// Only the first selected object is shown; the grid is single-select.
		if(mSelectedObjectList != null && !mSelectedObjectList.isEmpty()) {
			T obj = mSelectedObjectList.get(0);
			return obj;
		}
		return null;
	}

	public SlickGrid getMaster() {
		return mSlickGrid;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int aWidth) {
		mWidth = aWidth;
	}
	
	public String getWidthString() {
		if(mWidth == 0){
			return "";
		} else {
			return "width:" + mWidth + "px";
		}
	}
	
	public T getObjectById(String id) {
		return mObjectMap.get(id);
	}

	/***
	 * This slick grid not set up fixed width
	 * @param aForce
	 *          - true if column can be fit to slick grid size
	 */
	public void setForceFitColumns(boolean aForce) {
		mSlickGrid.setForceFitColumns(aForce);
	}
	
	@Override
	public void renderHead(IHeaderResponse response) {
		response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(MasterDetailListPanel.class, "MasterDetailListPanel.js")));
	}
	
	public class NormalTextFragment extends Fragment{
	    private static final String VALUE = "value";
		private static final long serialVersionUID = 1L;

	    public NormalTextFragment(String id, Pair<String, Object> pair) {
	        // Fragment markup lives in this panel's markup, hence the panel as markup provider.
	        super(id, "normalText", MasterDetailListPanel.this);
	        add(new Label("name", 
	        		new StringResourceModel(pair.getFirst()).setDefaultValue(pair.getFirst())));
	        add(new SSMMultiLineLabel(VALUE, pair.getSecond() == null ? "": pair.getSecond().toString()));
	    }

	}
	public class DownloadLinkFragment extends Fragment{
		private static final long serialVersionUID = 1L;
		public DownloadLinkFragment(String id, Pair<String, Object> pair) {
	        super(id, "downloadlink", MasterDetailListPanel.this);
	    	Image txtImage = new Image("downloadImg", new ContextRelativeResource("css/imgs/download.png"));
			add(txtImage);
	    	// The value must be a non-null file path. A missing file hides the whole fragment.
	    	File resultFile = new File(pair.getSecond().toString());
	    	if(!resultFile.exists()) {
	    		txtImage.setVisible(false);
	    		DownloadLink link = new DownloadLink("download", new Model<File>());
	    		link.setVisible(false);
	    		add(link);
	    		setVisible(false);
	        	return;
	    	}
	    	
        	add(new Label("name", getLocalizer().getString(pair.getFirst(), this, pair.getFirst())));

	    	// Each download is served uncached, and the file stays on disk afterwards.
	    	DownloadLink link = new DownloadLink("download", resultFile, resultFile.getName()).setCacheDuration(Duration.NONE).setDeleteAfterDownload(false);
			Label dlname = new Label("dlname", resultFile.getName());
			link.add(dlname);

	        add(new Label(MasterDetailListPanel.VALUE, ""));
	        add(link);
	    }
	}

	
    public class StatusTextFragment extends Fragment{
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unchecked")
		public StatusTextFragment(String aId, Pair<String, Object> aPair) {
			super(aId, "statusText", MasterDetailListPanel.this);
	        add(new Label("name", 
	        		new StringResourceModel(aPair.getFirst()).setDefaultValue(aPair.getFirst())));
	        //get StatusLabel object
	        Pair<T, StatusLabel> pair = (Pair<T, StatusLabel>) aPair.getSecond();
	        StatusLabel object = pair.getSecond();
	        add(object);
		}
    	
    }
    
    public class TaskLinkFragment extends Fragment {
		private static final long serialVersionUID = 1L;
		private Pair<Long, AjaxLink<Void>> mPair;

		@SuppressWarnings("unchecked")
		public TaskLinkFragment(String id, Pair<String, Object> pair) {
            super(id, "taskLink", MasterDetailListPanel.this);
	    	Image linkImage = new Image("link", new ContextRelativeResource("css/imgs/link.png"));
	    	add(linkImage);
            add(new Label("name", 
                    new StringResourceModel(pair.getFirst()).setDefaultValue(pair.getFirst())));
            Object object = pair.getSecond();
            mPair = (Pair<Long, AjaxLink<Void>>) object;
            // Unboxing a null task id throws NullPointerException.
            long taskid = mPair.getFirst();
            AjaxLink<Void> link = mPair.getSecond();
            link.add(new Label(MasterDetailListPanel.VALUE, taskid));
            add(link);
        }
		
		@Override
		public boolean isVisible() {
			// A task id of 0 hides the whole task link row.
			return mPair.getFirst() != 0L;
		}

    }
    
    public class EnabledTextFragment extends Fragment{
		private static final long serialVersionUID = 1L;

	    public EnabledTextFragment(String id, Pair<String, Object> pair) {
	        super(id, "enabledText", MasterDetailListPanel.this);
	        add(new Label("name", 
	        		new StringResourceModel(pair.getFirst()).setDefaultValue(pair.getFirst())));
	    	// toHtmlI18N output is rendered unescaped, so its markup shows as HTML.
	    	String value = pair.getSecond() == null ? "" : ((EnabledEnum)pair.getSecond()).toHtmlI18N().toString();
	        add(new Label(MasterDetailListPanel.VALUE, value).setEscapeModelStrings(false));
	    }
	}
}
