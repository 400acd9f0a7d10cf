/*
 * Builds a tab bar from an ordered map of panels keyed by component id; a ListView renders one
 * header link per visible panel, and a script call createTabs receives a JSON option object with
 * the selected index and, when ajax tabs exist, a POST callback. When the user switches tabs,
 * CallBackBehavior looks the panel up by the posted tabId, makes its children visible while hiding
 * the children of every AjaxTab, and adds the refreshed parts to the ajax target. mCurrentPanel is
 * shared by initialization, the callback and rendering, and decides which tab index the script
 * opens.
 */
package com.velvera.ssm.server.web.comp;

import com.google.gson.Gson;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.resource.JQueryPluginResourceReference;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Easy way to create tabs in wicket. Sample code :
 * <pre>
 *   Tabs tabs = new Tabs("tabs", cont1, cont2);
 * </pre>
 *
 */
public class Tabs extends Panel
{
   private static final long serialVersionUID = 1L;
   private static Logger logger = LoggerFactory.getLogger(Tabs.class);
   /**
    * Header id => panel
    */
   private Map<String, WebMarkupContainer> mTabPanels = new LinkedHashMap<String, WebMarkupContainer>();
   /**
    * Chosen by setDefaultPanel, by onInitialize when still null, or by the ajax callback; it stays
    * null when no panel is visible.
    */
   private WebMarkupContainer mCurrentPanel;
   /**
    * Left null unless setAutoHeight is called, and passed unchanged into the script options.
    */
   private Boolean mAutoHeight;
   
   /**
    * Set the default tab.
    * 
    * Note: If not set, the default tab is the first visible tab.
    * 
    * @param aCurrentPanel
    */
   public void setDefaultPanel(WebMarkupContainer aCurrentPanel)
   {
      mCurrentPanel = aCurrentPanel;
      // The panel's children are made visible at once, even before the component is initialized.
      showContent(mCurrentPanel);
   }
   
   /**
    * Reloaded at most once per request: the visible panels in insertion order, which become the
    * headers and the index base for the script.
    */
   private IModel<List<WebMarkupContainer>> mModel = new LoadableDetachableModel<List<WebMarkupContainer>>() {
      private static final long serialVersionUID = 1L;

      @Override
      protected List<WebMarkupContainer> load()
      {
         List<WebMarkupContainer> list = new ArrayList<WebMarkupContainer>();
         for (WebMarkupContainer tabPanel : mTabPanels.values()) {
            // Done on every panel, hidden or not, so any of them can later be found and replaced
            // over ajax.
            tabPanel.setOutputMarkupId(true);
            if (tabPanel.isVisible()) {
               list.add(tabPanel);
            }
         }
         return list;
      }
   };
   
   private CallBackBehavior mCallback;
   
   /**
    * <b>for Ajax only</b>
    * Callback behavior.
    *
    */
   private final class CallBackBehavior extends AbstractDefaultAjaxBehavior
   {
      private static final long serialVersionUID = 1L;
      /**
       * Set through the final onSwitchTab(handler) overload and run before the overridable
       * onSwitchTab.
       */
      private ISerializableBiConsumer<WebMarkupContainer, AjaxRequestTarget> eventHandler;
      @Override
      protected void respond(AjaxRequestTarget aTarget)
      {
         // The client sends the chosen tab's markup id, which addTab and the constructor make
         // equal to the component id, so it works as a map key.
         String tabPanelId = RequestCycle.get().getRequest().getRequestParameters().getParameterValue("tabId").toString();
         WebMarkupContainer tabPanel = mTabPanels.get(tabPanelId);
         // For an unknown id nothing is shown or added, and mCurrentPanel keeps its value, yet
         // both handlers below still run with a null panel.
         if (tabPanel != null) {
            showContent(tabPanel);
            aTarget.add(tabPanel);
            mCurrentPanel = tabPanel;
         }
         
         // Runs after showContent so that the visible AjaxTabs are re-rendered with the children
         // it has just shown or hidden.
         refreshTabContent(aTarget);
         refreshComponents(aTarget);
         if (eventHandler!=null) {
            eventHandler.accept(tabPanel, aTarget);
         }
         onSwitchTab(tabPanel, aTarget);
      }

      public CharSequence getRequestScript()
      {
         AjaxRequestAttributes attrs = getAttributes();
         // The request is forced to POST, and the rendered attributes are handed to the script as
         // option.callback.
         attrs.setMethod(AjaxRequestAttributes.Method.POST);
         return renderAjaxAttributes(getComponent(), attrs);
      }
   }
   
   /**
    * JS options
    *
    */
   private static class Option
   {
      String id;
      /**
       * Position within the visible panels, not within all registered panels.
       */
      int index;
      CharSequence callback;
      Boolean autoHeight;
      /**
       * Markup ids of every AjaxTab, hidden ones included; set only when isDynamicLoad is true.
       */
      List<String> ajaxTabs;
   }
   
   public void clearTab() {
      mTabPanels.clear();
   }
   
   /**
    * A duplicate id replaces the earlier panel but keeps its original place in the LinkedHashMap
    * order.
    */
   public void addTab(WebMarkupContainer webMarkupContainer) {
      webMarkupContainer.setOutputMarkupId(true);
      // The markup id is tied to the component id so that header hrefs and the posted tabId match
      // map keys.
      webMarkupContainer.setMarkupId(webMarkupContainer.getId());
      mTabPanels.put(webMarkupContainer.getId(), webMarkupContainer);
   }
   
   
   /**
    * Create tabs without any tab panel.
    * Would be useful if developer want to use {@link #setAutoHeight(boolean)}
    * @param aId Component ID
    */
   public Tabs(String aId)
   {
      // An empty array picks the varargs constructor, so the panel starts with no tabs and addTab
      // fills it later.
      this(aId, new WebMarkupContainer[0]);
   }
   
   /**
    * 
    * @param aId Component id
    * @param aPanels when user click the header, the aPanels will be visible and others will not.
    * Note: the sequence of header decide by code sequence.
    */
   public Tabs(String aId, WebMarkupContainer... aPanels)
   {
      super(aId);
      setOutputMarkupId(true);
      for (WebMarkupContainer tabPanel : aPanels) {
         tabPanel.setOutputMarkupId(true);
         tabPanel.setMarkupId(tabPanel.getId());
         mTabPanels.put(tabPanel.getId(), tabPanel);
      }

      ListView<WebMarkupContainer> tabList = new ListView<WebMarkupContainer>("tabList", mModel)
      {
         private static final long serialVersionUID = 1L;

         @Override
         protected void populateItem(ListItem<WebMarkupContainer> aItem)
         {
            WebMarkupContainer cont = aItem.getModelObject();
            // An AjaxTab with markup id logs gets the link #logs.border, while a plain panel links
            // straight to its own id.
            String markupId =  (cont instanceof AjaxTab ? (cont.getMarkupId() + ".border") : cont.getMarkupId());
            Label tabText = new Label("tabText", new IModel<String>() {
               private static final long serialVersionUID = 1L;

               @Override
               public String getObject()
               {  
                  // Header text is a resource lookup: with no model the key is the panel id; with
                  // a String model object that string is both key and default; otherwise the id is
                  // the key and the model is passed along; any exception falls back to the id.
                  String id = cont.getId();
                  try {
                     IModel<?> model = cont.getDefaultModel();
                     if (model == null) {
                        return getString(id, null, id);
                     }
                     Object object = model.getObject();
                     if ((object != null) && (object instanceof String)) {
                        return getString(object.toString(), null, object.toString());
                     }
                     return getString(id, model, id);
                  } catch (Exception e) {
                     return getString(id, null, id);
                  }
               }
            });
            tabText.setOutputMarkupId(true);
            WebMarkupContainer tabHead = new WebMarkupContainer("tabHead");
            tabHead.add(new AttributeModifier("href", new Model<String>("#" + markupId)));
            tabHead.add(tabText);
            aItem.add(tabHead);
         }
      };
      add(tabList);
      // Kept in a field because renderHead asks it for the callback script and onSwitchTab stores
      // the handler in it.
      mCallback = new CallBackBehavior();
      add(mCallback);
      add(new Behavior()
      {
         private static final long serialVersionUID = 1L;
         public void onConfigure(Component aComponent)
         {
            // Before a current panel is chosen there is nothing to correct.
            if (mCurrentPanel == null) {
               return;
            }
            
            // The first visible panel is used, the same tab the script selects when the current
            // panel is hidden. Only that panel's children are shown; mCurrentPanel is not changed.
            if (!mCurrentPanel.isVisible()) {
               int nowIdx = new ArrayList<WebMarkupContainer>(mTabPanels.values()).indexOf(mCurrentPanel);
               List<WebMarkupContainer> list = mModel.getObject();
               if (list.size() > 0) {
                  int i = 0;
                  WebMarkupContainer container = list.get(i);
                  container.forEach(comp -> showComp(comp));
               }
            }
         }
         
         @Override
         public void renderHead(Component c, IHeaderResponse aResponse)
         {
            // Tabs.js is loaded before the dom-ready script, which calls createTabs and possibly
            // procTabSlickGrid.
            aResponse.render(JavaScriptHeaderItem.forReference(new JQueryPluginResourceReference(Tabs.class, "Tabs.js")));
            Option option = new Option();
            option.id = getMarkupId();
            option.autoHeight = mAutoHeight;
            // The index is counted among visible panels: with A, B and C registered, B hidden and
            // C current, the index is 1; if the current panel is hidden or null, indexOf gives -1
            // and 0 is used.
            int nowIdx = fetchVisibleTabPanel().indexOf(mCurrentPanel);
            option.index = nowIdx != -1 ? nowIdx : 0;
            
            if (isDynamicLoad()) {
               option.callback = mCallback.getRequestScript();
               List<String> list = new ArrayList<String>();
               for( WebMarkupContainer cont: mTabPanels.values()) {
                  if (cont instanceof AjaxTab) {
                      list.add(cont.getMarkupId());
                  }
               }
               option.ajaxTabs = list;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("createTabs(");
            sb.append(JsonUtil.toJson(option));
            sb.append(");");
            // Appended after createTabs, so the grid call runs once the tabs are built.
            setupSlickGrid(sb);
            aResponse.render(OnDomReadyHeaderItem.forScript(sb.toString()));
         }
         
         private void setupSlickGrid(StringBuffer sb) {
            List<String> slickgirdList = new ArrayList<String>();
            for (WebMarkupContainer container : mTabPanels.values()) {
               // Every panel is searched, hidden ones too, so the grid list covers all tabs.
               container.visitChildren(SlickGrid.class, new IVisitor<Component, SlickGrid>() {
                  @Override
                  public void component(Component component, IVisit<SlickGrid> visit) {
                     slickgirdList.add("#"+component.getMarkupId());
                  }
               });
            }
            
            // With grids grid1 and grid2 inside panel tabs, this adds
            // procTabSlickGrid('#tabs',["#grid1","#grid2"]); with no grids nothing is added.
            if (slickgirdList.size() > 0) {
               String slickIds = new Gson().toJson(slickgirdList);
               sb.append("procTabSlickGrid('#"+Tabs.this.getMarkupId()).append("',");
               sb.append(slickIds).append(");");
            }
         }
      });
   }

   @Override
   protected void onComponentTag(ComponentTag tag)
   {
      // The markup element must be a ul, otherwise Wicket rejects the tag during rendering.
      checkComponentTag(tag, "ul");
      super.onComponentTag(tag);
   }
   
   /**
    * <b>For ajax tab only</b>
    * Default implementation re-renders the visible ajax tabs and the tab texts.
    * 
    * Note: You can override the {@link #refreshComponents(AjaxRequestTarget)} to re-render other components.
    */
   public void refreshTabContent(AjaxRequestTarget aTarget)
   {
      // Only visible AjaxTab panels are re-rendered; plain panels are not added here.
      aTarget.add(findAjaxTabs());
      refreshTabText(aTarget);
   }
   
   /**
    * Refresh other components except {@link #refreshTabContent}
    */
   public void refreshComponents(AjaxRequestTarget aTarget)
   {
      // override it
   }
   
   public void refreshTabText(AjaxRequestTarget aTarget)
   {
      visitChildren(new IVisitor<Component, Label>()
      {
         @Override
         public void component(Component comp, IVisit<Label> aVisit) {
             // Matches the header labels created in populateItem by their fixed id tabText.
             if ((comp instanceof Label) && (comp.getId().equals("tabText"))) {
                aTarget.add(comp);
             }
         }
      });
   }

   /**
    * Only one handler is kept; a second call replaces the first.
    */
   public final void onSwitchTab(ISerializableBiConsumer<WebMarkupContainer, AjaxRequestTarget> aEventHandler) {
      mCallback.eventHandler = aEventHandler;
   }
   
   /**
    * Called after the stored handler on every callback, including those with an unknown tabId,
    * where the panel is null.
    */
   public void onSwitchTab(WebMarkupContainer aTabPenal, AjaxRequestTarget aTarget)
   {
      // override it.
   }
   
   /**
    * an ajax tab
    *
    */
   public static class AjaxTab extends WebMarkupContainer
   {
      private static final long serialVersionUID = 1L;
      public AjaxTab(String aId)
      {
         this(aId, null);
      }
      public AjaxTab(String aId, IModel<?> aModel)
      {
         super(aId, aModel);
         // Adding a behavior goes through a different add overload, so the one-component check
         // below does not apply to it.
         add(new AttributeAppender("style", "overflow:auto;"));
      }

      @Override
      public MarkupContainer add(Component... aChilds)
      {
         // Each call must pass exactly one component; several children can still be added with
         // separate calls.
         if (aChilds.length != 1) {
            throw new IllegalArgumentException("Only add one component!");
         }

         for (Component comp: aChilds) {
            // Needed so that the child can be hidden, shown and re-rendered through ajax.
            comp.setOutputMarkupId(true);
         }
         return super.add(aChilds);
      }
   }
   
   @Override
   protected void onInitialize() {
      // Only when no default panel was set: the first visible panel becomes current, and if none
      // is visible the field stays null.
      if (mCurrentPanel == null) {
         List<WebMarkupContainer> list = fetchVisibleTabPanel();
         if (list.size() > 0) {
            mCurrentPanel = list.get(0);
         }
      }
      // With a null panel showContent returns early and nothing is shown or hidden.
      showContent(mCurrentPanel);
      super.onInitialize();
   }
   
   private List<WebMarkupContainer> fetchVisibleTabPanel() {
      return mTabPanels.values().stream().filter(c-> c.isVisible()).collect(Collectors.toList());
   }
   
   private void showContent(WebMarkupContainer aTabPanel) {
      if (aTabPanel == null) {
         return;
      }
      
      // Children of every AjaxTab are hidden first, then the chosen panel's children are shown;
      // children of plain panels are never hidden here.
      for (WebMarkupContainer cont : mTabPanels.values()) {
         if (cont instanceof AjaxTab) {
            hideContent(cont);
         }
      }
      aTabPanel.forEach(this::showComp);
   }

   private void showComp( Component comp)
   {
      comp.setVisible(true);
   }
   
   private void hideContent(WebMarkupContainer aTabPanel) {
      if (aTabPanel instanceof AjaxTab) {
         for (Component comp : aTabPanel) {
            comp.setVisible(false);
         }
      }
   }
   
   private WebMarkupContainer[] findAjaxTabs() {
      List<WebMarkupContainer> list = new ArrayList<WebMarkupContainer>();
      for (WebMarkupContainer cont : mTabPanels.values()) {
         if (cont.isVisible() && (cont instanceof AjaxTab)) {
            list.add(cont);
         }
      }
      return list.toArray(new WebMarkupContainer[0]);
   }
   
   /**
    * True when any registered panel is an AjaxTab, whether or not it is visible; this turns on the
    * ajax callback in the script options.
    */
   public boolean isDynamicLoad() {
      for (WebMarkupContainer cont : mTabPanels.values()) {
         if (cont instanceof AjaxTab) {
            return true;
         }
      }
      return false;
   }
   
   public WebMarkupContainer getCurrentPanel()
   {
      return mCurrentPanel;
   }
   
   public Boolean getAutoHeight()
   {
      return mAutoHeight;
   }
   
   /**
    * Returns this so the call can be chained after the constructor.
    */
   public Tabs setAutoHeight(boolean aAutoHeight)
   {
      this.mAutoHeight = aAutoHeight;
      return this;
   }
}
