/*
 * Reads, writes and clears software product keys kept in a BMC's SW FRU records over IPMI. Record
 * 0 is an index with one SWID byte per slot, records 1–254 hold encoded keys, and 0xFF in the
 * index marks a free slot. Fetching runs a FetchProductKeyJob on a shared static thread pool with
 * a timeout, then copies the job's keys, MACs, BMC time and errors into a ProductKeyResult.
 * Storing finds the first free slot and checks for a duplicate SWID when that check is enabled. It
 * then re-encrypts the key for the BMC MAC and writes the slot together with the updated index.
 * Keys matching the OOB pattern are never written.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.swfru.IPMIWriteCommand;
import com.velvera.ssm.ipmi.productkey.exception.InvalidSWFRUIndexException;
import com.velvera.swproductkey.ProductKey;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.KeyEncoder;
import unnamed.ProductKeyDecoder;
import unnamed.SecretDataEncryptor;

class ProductKeyToolInternal extends ProductKeyTool
{
  /**
   * Package-visible so FetchProductKeyJob logs through the same logger.
   */
  static Logger logger = LoggerFactory.getLogger(ProductKeyToolInternal.class);
  /**
   * Six groups of four word characters joined by hyphens, e.g. "ABCD-1234-EFGH-5678-IJKL-9012".
   */
  private static Pattern OOB_KEY_PATTERN = Pattern.compile("^(\\w){4}(-)(\\w){4}(-)(\\w){4}(-)(\\w){4}(-)(\\w){4}(-)(\\w){4}$");

  /**
   * Built once when the class loads, sized by PlatformUtil, and shared by every instance for fetch
   * jobs.
   */
  protected static ThreadPoolExecutor executor = null;

  static {
    // Initial executor
    int count = PlatformUtil.getDefaultThreadPoolNum();
    executor = ThreadPoolBuilder.create(ProductKeyTool.class.getSimpleName(), count);
  }

  protected SsmIPMI ssmIPMI;
  protected String ip;

  public ProductKeyToolInternal(SsmIPMI ipmi) {
    super();
    ssmIPMI = ipmi;
    // bmcConfig is inherited and is used for log prefixes by this class and the fetch job.
    bmcConfig = ipmi.getBmcInterfaceConfig();
    ip = bmcConfig.getIp();
  }
  
  public ProductKeyToolInternal(SsmIPMI ipmi, KeyInfo keyInfo) {
    super(keyInfo);
    ssmIPMI = ipmi;
    bmcConfig = ipmi.getBmcInterfaceConfig();
    ip = bmcConfig.getIp();
  }

  @Override
  public ProductKeyResult fetch()
  {
    ProductKeyResult result = createCheckResultWithPK();
    return result;
  }

  @Override
  public Result clear(int... products)
  {
    try {
      SWFRUData currentSWFRU = ssmIPMI.readAllSWFRU();

      SWFRUData dataUpdated = new SWFRUData();

      byte[] indexData0 = currentSWFRU.get(0);
      for (int id : products) {
        if (id > 0 && id <= 254) {
          indexData0[id] = (byte) 0xFF;
          dataUpdated.put(id, new byte[256]);
        } else {
          throw new IllegalArgumentException(String.format("Invalid index for product key: %s", id));
        }
      }
      dataUpdated.put(0, indexData0);

      ssmIPMI.writeAllSWFRU(dataUpdated);
    } catch (Exception e) {
      logger.error("[{}] Clear key failed.", ip, e);
      return new Result(e);
    }
    return new Result();
  }

  @Override
  public Result clearAll()
  {
    try {

      byte[] indexData0 = new byte[256];
      IntStream.range(0, 256).forEach(x -> indexData0[x] = (byte)0xFF);
      List<byte[]> clearDataList = new ArrayList<>();
      clearDataList.add(indexData0);
      IntStream.rangeClosed(1, 254).forEach(x -> clearDataList.add(new byte[256]));
      SWFRUData dataUpdated = new SWFRUData(clearDataList);

      IPMIWriteCommand command = new IPMIWriteCommand();
      command.setBMCInterfaceConfig(ssmIPMI.getBmcInterfaceConfig());
      command.write(dataUpdated);
    } catch (Exception e) {
      logger.error("[{}] Clear key failed.", ip, e);
      return new Result(e);
    }
    return new Result();
  }

  /**
   * An uninitialised SW FRU is treated as an index whose every slot is free, so storing a key can
   * still proceed and will use slot 1.
   */
  protected byte[] readSWFRU0() throws BMCCommandRequestException
  {
    try {
      return ssmIPMI.readSWFRU((byte) 0);
    }
    catch (SWFRUNotInitialedException e) {
      logger.warn("{}", e.getLogMessage());
      byte[] swfru = new byte[256];
      for (int i = 0; i < swfru.length; i++) {
        swfru[i] = (byte)0xFF;
      }
      return swfru;
    }
  }

  @Override
  protected StoreKeyResult storeKeyInternal(KeyInfo keyinfo)
  {
    // We don't need to store OOB key into Node.
    if (isOOBKey(keyinfo)) {
      return new StoreKeyResult();
    }

    try {
      String mac = getMacAddress();
      byte[] swfru0 = readSWFRU0();
      SWFRUData dataUpdated = new SWFRUData();
      StoreKeyResult result = new StoreKeyResult();


      final String key = LegacyKeyInfo.class.cast(keyinfo).getKey();
      logger.debug("[{}] Protocol: {}\nActivate key: {}", ip, ssmIPMI.getBmcInterfaceConfig().getProtocol(), key);

      try {
        // Check "swfru0" before activation. Note that index from 1~254 can be used by activation.
        int idxAvailable = findNextSWFRUIndex(swfru0);
        // Decoding checks the key against the MAC; a failure here goes to the inner catch.
        ProductKey pk = ProductKeyDecoder.decode(mac, key);

        // Check key duplication
        boolean duplicated = false;
        if (checkSWIDDuplication) {
          // Every index byte in 1–254 is compared with the SWID, so a SWID in slots 2 and 5 yields
          // two messages. A duplicate returns before any write.
          for (int i = 1; i < 255; i++) {
            if (swfru0[i] == pk.getSWID()) {
              String msg = String.format("Duplicate Product Key [%s] found in index %s !", LicenseEnum.getNodeName(pk.getSWName()), i);
              result.appendMessage(msg);
              result.setExecuted();
              duplicated = true;
              if (logger.isDebugEnabled()) {
                logger.debug("[{}] " + msg, ip);
              }
            }
          }
        }
        if (duplicated) {
          // do nothing
          return result;
        }

        // Process the not duplicated key
        byte[] encryptSecretData = SecretDataEncryptor.encrypt(mac, pk.getRawSecretData());
        pk.setSecretData(encryptSecretData);
        String byte2Base64 = KeyEncoder.encode(ProductKey.getNumOfUnencryptBlock(), mac, pk.getByteArray());
        byte[] base64ToByte = Base64.getMimeDecoder().decode(byte2Base64);
        // This index byte is what fetching and the duplicate check read to find the key.
        swfru0[idxAvailable] = pk.getSWID();
        dataUpdated.put(0, swfru0);
        dataUpdated.put(idxAvailable, base64ToByte);
        //user can use this name to see if activate successfull
        result.addLicenseName(LicenseEnum.getNodeName(pk.getSWName()));
      } catch (Exception e) {
        logger.error("[{}] Set key failed", ip, e);
        result.appendMessage("Failed to activate the product key.");
        result.addErrors(e);
      }

      dataUpdated.put(0, swfru0);
      ssmIPMI.writeAllSWFRU(dataUpdated);

      return result;
    } catch (BMCCommandRequestException e) {
      StoreKeyResult result = new StoreKeyResult(e);
      convertBmcExceptionMessage(result);
      return result;
    } catch (Exception e) {
      logger.error("[{}] {}", ip, e.getMessage(), e);
      return new StoreKeyResult(e);
    }

  }

  /**
   * Returns the first slot in 1–254 whose index byte is 0xFF; for index bytes [.., 0x07, 0xFF, ..]
   * at positions 1 and 2 it returns 2. Slots holding 0x00 are not treated as free here.
   */
  private int findNextSWFRUIndex(byte[] swfru0) throws InvalidSWFRUIndexException
  {
    for (int i = 1; i < 255; i++) { // index 0 is used for checking license, 255 is for SW FRU 255
      if (swfru0[i] == (byte) 0xFF) {
        logger.debug("(" + ip + ") findNextSWFRUIndex() returns " + i);
        return i;
      }
    }

    throw new InvalidSWFRUIndexException("No sufficient memory space for activating a product key!");
  }

  /**
   * Strips colons, e.g. "00:11:22:33:44:55" becomes "001122334455". Decoding and encryption both
   * use this form.
   */
  final String getMacAddress() throws BMCCommandRequestException
  {
    return ssmIPMI.getMac().replaceAll(":", "");
  }

  protected ProductKeyResult createCheckResultWithPK()
  {
    return getProductKeys();
  }

  @Override
  protected SsmIPMI getDefaultSsmIPMI()
  {
    return ssmIPMI;
  }

  /**
   * Waits up to TIMEOUT_PRODUCT_KEY seconds for the job. On timeout or failure it returns an error
   * result that still carries whatever MACs, BMC time and errors the job had set by then.
   */
  private ProductKeyResult getProductKeys()
  {
    logger.info("[{}] Fetch Noed Product Key....", ip);

    List<ProductKey> keys = new ArrayList<ProductKey>();

    FetchProductKeyJob task = new FetchProductKeyJob(this);
    Future<List<ProductKey>> future = executor.submit(task);
    try {
      keys.addAll(future.get(TIMEOUT_PRODUCT_KEY, TimeUnit.SECONDS));
      ProductKeyResult result = new ProductKeyResult(false, keys);
      result.setMACs(task.getMACs());
      result.setBmcDate(task.bmcDate);
      task.getErrors().forEach(result::addException);
      convertBmcExceptionMessage(result);
      return result;
    }
    catch (Exception e) {
      logger.error("", e);
      ProductKeyResult result = new ProductKeyResult(e);
      result.setMACs(task.getMACs());
      result.setBmcDate(task.bmcDate);
      task.getErrors().forEach(result::addException);
      convertBmcExceptionMessage(result);
      return result;
    }
  }

  void setSsmIPMI(SsmIPMI ssmIPMI)
  {
    this.ssmIPMI = ssmIPMI;
  }

  protected SWFRUData fetchSWFRUData() throws BMCCommandRequestException
  {
    return ssmIPMI.readAllSWFRU();
  }

  @Override
  protected String getName()
  {
    return "ProductKeyToolInternal";
  }
  
  /**
   * Casts to LegacyKeyInfo, so any other KeyInfo type throws ClassCastException.
   */
  public static boolean isOOBKey(KeyInfo info)
  {
    return OOB_KEY_PATTERN.matcher(LegacyKeyInfo.class.cast(info).getKey()).matches();
  }

}
