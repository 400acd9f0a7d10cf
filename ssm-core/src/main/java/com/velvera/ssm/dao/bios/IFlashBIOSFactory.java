package com.velvera.ssm.dao.bios;

import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashOption;

import java.io.Serializable;

/* used for IFlashBIOS */
public interface IFlashBIOSFactory extends Serializable {
    /**
     * The factory is Serializable, so implementations need serializable fields.
     */
    /**
     * Implementations override this form or the one with a flash option (or both); each form
     * falls back on the other.
     */
    public default IFlashBIOS createFlashBIOS() {
        try {
            return createFlashBIOS(null);
        } catch (CreateFlashBIOSException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Chooses the flash for the given option (the ROM file and BMC account; may be null when only
     * the platform matters).
     */
    public default IFlashBIOS createFlashBIOS(FlashOption option) throws CreateFlashBIOSException {
        return createFlashBIOS();
    }
}
