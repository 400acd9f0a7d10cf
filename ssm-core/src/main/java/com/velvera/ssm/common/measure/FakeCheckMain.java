/*
 * Stands in for a check plugin: it sleeps for a partly random delay, prints the elapsed time and
 * returns a plugin state with exit code OK. It runs either through main, which exits with that
 * code, or as an embedded Java call.
 */
package com.velvera.ssm.common.measure;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Random;

public class FakeCheckMain implements IEmbeddedJava {
    private static Random random = new Random(System.currentTimeMillis());

    public static void main(String[] args) {
        System.exit(new FakeCheckMain().execute(args).getExitCode().getValue());
    }

    @Override
    public IPluginState execute(String[] args) {
        long start = System.currentTimeMillis();
        // Without options the delay is 0, 1 or 2 seconds.
        long delay = random.nextInt(3) * 1000L;
        if (args.length >= 2) {
            String option = args[0];
            String value = args[1];
            // Options are read only from the first two arguments; an unknown option keeps the
            // default delay, and a non-numeric value throws NumberFormatException.
            if (option.equals("-ms")) {
                long millis = Long.parseLong(value);
                // Adds 0 to 999 ms of jitter, so "-ms 500" sleeps between 500 and 1499 ms.
                delay = millis + random.nextInt(1000);
            } else if (option.equals("-s")) {
                long seconds = Long.parseLong(value);
                // Adds 0 to 4 whole seconds, so "-s 2" sleeps between 2 and 6 seconds.
                delay = (seconds + random.nextInt(5)) * 1000L;
            }
        }

        ThreadUtil.sleep(delay);

        String result = "Fake Check OK! (" + (System.currentTimeMillis() - start) + "ms)";
        IPluginState state = IPluginState.create(result);
        state.setExitCode(ExitCodeEnum.OK);
        System.out.println(result);
        return state;
    }
}
