/*
 * Answers a grid's data request by writing all rows of the grid as a JSON response. The handler
 * holds its behavior only until detach, which sets it to null, so respond must run before detach
 * in the request cycle.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.velvera.ssm.common.json.JsonUtil;

import java.util.List;

import org.apache.wicket.request.IRequestCycle;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.http.WebResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SlickGridRequestHandler implements IRequestHandler {

  private static Logger logger = LoggerFactory.getLogger(SlickGridRequestHandler.class);
  private static Logger logger_webperf = LoggerFactory.getLogger("webperf");
  private SlickGridBehavior behavior;

  public SlickGridRequestHandler(SlickGridBehavior behavior) {
    this.behavior = behavior;
  }

  public void detach(IRequestCycle requestCycle) {
    behavior = null;
  }

  public void respond(IRequestCycle requestCycle) {
    long start = System.currentTimeMillis();
    WebResponse webResponse = (WebResponse) requestCycle.getResponse();
    // Caching is turned off so each grid load fetches current rows instead of a stored copy.
    webResponse.disableCaching();
    webResponse.setContentType("application/json;charset=UTF-8");
    List<?> data = behavior.getGrid().getRows();
    String resultStr = JsonUtil.toJson(data);
    // The time from the start of respond through JSON conversion is logged in milliseconds, at
    // trace level, to the "webperf" logger.
    logger_webperf.trace(" convert slickgrid json data: {}", (System.currentTimeMillis() - start));
    webResponse.write(resultStr);
  }
}
