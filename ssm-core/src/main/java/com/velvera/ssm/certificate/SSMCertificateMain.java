/*
 * Parses command-line arguments with Apache Commons CLI and, when -c is given, builds the server
 * and agent keystores into a chosen or current directory. main checks for empty arguments and help
 * flags first, then parses against getOptions, configures an SSMKeyStore and calls
 * buildSSMKeyStore. Parse and I/O errors only print their message, while any other exception
 * prints usage and exits with status 1.
 */
package com.velvera.ssm.certificate;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * The Class SSMCertificateMain.
 * This command-line tool manages a keystore and certificates.
 */
public class SSMCertificateMain {
    
    /**
     * The main method.
     *
     * @param aArgs the arguments
     */
    public static void main(String[] aArgs) {
        // Handle System Argument not a value
        if (aArgs.length == 0) {
            // printHelp calls System.exit, so the return after it is never reached.
            printHelp();
            return;
        }

        // Handle System.help Argument
        for (String arg : aArgs) {
            // Help is checked before parsing because -c is required, so parsing "-h" alone would
            // fail with a missing-option error; only exact "-h" or "-help" match, not "--help".
            if (arg.matches("^-h$|^-help$")) {
                printHelp();
                return;
            }
        }

        CommandLineParser parser = new PosixParser();
        try {

            // Throws a ParseException when -c is absent, which the first catch prints.
            CommandLine line = parser.parse(getOptions(), aArgs);
            if (line.hasOption("c")) {
                SSMKeyStore ks = new SSMKeyStore();

                if (line.hasOption("d")) {
                    File file = new File(line.getOptionValue("d"));
                    // A nonexistent path or a regular file is rejected, and the IOException
                    // message is printed without building anything.
                    if (!file.isDirectory()) {
                        throw new IOException("Invalid Directory:" + line.getOptionValue("d"));
                    } else {
                        ks.setOutputDirectory(file.getPath());
                    }
                } else {
                    ks.setOutputDirectory(System.getProperty("user.dir"));
                }

                ks.setServerPassword("poiuytre");
                // Without -ap, the keystore keeps the agent password it was created with.
                if (line.hasOption("ap")) {
                    ks.setAgentPassword(line.getOptionValue("ap"));
                }

                ks.buildSSMKeyStore();
                System.out.println("The certificate was created in " + ks.getOutputDirectory() + ISSMCertificateDefinition.SSM_CER_FILE);

            }

        } catch (IOException | ParseException exp) {
            System.out.println(exp.getMessage());
        } catch (Exception ex) {
            System.err.println(ex);
            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("ssmkeytool", getOptions());
            System.exit(1);
        }

    }

    /**
     * Prints the help and exits.
     */
    private static void printHelp() {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("ssmkeytool", getOptions(),true);
        // Exits with status 2, unlike the status 1 used for unexpected errors.
        System.exit(2);
    }
    
    /**
     * Get the command line options.
     *
     * @return the command line options
     */
    public static Options getOptions() {

        Options options = new Options();

        // -h|-help: Usage Information
        options.addOption("h", "help", false, "Help");

        // -d|-directory: Output Directory
        options.addOption("d", "directory", true, "Output Directory");

        // -c|-create: Create the keystore and certificates
        Option c = new Option("c", "create", false, "Create keystore for Server and Agent");
        // Marking -c required makes parsing fail whenever it is missing.
        c.setRequired(true);
        options.addOption(c);
        
        // -ap|-agentpwd: Set the password for Agent.auth
        options.addOption("ap", "agentpwd", true, "Set password for Agent");

        return options;
    }    

}
