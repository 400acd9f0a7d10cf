package com.velvera.swproductkey;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.functional.Tuple3;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.exception.InvalidMacAddressFormatException;
import com.velvera.ssm.ipmi.productkey.exception.InvalidProductKeyFormatException;
import com.velvera.ssm.ipmi.productkey.exception.InvalidSWFRUIndexException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Function;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper class to access BMC SW FRU regions.
 */
public class ProductKeyActivation
{
    private static Logger logger = LoggerFactory.getLogger(ProductKeyActivation.class);

    /** IPMI completion code 0xFF (unspecified error), for BMC request failures that carry no code. */
    private static final byte UNSPECIFIED_ERROR = (byte) 0xFF;

    String loginId;
    String password;
    String bmcIp;
    private SsmIPMI ipmi;
    private AESSWFru255Data fru255Data; // Contains the original MAC address.
    private byte[] productKeyList = null;

    private static Function<Tuple3<String, String, String>, SsmIPMI> ipmiFactory = tuple ->
    {
        if (tuple.getT1() == null && tuple.getT2() == null && tuple.getT3() == null)
        {
            return new SsmIPMI();
        }

        return (SsmIPMIProvider.get().provideWithAutoProtocol(tuple.getT1(), tuple.getT2(), tuple.getT3()));
    };

    /**
     * Determine that is able to run ipmitool commands on this IPMI.
     * 
     * @param bmcIP
     * @param bmcID
     * @param bmcPasswd
     * @return true if the IPMI can be logged in.
     */
    public static boolean canLogin(String bmcIP, String bmcID, String bmcPasswd)
    {
        final SsmIPMI ipmi = ipmiFactory.apply(Tuple3.of(bmcIP, bmcID, bmcPasswd));
        boolean res = ipmi.isLoginable();
        if (!res)
            logger.debug("Can not log in IPMI at {}.", bmcIP);
        return res;
    }

    public static boolean isSWFRUSupported(String ip, String id, String passwd) throws NoSWFRUSupportException
    {
        try
        {
            return ipmiFactory.apply(Tuple3.of(ip, id, passwd)).isSWFRUSupported();
        } catch (Exception e)
        {
            throw new NoSWFRUSupportException(e.getMessage());
        }
    }

    /**
     * Get the original MAC address stored in SW FRU 255.
     * 
     * @return the original MAC address, or null if SW FRU 255 data is not
     *         available.
     */
    public String getOriginalMac()
    {
        if (this.fru255Data != null)
        {
            return this.fru255Data.originalMac;
        }
        return null;
    }

    /**
     * Constructor
     * 
     * @param ipmi
     *            SSM IPMI class instance.
     * @throws IPMICmdErrorCompletionCodeException
     * @throws NoSWFRUSupportException
     */
    public ProductKeyActivation(SsmIPMI ipmi) throws IPMICmdErrorCompletionCodeException, NoSWFRUSupportException
    {
        fru255Data = null;
        productKeyList = new byte[256];

        bmcIp = ipmi.getBmcInterfaceConfig().getIp();
        this.loginId = ipmi.getBmcInterfaceConfig().getId();
        this.password = ipmi.getBmcInterfaceConfig().getPasswd();
        this.ipmi = ipmi;

        boolean SWFRUSupport;
        try
        {
            SWFRUSupport = this.ipmi.isSWFRUSupported();
        } catch (BMCCommandRequestException e)
        {
            throw new NoSWFRUSupportException(e.getMessage());
        }
        if (!SWFRUSupport)
        {
            byte[] bytArray = ipmi.getGUID();
            StringBuffer strbuf = new StringBuffer();
            for (byte b : bytArray)
            {
                strbuf.append(String.format("%02X ", b));
            }
            logger.debug("(" + bmcIp + ") Has problem in accessing SW product key. (IPMI GUID:" + strbuf.toString()
                    + ").");

            throw new NoSWFRUSupportException("Has problem in accessing SW product key.");
        }

        try
        {
            productKeyList = this.readFru(0);
        } catch (IPMICmdErrorCompletionCodeException e)
        {
            logger.debug("(" + ipmi.getIP() + ") There is no data at index 0. Call clearProduckeyListSWFRU0()....");
            clearProductKeyList();
        }

        // Get the data from SW FRU 255
        try
        {
            byte[] vendor_data = readFru(255);
            final byte eepromSWFRU255Len = vendor_data[1];
            byte[] eepromSWFRU255Data = Arrays.copyOfRange(vendor_data, 2, eepromSWFRU255Len + 2);

            if (eepromSWFRU255Len <= 0)
            {
                return;
            }

            try
            {
                this.fru255Data = AESSWFru255Data.decrypt(ipmi.getProductID(), eepromSWFRU255Data);
            } catch (Exception e)
            {
                System.out.println(e.getMessage());
                logger.debug("(" + bmcIp
                        + ") Has problem in getting SW FRU 255 data in ProductKeyActivation constructor!");
            }

        } catch (IPMICmdErrorCompletionCodeException e)
        {
            logger.debug(
                    "(" + bmcIp + ") Can not access SW FRU 255 data in ProductKeyActivation constructor!");
        }
    }

    /**
     * 
     * @param ip
     * @param id
     * @param passwd
     * @throws IPMICmdErrorCompletionCodeException
     * @throws NoSWFRUSupportException
     */
    public ProductKeyActivation(String ip, String id, String passwd)
            throws IPMICmdErrorCompletionCodeException, NoSWFRUSupportException
    {
        this(ipmiFactory.apply(Tuple3.of(ip, id, passwd)));
    }

    /**
     * Check the product-key is expired or not.
     * 
     * @param key
     *            The input product-key object.
     * @return true: The product-key is expired, false: The product-key is not
     *         expired.
     */
    public boolean isProductKeyExpired(ProductKey key)
    {
        if (key.getExpirationDate().getTime() == 0)
        {
            return false;
        }

        if (ipmi.getSELTime().getTime() > key.getExpirationDate().getTime())
        {
            return true;
        }

        return false;
    }

    /**
     * Get the MAC address of the BMC.
     * 
     * @return MAC address of the BMC.
     * @throws IPMICmdErrorCompletionCodeException
     *             This exception will be thrown when getting an error
     *             completion code in sending IPMI command.
     */
    public String getMacAddress() throws IPMICmdErrorCompletionCodeException
    {
        try
        {
            return ipmi.getMac().replaceAll(":", "");
        } catch (BMCCommandRequestException e)
        {
            throw new IPMICmdErrorCompletionCodeException(UNSPECIFIED_ERROR, e.getMessage());
        }
    }

    /**
     * Clear the product-key list.
     * 
     * @throws IPMICmdErrorCompletionCodeException
     */
    private void clearProductKeyList() throws IPMICmdErrorCompletionCodeException
    {
        logger.trace("(" + bmcIp + ") Enter clearProduckeyListSWFRU0()");
        int max = 256;

        for (int i = 0; i < max; i++)
        {
            productKeyList[i] = (byte) 0xFF;
        }

        writeFru(0, productKeyList);
    }

    /**
     * Get the total number of product-key.
     * 
     * Counts the entries from index 1 on that are neither 0xFF nor 0x00.
     * 
     * @return the total number of product-key.
     */
    public final int getNumOfProductKey2()
    {
        logger.trace("(" + bmcIp + ") Enter getNumOfProductKey()");

        int ret = 0;

        try
        {
            productKeyList = this.readFru(0);
        } catch (IPMICmdErrorCompletionCodeException e)
        {
            logger.debug("(" + bmcIp + ") Error in reading data from SW FRU0. Completion code: 0x"
                    + String.format("%02X", e.completionCode));
        }

        for (int i = 1; i < productKeyList.length; i++)
        {
            if ((productKeyList[i] != (byte) 0xFF) && (productKeyList[i] != (byte) 0x00))
            {
                logger.debug("(" + bmcIp + ") SWID:{} at SW FRU{}", productKeyList[i], i);
                ret++;
            }
        }

        return ret;
    }

    public byte getProductKeySWID(int index)
    {
        return productKeyList[index];
    }

    // index should be 0 to 255
    private byte[] readFru(int index) throws IPMICmdErrorCompletionCodeException
    {
        try
        {
            return ipmi.readSWFRU((byte) index);
        } catch (BMCCommandRequestException e)
        {
            throw new IPMICmdErrorCompletionCodeException(UNSPECIFIED_ERROR, e.getMessage());
        }
    }

    public byte[] getEncryptedProductKey(int index)
            throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException
    {
        if (index <= 0 || index >= 255)
        {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + index);
        }

        return readFru(index);
    }

    private void writeFru(int index, byte[] data) throws IPMICmdErrorCompletionCodeException
    {
        try
        {
            ipmi.writeSWFRU((byte) index, data);
        } catch (BMCCommandRequestException e)
        {
            throw new IPMICmdErrorCompletionCodeException(UNSPECIFIED_ERROR, e.getMessage());
        }
    }

    /**
     * Write the input product key to the FRU.
     * 
     * @param index
     *            The SWFRU index of product key.
     * @param key
     *            The encrypted input product key.
     * @throws InvalidSWFRUIndexException
     *             If the index parameter is invalid, this exception will be
     *             thrown.
     * @throws IPMICmdErrorCompletionCodeException
     *             This exception will be thrown when getting an error
     *             completion code in sending IPMI command.
     */
    public void setEncryptedProductKey(int index, byte[] key)
            throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException, BadPaddingException
    {
        this.setEncryptedProductKey(index, key, true);
    }

    /**
     * Write the input product key to the FRU.
     * 
     * @param index
     *            The SWFRU index of product key.
     * @param key
     *            The encrypted input product key.
     * @param checkDuplicateSWID
     *            Whether to reject a SWID that is already in the list.
     * @throws InvalidSWFRUIndexException
     *             If the index parameter is invalid, or the SWID is a
     *             duplicate, this exception will be thrown.
     * @throws IPMICmdErrorCompletionCodeException
     *             This exception will be thrown when getting an error
     *             completion code in sending IPMI command.
     */
    public void setEncryptedProductKey(int index, byte[] key, boolean checkDuplicateSWID)
            throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException, BadPaddingException
    {
        if (index <= 0 || index >= 255)
        {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + index);
        }

        try
        {
            String keyInStr = Base64.getMimeEncoder().encodeToString(key);
            ProductKey sKey = ProductKey.parseByteArray(
                    AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), getMacAddress(), keyInStr));

            if (checkDuplicateSWID)
            {
                for (int i = 0; i < 255; i++)
                {
                    if (productKeyList[i] == sKey.getSWID())
                    {
                        throw new InvalidSWFRUIndexException("Duplicate SWID[" + sKey.getSWID() + "] at index " + i + "!");
                    }
                }
            }

            // Update the productKeyList, but not writing to SW FRU in this
            // function.
            productKeyList[index] = sKey.getSWID();

            // Update the SWID
            String cmd = "30 68 15 00 " + String.format("%02X", index) + " 00 "
                    + String.format("%02X", sKey.getSWID());
            IPMIMessage rsp = ipmi.sendOEMCommandEx(cmd);
            if (rsp.completionCode != 0x00)
            {
                throw new IPMICmdErrorCompletionCodeException(rsp.completionCode,
                        "Has problem in writing the SWID (" + sKey.getSWID() + ") at index " + index + ". IPMI Cmd Completion Code:"
                                + String.format("%02X", rsp.completionCode));
            }
        } catch (InvalidProductKeyFormatException e)
        {
            e.printStackTrace();
        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        } catch (InvalidMacAddressFormatException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        // Write the whole MFI data.
        writeFru(index, key);
    }

    /**
     * Delete the product-key
     * 
     * @param index
     *            The index of the product key.
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     */
    public void clearProductKey(int index) throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException
    {
        if (index <= 0 || index >= 255)
        {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + index);
        }

        byte[] key = new byte[256];

        // Write the whole MFI data.
        writeFru(index, key);

        // Mark the SWID at this index as deleted (0xFF).
        String cmd = "30 68 15 00 " + String.format("%02X", index) + " 00 FF";

        IPMIMessage rsp = ipmi.sendOEMCommandEx(cmd);
        if (rsp.completionCode != 0x00)
        {
            throw new IPMICmdErrorCompletionCodeException(rsp.completionCode,
                    "Has problem in writing the SWID (FF) at index " + index + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", rsp.completionCode));
        }

        /* Update the product list. */
        productKeyList[index] = (byte) 0xFF;
    }

    /**
     * Activate the input product-key in the IPMI.
     * 
     * @param key
     *            The encrypted product key.
     * @throws InvalidSWFRUIndexException
     *             This exception will be thrown, if no free SW FRU index is
     *             left.
     * @throws IPMICmdErrorCompletionCodeException
     *             This exception will be thrown when getting an error
     *             completion code in sending IPMI command.
     */
    public final void activateProductKey(byte[] key) throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException, BadPaddingException
    {
        // Index 0 holds the SWID list, so product keys start at index 1.
        for (int i = 1; i < 255; i++)
        {
            if (productKeyList[i] == (byte) 0xFF)
            {
                logger.debug("({}) findNextSWFRUIndex() returns {}", bmcIp, i);
                setEncryptedProductKey(i, key);
                return;
            }
        }

        throw new InvalidSWFRUIndexException("Can not find an available space to activate a product key!");
    }
}
