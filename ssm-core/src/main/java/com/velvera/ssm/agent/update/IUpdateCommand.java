/*
 * Pairs a do operation and an undo operation on a shared UpdateContext, and either one may throw
 * any Exception.
 */
package com.velvera.ssm.agent.update;

public interface IUpdateCommand {
    void doCommand(UpdateContext context)
        throws Exception;

    void undoCommand(UpdateContext context)
        throws Exception;
}
