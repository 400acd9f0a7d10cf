/*
 * Sets the owner's executable flag on each listed file that exists and skips missing ones; undo
 * does nothing.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChmodCommand implements IUpdateCommand {
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);
    public void doCommand(UpdateContext context) throws IOException {
        logger.info("\nStarting changing files to executable mode...");
        for( String file: context.getChangeExecModeFiles() ) {
            File chmodFile = new File(file);
            if( chmodFile.exists() ) {
                // The boolean result is ignored, so a file whose mode cannot be changed raises no
                // error.
                chmodFile.setExecutable(true);
            }
        }
        logger.debug("\nEnding chmoding...");
    }

    public void undoCommand(UpdateContext context) throws Exception{
    }

}
