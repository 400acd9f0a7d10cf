/*
 * Chain of handlers linked by setNext that take a host JSON object, derive two captions from it,
 * and return refined host and service JSON.
 */
package com.velvera.ssm.tool.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface IHostConfigChain
{
    public String getCaption1( JsonObject aHostJsonObj );
    public String getCaption2( JsonObject aHostJsonObj );
    public void setNext( IHostConfigChain aNext );
    public JsonObject getRefinedHostJsonObj( JsonObject aHostJsonObj );
    public JsonArray getRefinedServicesJsonArr( JsonArray aServicesJsonArr );
}
