package tw.com.aten.vstorage;

import tw.com.aten.bean.InfoRepository;

/**
 * Stand-in for the native virtual media (virtual storage) library of the BMC's remote console
 * client, which no registry serves. The real class loads a native library and logs in to the BMC
 * with it; no such library is present here, so loading fails and callers take their fallback
 * (the stunnel 1.1 path).
 */
public class VirtualStorage {

    public static boolean loadLibraryAndValidateUser(int stunnelVersion, InfoRepository info) {
        return false;
    }
}
