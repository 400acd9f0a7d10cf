package com.velvera.ssm.usecase.updatebmc;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

/**
 * UpdateBmcOutput is output data passing to presenter.
 *
 */
public class UpdateBmcOutput extends CreateTaskOutput {

    /**
     * Fixed so the serialized form stays compatible while the class adds no fields.
     */
    private static final long serialVersionUID = 1L;

}
