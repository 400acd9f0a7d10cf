/*
 * Turns the discovery JSON in GenServiceData.contentAry into one HostBean row per host for a
 * sortable Wicket table, and writes default check settings back into that same GenServiceData.
 * Each JSON element carries discovered_host, discovered_ipaddress and discovered_jsonarray, whose
 * second entry lists the host's services, and hosts with no services get no row. iterator sorts a
 * copy of the rows by the current sort property and returns one page, size counts all rows, and
 * model wraps a row object directly.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceViewProvider extends SortableDataProvider<HostBean, String> {
  
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(ServiceViewProvider.class);
  /**
   * Holds only hosts with at least one service, in JSON order; iterator sorts a copy, so this
   * order never changes.
   */
  private List<HostBean> mList = new ArrayList<HostBean>();
  /**
   * Turns true once any host with services is found, so it stays false for empty input or hosts
   * without services.
   */
  private boolean mCheck = false;
  
  public ServiceViewProvider(final GenerateServiceJob.GenServiceData aGenServiceData, final ServiceEnum aServiceType) {
    super();
    // Sorts ascending on the hostName property by default; iterator reads the property by name
    // through PropertyModel.
    setSort("hostName", SortOrder.ASCENDING);

    String json = aGenServiceData.contentAry;
    // Logs at most the first 10000 characters to keep large discovery results out of the log.
    logger.debug("aGenServiceData.contentAry json string={}",json!=null&&json.length()>10000?json.substring(0, 10000):json);

    JsonArray contentAry;
    // A string StringUtil.isEmpty treats as empty gives an empty array, so there are no rows and
    // mCheck stays false.
    if( StringUtil.isEmpty(json)) {
      contentAry = new JsonArray();
    } else {
      contentAry = new JsonParser().parse(json).getAsJsonArray();
    }
    final Iterator<JsonElement> iterator = contentAry.iterator();
    while (iterator.hasNext()) {
        final JsonObject jObj = iterator.next().getAsJsonObject();
        final JsonArray items = jObj.getAsJsonArray("discovered_jsonarray");
        // Index 1 of discovered_jsonarray is the service list; each service is an array of actions
        // whose entries are config objects.
        final JsonArray allServiceJSONArray = items.get(1).getAsJsonArray();
        final String hostname = jObj.getAsJsonPrimitive("discovered_host").getAsString();
        final String ipaddress = jObj.getAsJsonPrimitive("discovered_ipaddress").getAsString();
        
        if( allServiceJSONArray.size()>0 ) {
          HostBean hostInfo = new HostBean();
          hostInfo.setHostName(hostname);
          hostInfo.setAddress(ipaddress);
          mList.add(hostInfo);
          mCheck = true;
          // the default service settings are read from the first action of the first service
          final JsonArray actionJSONArray = allServiceJSONArray.get(0).getAsJsonArray();
          // Defaults are written again for every host with services, so the last such host wins; a
          // key missing there keeps the earlier host's value.
          final JsonObject cfgObj = actionJSONArray.get(0).getAsJsonObject();

          if (cfgObj.get("check_interval")!=null) {
            aGenServiceData.checkInterval = cfgObj.get("check_interval").getAsInt();
          }

          if (cfgObj.get("retry_interval")!=null)
            aGenServiceData.retryInterval = cfgObj.get("retry_interval").getAsInt();

          if (cfgObj.get("max_check_attempts")!=null)
            aGenServiceData.maxCheckAttempts = cfgObj.get("max_check_attempts").getAsInt();

          if (cfgObj.get("service_description")!=null) {
            aGenServiceData.serviceDesc = cfgObj.get("service_description").getAsString();
          }else {
            // Without a service_description, the service type's display name is used.
            aGenServiceData.serviceDesc = aServiceType.getDisplayName();
          }
        }
    }

  }
  
  public boolean isNotEmpty(){
    return mCheck;
  }
  
  @Override
  public Iterator<? extends HostBean> iterator(long first, long count) {
 

    // Sorts a copy so mList keeps its original order between calls.
    List<HostBean> list = new ArrayList<HostBean>(mList);
    Iterator<? extends HostBean> iterator = null;
    try {
      if (getSort() != null) {
        Collections.sort(list, new Comparator<HostBean>() {
          public int compare(HostBean sl1, HostBean sl2) {
            int result = 1;
            PropertyModel<Comparable<HostBean>> model1 = new PropertyModel( sl1, getSort().getProperty());
            PropertyModel<Comparable<HostBean>> model2 = new PropertyModel(sl2, getSort().getProperty());
            // Nulls sort after values when ascending, and before them when descending, because the
            // whole result is negated.
            if ((model1.getObject() == null) && (model2.getObject() == null))
              result = 0;
            else if (model1.getObject() == null)
              result = 1;
            else if (model2.getObject() == null)
              result = -1;
            else {
              // The raw compareTo needs both property values to be comparable with each other,
              // such as two host name strings.
              result = ((Comparable) model1.getObject()).compareTo(model2.getObject());
            }
  
            return getSort().isAscending() ? result : -result;
          }
        });
      }
  
      // With 25 rows, first=20 and count=10, 25 > 30 is false, so subList(20,25) gives 5 rows; a
      // first past the end is clamped and gives no rows.
      if (list.size() > first + count)
        iterator = list.subList((int) first, (int) (first + count)).iterator();
      else
        iterator = list.subList((int) Math.min(first, list.size()), list.size()).iterator();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return iterator;
  }

  @Override
  public long size() {
    // Counts all rows, not the current page.
    return mList.size();
  }
  
  @Override
  public IModel<HostBean> model(final HostBean object) {
    // The model holds the row object itself and never reloads it.
    return new IModel<HostBean>() {
      private static final long serialVersionUID = 1L;
      public HostBean getObject() {
        return object;
      }
    };
  }
}
