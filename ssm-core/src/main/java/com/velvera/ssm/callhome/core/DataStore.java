/*
 * Keeps, per device and level, the set of items that have triggered, and persists them to a JSON
 * file together with extra named data sources so they survive restarts. init() restores that file
 * (or writes an empty one) and starts a daemon thread that rewrites the file whenever the shared
 * Store reports a change; destroy() stops that thread and forces a last write. check() reads the
 * stored items for a device's levels 1 and 2, lets DeviceStatusComparator decide which of them
 * have recovered, and attaches a merged list of current items. Callers record and clear items
 * through storeTriggeredItem and clearRecoverItems, which mark the Store as changed for the next
 * write.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.callhome.CallhomeItemMigration;
import com.velvera.ssm.callhome.core.DeviceStatus.Item;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand.NTPSetting;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This DataStore plays as a store of DeviceStatus history.<br>
 * 
 * In other words, you can store triggered item into DataStore. And this DataStore always lists the triggered item stored before.
 * You can use check() to check if any specific item is recovered or not.
 * 
 * When you don't need store triggered item anymore, you should destroy this DataStore.
 * In init(), DataStore will read the store file to recover the trigger status before.
 */
public class DataStore {
  private static Logger logger = LoggerFactory.getLogger(DataStore.class);
  /**
   * Relative path, so the file is placed under the process working directory in a callhome folder.
   */
  public static final java.nio.file.Path DEFAUL_PATH = java.nio.file.Paths.get("callhome", "previous.log");
  /**
   * Field name of a section that is still skipped when reading but is never written.
   */
  public static final String KEY_TOTAL_STATE = "totalStates";
  /**
   * Top-level field holding the array of entries, each with deviceId, level and items.
   */
  public static final String KEY_TRIGGERED_ITEMS = "triggeredItems";

  private final Path storePath;
  /**
   * Set true by init and false by destroy; the writer thread loops only while it is true, and
   * check() returns an empty result when it is false.
   */
  private AtomicBoolean running = new AtomicBoolean(false);
  private Store store;
  /**
   * Milliseconds between writer passes; 60 seconds unless setStoreInterval changes it, and the
   * thread reads it again before each sleep.
   */
  private long storeInterval;
  private CallhomeItemMigration migrationProcessor;

  /**
   * Writer loop: sleeps one interval, then writes the file only if the Store or a data source
   * reports a change. An interrupt ends the thread at once; clearing running ends it after the
   * current sleep, since destroy does not interrupt it.
   */
  private Thread checkStoreTread = new Thread(() -> {
    while(running.get()) {
      try {
        Thread.sleep(storeInterval);
        if (store.isChange()) {
          writeToFile();
        }
      } catch (InterruptedException ex) {
        return;
      }
    }
  }, "callhome_compare");
  
  /**
   * Extra section written into the store file under getName(), with getData() serialized by
   * Jackson; isChanged lets a source ask for a write, and resetChange is called just before each
   * write.
   */
  public interface IDataSource {
    String getName(); // node in the file.
    Object getData(); // the data of the node in file.
    boolean isChanged();
    void resetChange();
    /**
     * Receives the node read for the powerSupply field when the file is restored.
     */
    void restore(ObjectNode node);
  }
  
  /**
   * In-memory state shared by the public methods and the writer thread: the triggered items per
   * Key, the registered data sources, a change flag, and a flag that blocks further updates once
   * destroy has run.
   */
  private static class Store {
    private ConcurrentHashMap<Key, Set<DeviceStatus.Item>> triggeredMap;
    private Set<IDataSource> dataSources;
    private AtomicBoolean isChange;
    private AtomicBoolean canStore;
    Store() {
      triggeredMap = new ConcurrentHashMap<>();
      dataSources = new HashSet<>();
      // Starts true so the first writer pass writes the file even when nothing has been stored.
      isChange = new AtomicBoolean(true);
      canStore = new AtomicBoolean(true);
    }
    
    public Store addDataSource(final IDataSource aDataSource) {
      dataSources.add(aDataSource);
      return this;
    }
    
    /**
     * True when the Store's own flag is set or when any data source reports a change.
     */
    public synchronized boolean isChange() {
      if (isChange.get())
        return true;
      return dataSources.stream().anyMatch(s -> s.isChanged()) ? true : false;
    }
    
    /**
     * Clears the Store flag and asks each data source to clear its own, so the writer sees no
     * change until new data arrives.
     */
    public Store resetChange() {
      isChange.set(false);
      dataSources.forEach(IDataSource::resetChange);
      return this;
    }

    /**
     * Ignored after destroy and for a null item. The isChange argument is copied into the flag, so
     * restoring from file passes false and the loaded items do not by themselves cause a rewrite.
     */
    private void  storeTriggredItem(Key key, Item aItem, boolean isChange) {
      if (!canStore.get()) return;
      if (aItem == null) return;

      // Creates an empty concurrent set the first time a Key is seen, then works on that shared
      // set.
      this.triggeredMap.putIfAbsent(key, ConcurrentHashMap.newKeySet());
      Set<Item> triggeredSet = this.triggeredMap.get(key);
      if (triggeredSet.contains(aItem)) {
        // Set.add keeps an element that is already present, so the equal old item is removed first
        // to make the newer instance, with its current fields, the one that is stored.
        triggeredSet.remove(aItem); // to apply the latest one.
      }
      triggeredSet.add(aItem);
      this.isChange.set(isChange);
    }
    
    /**
     * Returns the stored set itself, not a copy, or an immutable empty set for an unknown Key.
     */
    public Set<Item> getTriggeredSet(Key key) {
      Set<Item> items = this.triggeredMap.get(key);
      if (items == null) return Collections.emptySet();
      
      return items;
    }
    
    /**
     * Removes each stored item that equals one in the list; an unknown Key gets an empty set, and
     * the Store is marked changed even when nothing was removed.
     */
    public void clearRecoverItems(Key key, List<Item> aRecoverItems) {
      if (!canStore.get()) return;
      
      this.triggeredMap.putIfAbsent(key, ConcurrentHashMap.newKeySet());
      this.triggeredMap.get(key).removeIf(aRecoverItems::contains);
      this.isChange.set(true);
    }

    /**
     * Drops all items and clears the change flags, so the writer does not rewrite the file until
     * new data is stored or a data source changes.
     */
    public void resetAll() {
      this.triggeredMap.clear();
      this.resetChange();
    }
  }

  /**
   * Map key made of a device id and a level; two keys are equal when both values are equal, so a
   * new Key(3, 1) finds the items stored under another Key(3, 1).
   */
  public static class Key {
    private Integer deviceId;
    private Integer level;

    public Key(int aDeviceId, int aLevel) {
      this.deviceId = aDeviceId;
      this.level = aLevel;
    }
    /**
     * Builds a key from a Gson object with deviceId and level members; returns null for a
     * non-object or when either member is missing.
     */
    static Key create(JsonElement jsonElm) {
      Key key = null;
      if (jsonElm.isJsonObject()) {
        JsonObject obj = jsonElm.getAsJsonObject();
        if (obj.has("deviceId") && obj.has("level")) {
          key = new Key(obj.getAsJsonPrimitive("deviceId").getAsInt(), obj.getAsJsonPrimitive("level").getAsInt());
        }
      }
      return key;
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(new Object[] { this.deviceId, this.level });
    }

    @Override
    public boolean equals(Object aObj) {
      if (aObj == null)
        return false;
      if (!(aObj instanceof Key))
        return false;

      Key other = (Key) aObj;
      if (!Objects.equals(this.deviceId, other.deviceId))
        return false;
      if (!Objects.equals(this.level, other.level))
        return false;

      return true;
    }

    @Override
    public String toString() {
      // Gson writes the two fields, e.g. {"deviceId":3,"level":1}.
      return gson.toJson(this);
    }

    private static Gson gson = new Gson();

    public Integer getDeviceId() {
      return this.deviceId;
    }

    public Integer getLevel() {
      return this.level;
    }
  }

  public DataStore() {
    this(DEFAUL_PATH);
  }

  /**
   * Only sets fields; nothing is read or written until init() is called.
   */
  public DataStore(java.nio.file.Path aStorePath) {
    Preconditions.checkNotNull(aStorePath);
    this.store = new Store();
    this.storeInterval = TimeUnit.SECONDS.toMillis(60);
    this.migrationProcessor = new CallhomeItemMigration();
    this.storePath = aStorePath;
  }

  /**
   * Must run before check() does any comparison. An existing file is restored; otherwise the file
   * and its parent folders are created with an empty triggeredItems array. compareAndSet starts
   * the writer thread only when running was false.
   */
  public DataStore init() {
    if (Files.exists(this.storePath)) {
      this.readJsonFileAndRestoreData();
    } else {
      this.writeToFile();
    }

    if (this.running.compareAndSet(false, true)) {
      this.checkStoreTread.setDaemon(true);
      this.checkStoreTread.start();
    }
    return this;
  }
  
  
  /**
   * Streams through the top-level object: the legacy section is skipped, each triggeredItems entry
   * with both deviceId and level is turned back into items under its Key, and the powerSupply
   * value is handed to the data sources. A file that does not start with an object is ignored; a
   * read error is logged and rethrown unchecked, so init() fails.
   */
  private void readJsonFileAndRestoreData() {
    logger.info("CallHome restore DataStore...");

    ObjectMapper mapper = new ObjectMapper();
    JsonFactory jsonFactory = new JsonFactory();
    JsonParser jParser = null;
    try {
      jParser = jsonFactory.createParser(this.storePath.toFile());
      
      if (jParser.nextToken() != JsonToken.START_OBJECT)
        return;
      while ((jParser.nextToken() != JsonToken.END_OBJECT) && (jParser.getCurrentToken() != null) && (jParser.getCurrentName() != null)) {
        String fieldname = jParser.getCurrentName();
        
        // Skip the legacy totalStates entries.
        ignoreLegacyItems(fieldname, jParser, mapper);
        
        if (fieldname.equals(KEY_TRIGGERED_ITEMS)) {
          if (jParser.nextToken() == JsonToken.START_ARRAY) {
            // Each array element is read as a whole tree, which moves the parser past its end, so
            // the next token is the following element or the array end.
            while (jParser.nextToken() != JsonToken.END_ARRAY) {
              ObjectNode node = mapper.readTree(jParser);
              Objects.requireNonNull(node, OBJECT_NODE_MUST_BE_NOT_NULL);
              if (node.has("deviceId") && node.has("level")) {
                DataStore.Key key = new DataStore.Key(node.get("deviceId").asInt(), node.get("level").asInt());
                if (node.has("items")) {
                  // Each element of items is passed as JSON text to DeviceStatus.createItem and
                  // stored with false, so restored items leave the change flag clear; a null
                  // result is skipped by storeTriggredItem.
                  node.get("items").forEach(i -> {
                    Item item = DeviceStatus.createItem(i.toString());
                    this.store.storeTriggredItem(key, item, false);
                  });
                }
              }
            }
          }
        }
        
        if (fieldname.equals("powerSupply")) {
          // The same node goes to every registered data source; each one decides in restore what
          // to take from it.
          ObjectNode node = mapper.readTree(jParser);
          Objects.requireNonNull(node, OBJECT_NODE_MUST_BE_NOT_NULL);
          this.store.dataSources.forEach(s -> s.restore(node));
        }

      }
    } catch (IOException e) {
      logger.error("Failed to readJsonFileAndRestoreData", e);
      throw new RuntimeException("Failed to readJsonFileAndRestoreData", e);
    } finally {
      try {
        if (jParser != null) {
          jParser.close();
        }
      } catch (IOException e) {
        logger.error("Failed to close JsonParser", e);
      }
    }
  }

  private static final String OBJECT_NODE_MUST_BE_NOT_NULL = "The ObjectNode must be not null.";

  /**
   * Consumes the whole totalStates array, reading each element as a tree and discarding it, so the
   * parser stops at the array end and none of its content is taken as a field name.
   */
  private static void ignoreLegacyItems(String fieldname, JsonParser jParser, ObjectMapper mapper)
      throws IOException {
    if (fieldname.equals(KEY_TOTAL_STATE)) {
      if (jParser.nextToken() == JsonToken.START_ARRAY) {
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
          mapper.readTree(jParser);
        }
      }
    }
  }
  
  /**
   * Returns an empty result before init() or after destroy(). Otherwise it compares the new status
   * with the items stored for its device at levels 1 and 2 and adds the merged list from
   * getTotalItems.
   */
  public RecoverCheckResult check(final DeviceStatus aNewStatus) {
    if (!this.running.get()) return RecoverCheckResult.create();

    Set<DeviceStatus.Item> triggeredItems = this.getTriggeredItems(aNewStatus.getDeviceId());
    logger.info("previous triggeredItems: \n{}\n", triggeredItems);
    logger.info("new status: \n{}\n", aNewStatus);

    final DeviceStatusComparator comparator = new DeviceStatusComparator(aNewStatus, triggeredItems);
    RecoverCheckResult result = comparator.compare();

    List<Item> totalItems = this.getTotalItems(aNewStatus);
    result.setTotalItems(totalItems);
    return result;
  }

  /**
   * Takes seconds; e.g. 30 becomes 30000 ms. A running writer uses the new value from its next
   * sleep.
   */
  public DataStore setStoreInterval(int aSecs) {
    this.storeInterval = TimeUnit.SECONDS.toMillis(aSecs);
    return this;
  }
  
  /**
   * Works on the stored set itself: SEL records are taken out, passed to the DIMM and drive
   * migrations, then added back, so the store keeps the migrated form and the caller gets that
   * same set.
   */
  public Set<DeviceStatus.Item> getTriggeredItems(Key aKey) {
    final Set<DeviceStatus.Item> items = this.store.getTriggeredSet(aKey);
    
    // Take the SEL records out so they can be migrated before being put back.
    final Set<SelRecord> selRecords = items.stream() 
                                     .filter(SelRecord.class::isInstance)
                                     .map(SelRecord.class::cast)
                                     .collect(Collectors.toSet());
    items.removeIf(selRecords::contains);

    // migration Item to compositeItem.
    migrationProcessor.mirgrateDIMMError(selRecords);
    migrationProcessor.migrateDriveFault(selRecords);

    items.addAll(selRecords);
    return items;
  }
  
  /**
   * Only levels 1 and 2 are read; the union is a new HashSet, so an item that is equal across both
   * levels appears once.
   */
  public Set<DeviceStatus.Item> getTriggeredItems(int deviceId) {
    Set<DeviceStatus.Item> triggeredItemsL1 = this.getTriggeredItems(new DataStore.Key(deviceId, 1));
    Set<DeviceStatus.Item> triggeredItemsL2 = this.getTriggeredItems(new DataStore.Key(deviceId, 2));

    Set<DeviceStatus.Item> allItems = new HashSet<>();
    allItems.addAll(triggeredItemsL1);
    allItems.addAll(triggeredItemsL2);

    return allItems;
  }
  
  /**
   * Marks the Store changed so the next writer pass persists the item; ignored after destroy().
   */
  public DataStore storeTriggeredItem(Key aKey, DeviceStatus.Item aItem) {
    this.store.storeTriggredItem(aKey, aItem, true);
    return this;
  }
  
  public DataStore clearRecoverItems(Key aKey, List<DeviceStatus.Item> aItems) {
    this.store.clearRecoverItems(aKey, aItems);
    return this;
  }
  
  public DataStore addDataSource(IDataSource aDataSource) {
    this.store.addDataSource(aDataSource);
    return this;
  }
  
  /**
   * For a status with Other items, starts from the previous items of levels 1 and 2 and walks the
   * new Others: one that was stored before takes the stored item's triggered event id and the
   * stored copy leaves the list, while a new one is appended. E.g. previous [A, B] and new {B, C}:
   * B gets its old id and leaves the list, C is added, giving [A, C]. Any other status yields just
   * its SEL records.
   */
  private List<DeviceStatus.Item> getTotalItems(DeviceStatus nowStatus) {
    List<DeviceStatus.Item> prevItems = this.getTriggeredItems(nowStatus.getDeviceId())
                                            .stream()
                                            .collect(Collectors.toList());

    if (nowStatus.isOtherStatus()) {

      for (DeviceStatus.Other nowItem : nowStatus.getOthers()) {
        if (prevItems.contains(nowItem)) {
          final int prevItemIndex = prevItems.indexOf(nowItem);
          final Item prevItem = prevItems.get(prevItemIndex);
          nowItem.setTriggeredEventId(prevItem.getTriggeredEventId());
          prevItems.remove(prevItem);
        } else {
          prevItems.add(nowItem);
        }
      }
      return prevItems;
    }

    return nowStatus.getSelRecords().stream().collect(Collectors.toList());
  }
  
  
  /**
   * Synchronized on this DataStore, like reset(), so the writer thread, init() and destroy() never
   * write the file at the same time.
   */
  private synchronized void writeToFile() {

    logger.debug("writeToFile {}", this.storePath);
    // Flags are cleared before the items are serialized, so a change made during the write is
    // written by the next tick.
    this.store.resetChange();
    try {
      // Parent folders are created only when the file is missing; a path without a parent resolves
      // to the working directory.
      if (!Files.exists(this.storePath)) {
        java.nio.file.Path parentDir = this.storePath.getParent();
        if (parentDir != null) {
          Files.createDirectories(parentDir);
        }
      }

      ObjectMapper mapper = new ObjectMapper();

      // Opening the stream replaces the previous content; the output looks like
      // {"triggeredItems":[{"deviceId":3,"level":1,"items":[...]}],"<source name>":<data>}.
      try (FileOutputStream fos = new FileOutputStream(this.storePath.toString());
          JsonGenerator jGenerator = mapper.getFactory().createGenerator(fos, JsonEncoding.UTF8)) {
        jGenerator.writeStartObject();

        jGenerator.writeFieldName(DataStore.KEY_TRIGGERED_ITEMS);
        jGenerator.writeStartArray();
        for (final Map.Entry<DataStore.Key, Set<DeviceStatus.Item>> tirggerItem : this.store.triggeredMap
            .entrySet()) {
          Map<String, Object> itemMap = new LinkedHashMap<>();
          itemMap.put("deviceId", tirggerItem.getKey().deviceId);
          itemMap.put("level", tirggerItem.getKey().level);
          // SEL records are written through SelRecordPo, so only its listed fields are saved;
          // other items are written as they are.
          itemMap.put("items", this.toSelRecordPos(tirggerItem.getValue()));
          mapper.writeValue(jGenerator, itemMap);
        }
        jGenerator.writeEndArray();
        
        // Each data source becomes a top-level field named by getName(), placed after the
        // triggeredItems array.
        for (IDataSource contact : this.store.dataSources) {
          jGenerator.writeFieldName(contact.getName());
          mapper.writeValue(jGenerator, contact.getData());
        }
        
        jGenerator.writeEndObject();
      }

    } catch (IOException ex) {
      // After an IOException the flag is raised again, so the next tick tries again.
      this.store.isChange.set(true);
      logger.warn("", ex);
    }
  }
  
  /**
   * Run by the container before the bean is disposed, through javax.annotation.PreDestroy.
   */
  @PreDestroy
  public void destroy() {
    // Stops the writer after its current sleep, blocks further stores and clears, then writes the
    // final state once.
    this.running.set(false);
    this.store.canStore.set(false);
    this.writeToFile();
  }
  
  /**
   * Empties the in-memory items and deletes the file; the writer thread keeps running and writes a
   * new file only when the Store or a data source reports a change.
   */
  public synchronized DataStore reset() {
    store.resetAll();
    if (Files.exists(this.storePath)) {
      FileUtil.deleteEx(this.storePath.toString());
    }
    return this;
  }

  /**
   * Converts the SEL records in items to SelRecordPo, so they are serialized in a form that can be restored later.
   */
  private Set<Object> toSelRecordPos(Set<Item> items) {
    // Keeps the input iteration order through a LinkedHashSet; CompositeSelRecord items are cast
    // to SelRecord and saved in the same way.
    return items.stream().map(item -> {
      if (item instanceof SelRecord || item instanceof CompositeSelRecord) {
        SelRecord selRecord = (SelRecord) item;
        return new SelRecordPo(selRecord);
      } else {
        return item;
      }
    }).collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * 
   * This is SelRecord's pojo class for storing & restoring 
   *
   */
  private static class SelRecordPo {
    private String itemType;
    private String severity;
    private String message;
    private String triggeredEventId;
    private String originalMessage;
    private Byte[] timeStamp;
    private Byte sensorType;
    private Byte sensorNumber;
    private String sensorName;
    private Byte eventType;
    private Byte eventData1;
    private Byte eventData2;
    private Byte eventData3;
    private String sensorTypeStr;
    private String sensorTypeKey;
    private NTPSetting ntpSetting;
    private Byte[] displayTimestamp;

    /**
     * Takes the record's values at write time; Jackson then serializes this object through its
     * public getters.
     */
    public SelRecordPo(SelRecord selRecord) {
      this.itemType = selRecord.getItemType();
      this.severity = selRecord.getSeverity();
      this.message = selRecord.getMessage();
      this.triggeredEventId = selRecord.getTriggeredEventId();
      this.originalMessage = selRecord.getOriginalMessage();
      this.timeStamp  = selRecord.getTimeStamp();
      this.sensorType = selRecord.getSensorType();
      this.sensorNumber = selRecord.getSensorNumber();
      this.sensorName = selRecord.getSensorName();
      this.eventType = selRecord.getEventType();
      this.eventData1 = selRecord.getEventData1();
      this.eventData2 = selRecord.getEventData2();
      this.eventData3 = selRecord.getEventData3();
      this.sensorTypeStr  = selRecord.getSensorTypeStr();
      this.sensorTypeKey = selRecord.getSensorTypeKey();
      this.ntpSetting = selRecord.getNtpSetting();
      this.displayTimestamp = selRecord.getDisplayTimestamp();
    }

    /**
     * Jackson takes the property names from these getters, so renaming one changes the key that is
     * written to the file.
     */
    public String getItemType() {
      return itemType;
    }

    public void setItemType(String itemType) {
      this.itemType = itemType;
    }

    public String getSeverity() {
      return severity;
    }

    public void setSeverity(String severity) {
      this.severity = severity;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getTriggeredEventId() {
      return triggeredEventId;
    }

    public void setTriggeredEventId(String triggeredEventId) {
      this.triggeredEventId = triggeredEventId;
    }

    public String getOriginalMessage() {
      return originalMessage;
    }

    public void setOriginalMessage(String originalMessage) {
      this.originalMessage = originalMessage;
    }

    public Byte[] getTimeStamp() {
      return timeStamp;
    }

    public void setTimeStamp(Byte[] timeStamp) {
      this.timeStamp = timeStamp;
    }

    public Byte getSensorType() {
      return sensorType;
    }

    public void setSensorType(Byte sensorType) {
      this.sensorType = sensorType;
    }

    public Byte getSensorNumber() {
      return sensorNumber;
    }

    public void setSensorNumber(Byte sensorNumber) {
      this.sensorNumber = sensorNumber;
    }

    public String getSensorName() {
      return sensorName;
    }

    public void setSensorName(String sensorName) {
      this.sensorName = sensorName;
    }

    public Byte getEventType() {
      return eventType;
    }

    public void setEventType(Byte eventType) {
      this.eventType = eventType;
    }

    public Byte getEventData1() {
      return eventData1;
    }

    public void setEventData1(Byte eventData1) {
      this.eventData1 = eventData1;
    }

    public Byte getEventData2() {
      return eventData2;
    }

    public void setEventData2(Byte eventData2) {
      this.eventData2 = eventData2;
    }

    public Byte getEventData3() {
      return eventData3;
    }

    public void setEventData3(Byte eventData3) {
      this.eventData3 = eventData3;
    }

    public String getSensorTypeStr() {
      return sensorTypeStr;
    }

    public void setSensorTypeStr(String sensorTypeStr) {
      this.sensorTypeStr = sensorTypeStr;
    }

    public String getSensorTypeKey() {
      return sensorTypeKey;
    }

    public void setSensorTypeKey(String sensorTypeKey) {
      this.sensorTypeKey = sensorTypeKey;
    }

    public NTPSetting getNtpSetting() {
      return ntpSetting;
    }

    public void setNtpSetting(NTPSetting ntpSetting) {
      this.ntpSetting = ntpSetting;
    }

    public Byte[] getDisplayTimestamp() {
      return displayTimestamp;
    }

    public void setDisplayTimestamp(Byte[] displayTimestamp) {
      this.displayTimestamp = displayTimestamp;
    }

  }

}
