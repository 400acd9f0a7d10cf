/*
 * Contract for saving and reading back the list of acknowledged SEL records.
 */
package com.velvera.ssm.bmc.sel.ack;

import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

public interface AckedSELStore {

    void updateAckedSels(List<SELRecordBean> sels);

    List<SELRecordBean> getAckedSels();
}
