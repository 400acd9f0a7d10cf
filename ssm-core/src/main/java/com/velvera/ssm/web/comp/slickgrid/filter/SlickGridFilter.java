/*
 * Shows an advanced filter panel for a grid: a link that runs a client toggle script, and a
 * container with one labelled input per SGFilter. Each text or select input writes into the one
 * shared inputValueMap. Its override removes empty or "-1" entries from that map and passes it to
 * doSearch, which subclasses override. On each render, a head script shows or hides the container
 * based on the client flag $.adfilter, which is reset to false only on the first render.
 */
package com.velvera.ssm.web.comp.slickgrid.filter;

import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.util.CssAppender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Advanced filter panel for a slick grid.
 */
public class SlickGridFilter extends Panel {

  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(SlickGridFilter.class);
  /**
   * True from construction until the first onAfterRender, so the head script resets the client
   * flag only once.
   */
  private AtomicBoolean isInit;
  /**
   * Shared by every filter input, keyed by bean name; getInputValue returns this live map, not a
   * copy.
   */
  private Map<String, String> inputValueMap = new HashMap<>();

  public Map<String, String> getInputValue() {
    return inputValueMap;
  }

  public SlickGridFilter(String aId, SlickGrid slickgrid, List<SGFilter> filterList) {
    super(aId);
    isInit = new AtomicBoolean(true);
    add(new CssAppender("noMargin"));
    WebMarkupContainer filterContainer = new WebMarkupContainer("filterContainer");
    filterContainer.setOutputMarkupId(true);
    add(new AjaxLink<Void>("filterLink") {
      private static final long serialVersionUID = 1L;

      @Override
      public void onClick(AjaxRequestTarget target) {
        // Produces, for example, adFilterEvent('grid1','filterContainer2'); the container's id is
        // written to the markup through setOutputMarkupId(true).
        StringBuffer sb = new StringBuffer();
        sb.append("adFilterEvent(" + "'"
            + slickgrid.getMarkupId() + "','" + filterContainer.getMarkupId() + "');");
        target.appendJavaScript(sb.toString());
      }
    });

    ListView<SGFilter> firstCompsView = new ListView<SGFilter>("filterView", filterList) {

      private static final long serialVersionUID = 1L;

      @Override
      protected void populateItem(ListItem<SGFilter> item) {
        SGFilter sgFilter = item.getModelObject();
        if (sgFilter.getType() == SGFilter.TEXT) {
          TextFilterComp comp = new TextFilterComp(sgFilter, SlickGridFilter.this, inputValueMap) {

            @Override
            public void onChange(AjaxRequestTarget aTarget, Map<String, String> map) {
              // Removes null or empty values from the shared map, so a cleared text field drops
              // its key instead of passing an empty value to doSearch.
              map.entrySet().removeIf(entry->Strings.isEmpty(entry.getValue()));
              doSearch(aTarget, map);
            }
          };

          item.add(comp);

        } else if (sgFilter.getType() == SGFilter.SELECT) {
          SelectFilterComp comp =
              new SelectFilterComp(sgFilter, SlickGridFilter.this, inputValueMap) {
                @Override
                public void onChange(AjaxRequestTarget aTarget, Map map) {
                  // Removes the "-1" markers that SelectFilterComp stores for the empty choice, so
                  // an unset drop-down adds no criterion.
                  map.entrySet().removeIf(entry->((String) ((Map.Entry) entry).getValue()).equals("-1"));
                  doSearch(aTarget, map);
                }

              };

          item.add(comp);
        }

        // The header name is used as a resource key with itself as the default, and is looked up
        // again on each render through the detachable model.
        final String header = item.getModelObject().getHeaderName();
        item.add(new Label("header", new LoadableDetachableModel<String>() {

          private static final long serialVersionUID = 1L;

          @Override
          protected String load() {
            return new StringResourceModel(header, SlickGridFilter.this).setDefaultValue(header)
                .getString();
          }

        }));

      }

    };

    // Reusing items keeps the same input components and their values across re-renders instead of
    // building them again.
    firstCompsView.setReuseItems(true);
    filterContainer.add(firstCompsView);
    add(filterContainer);
    add(new Behavior() {
      private static final long serialVersionUID = 1L;

      @Override
      public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        // $.oriHeight is reset on every render. $.adfilter is forced to false only on the first
        // render, so later renders keep the visibility the client toggle has set.
        sb.append("$.oriHeight = -1;");
        if (isInit.get()) {
          sb.append("$.adfilter = false;");
        }
        sb.append("var fc = $('#" + filterContainer.getMarkupId() + "');");

        sb.append("if($.adfilter){");
        sb.append("fc.show();");

        sb.append("} else {");
        sb.append("fc.hide();");
        sb.append("}");

        aResponse.render(OnDomReadyHeaderItem.forScript(sb.toString()));
      }

    });

  }

  /**
   * A no-op by default; subclasses override it to run the search with the cleaned map.
   */
  protected void doSearch(AjaxRequestTarget aTarget, Map<String, String> inputValueMap) {
    // for sub class
  }

  @Override
  protected void onAfterRender() {
    super.onAfterRender();
    // Clears the first-render flag after the panel has been rendered once.
    isInit.set(false);
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(
        JavaScriptHeaderItem.forReference(new PackageResourceReference(SlickGridFilter.class, "SlickGridFilter.js")));
    response.render(
        CssHeaderItem.forReference(new PackageResourceReference(SlickGridFilter.class, "SlickGridFilter.css")));
  }

}
