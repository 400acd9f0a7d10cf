package com.velvera.ssm.dao.bios;

import java.io.Serializable;

/* used for IFlashBIOS */
public interface IFlashBIOSFactory extends Serializable {
    /**
     * The factory is Serializable, so implementations need serializable fields.
     */
    public IFlashBIOS createFlashBIOS();
}
