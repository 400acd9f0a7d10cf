/*
 * Turns a JSON plugin summary into state: the one-argument constructor and setSummary store the
 * text and then parse it. Parsing copies the trimmed output and perfData strings into the
 * inherited fields and turns each element of the entries array into a JsonEntry. If none of those
 * three keys is present, an UnhandledException is thrown.
 */
package com.velvera.ssm.plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;

public class JsonPluginStateImpl extends AbstractPluginState {

  private static final long serialVersionUID = 1L;
 
  public JsonPluginStateImpl() {
    // no setnote
  }

  public JsonPluginStateImpl(final String aNote) {
    // The note is stored before parsing, so it stays set even when parsing throws.
    this.mNote = aNote;
    getStateData();
  }
  
  @Override
  public void setSummary(final String aNote) {
    this.mNote = aNote;
    getStateData();
  }

  private void getStateData() {
    boolean isEmpty = true;
    
    JsonParser parser = new JsonParser();
    JsonElement elm = parser.parse(this.mNote);
    // Throws if the text is not a JSON object, for example when it is an array.
    JsonObject obj = elm.getAsJsonObject();
    
    if (obj.has("output")) {
      this.mOutputData = obj.get("output").getAsString().trim();
      isEmpty = false;
    }
    
    if (obj.has("perfData")) {
      this.mPerfData = obj.get("perfData").getAsString().trim();
      isEmpty = false;
    }
    
    if (obj.has("entries")) {
      mEntryList = new ArrayList<>();
      JsonArray entries = obj.getAsJsonArray("entries");
      
      entries.forEach(jsElm -> {
          JsonObject entryObj = jsElm.getAsJsonObject();
          String type = entryObj.has("type") ? entryObj.get("type").getAsString() : "";
          String severity = entryObj.has("severity") ? entryObj.get("severity").getAsString() : "";
          // The value keeps its raw JSON text through toString, while a missing type or severity
          // becomes an empty string.
          JsonElement value = entryObj.has("value") ? entryObj.get("value") : null;
          if (value != null) {
            mEntryList.add(new JsonEntry(type, value.toString(), severity));
          } else {
            mEntryList.add(new JsonEntry(type, null, severity));
          }
          });
      
      isEmpty = false;
     }
    
    if(isEmpty)
      throw new UnhandledException("Unexpect format");
  }
}
