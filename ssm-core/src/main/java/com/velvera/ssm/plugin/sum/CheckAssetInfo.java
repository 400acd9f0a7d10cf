/*
 * Asset information check that hands "AssetInfo" to its base and runs the normal execution path in
 * debug mode.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;

public class CheckAssetInfo extends ExportFileWithLogCommand {

    public CheckAssetInfo() {
        super("AssetInfo");
    }

    @Override
    protected IPluginState debugCommand(String args, SUMContext aContext) {
        return executeCommand(args, aContext);
    }
}
