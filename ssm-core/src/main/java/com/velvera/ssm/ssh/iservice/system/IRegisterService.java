package com.velvera.ssm.ssh.iservice.system;

import java.util.List;
import java.util.Map;

/**
 * Title : IRegisterService.
 *
 * Description : Register service of System().
 */
public interface IRegisterService {
    /**
     * Gets register TMs.
     * 
     * @return List<Map<String, String>>
     */
    List<Map<String, String>> getRegisterTMs();

    /**
     * Finds the TM by its address.
     * 
     * @param address
     *            the TM address.
     *            
     * @return Map<String, String>
     */
    Map<String, String> findTM(String address);

    /**
     * Whether to include this address.
     * 
     * @param address
     *            the TM address.
     *            
     * @return True : include
     *         False : not include
     */
    boolean containsAddress(String address);
}
