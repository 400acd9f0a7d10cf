/*
 * Rewrites BIOS configuration text line by line through a chain of states, to turn on one-time
 * HTTP boot and set its description and boot URI. Processing starts at the HTTP BOOT Configuration
 * menu. It then finds the Http Boot One Time setting, the next Input the description setting and
 * its first StringValue line, then the Boot URI setting and its first StringValue line. Each state
 * edits or watches for only its own line and passes every other line through. apply throws when
 * the input ends before the last state is reached, so no partial edit is returned. The state
 * singletons hold no data; per-call data lives in HttpBootContext, apart from the static isDelete
 * flag.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apply HttpBoot to a bios configuration file
 */
public class HttpBootHandler {
    private static Logger logger = LoggerFactory.getLogger(HttpBootHandler.class);
    /**
     * Package-visible so IPMIBiosConfig can check for the menu before applying; here it is matched
     * case-insensitively as a substring of a line.
     */
    static final String HTTP_BOOT_MENU = "<Menu name=\"HTTP BOOT Configuration\">";
    private static final String HTTP_BOOT_ONE_TIME_SETTING = "<Setting name=\"Http Boot One Time\"";
    private static final String INPUT_DESCRIPTION_SETTING = "<Setting name=\"Input the description\"";
    private static final String BOOT_URI_SETTING = "<Setting name=\"Boot URI\"";
    private static final String STRING_VALUE_TAG = "<StringValue>";
    private static final String SELECTED_OPTION_PATTERN = "selectedOption=\"([^\"]+)\"";
    /**
     * Non-greedy, so in <![CDATA[old]]></StringValue> only the CDATA section is replaced, and
     * several sections on one line are each replaced.
     */
    private static final String CDATA_PATTERN = "<!\\[CDATA\\[.*?\\]\\]>";
    private static final String ENABLE_HTTP_BOOT= "selectedOption=\"Enabled\"";

    /**
     * Static, so it is shared by all handler instances; each apply call overwrites it before the
     * states read it.
     */
    private static Boolean isDelete = false;

    public String apply(String configFileContent, String url, boolean isDelete){
        this.isDelete = isDelete;
        String[] lines = StringUtil.splitToLines(configFileContent);
        HttpBootContext context = new HttpBootContext(url);
        // Every line, edited or not, is kept in order, so the output has as many lines as the
        // input.
        for(String line : lines){
            context.handle(line);
        }
        // Any state other than EndState means a required line was never met; that state's message
        // names the step that failed.
        if(!(context.state instanceof EndState))
            throw new UnhandledException(context.state.getMessage());
        logger.info(context.state.getMessage());
        return context.getContent();
    }

    private static class HttpBootContext{
        /**
         * A new context always starts at InitState, so each apply restarts the search from the
         * menu.
         */
        private ApplyHttpBootState state = InitState.get();
        private List<String> lines;
        private String url = "";
        private String newline;

        public HttpBootContext(String url) {
            lines = new ArrayList<>();
            // Output lines are joined with the platform line separator.
            newline = System.getProperty("line.separator");
            this.url = url;
        }

        public void handle(String line) {
            lines.add(state.handle(this, line));
        }

        /**
         * Appends a separator after every line, including the last, so the result ends with one.
         */
        public String getContent() {
            StringBuilder sb = new StringBuilder();
            lines.forEach(line -> {
                sb.append(line).append(newline);
            });
            return sb.toString();
        }

        public void setState(ApplyHttpBootState state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }
    }

    private interface ApplyHttpBootState {
        /**
         * States that do not override handle, such as EndState, copy the line unchanged.
         */
        default String handle(HttpBootContext context, String line) {
            return line;
        };

        String getMessage();
    }

    private static class InitState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        /**
         * Lazily created; the state keeps no fields, so one instance serves every context.
         */
        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new InitState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            // The menu line itself is returned unchanged, and the next state starts with the
            // following line.
            if(StringUtils.containsIgnoreCase(line, HTTP_BOOT_MENU)){
                context.setState(EditHttpBootState.get());
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Search HTTP_BOOT_MENU fail in " + getClass().getSimpleName();
        }
    }

    private static class EditHttpBootState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new EditHttpBootState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            if(StringUtils.containsIgnoreCase(line, HTTP_BOOT_ONE_TIME_SETTING)){
                context.setState(SearchInputDescriptionState.get());
                // In delete mode the one-time setting keeps its current option; the description
                // and URI are still rewritten.
                if(isDelete) {
                    return line;
                }
                else {
                    // Replaces any quoted option on this line, e.g. selectedOption="Disabled"
                    // becomes selectedOption="Enabled".
                    return line.replaceAll(SELECTED_OPTION_PATTERN, ENABLE_HTTP_BOOT);
                }
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Apply HTTP_BOOT_ONE_TIME_SETTING fail in " + getClass().getSimpleName();
        }
    }

    private static class SearchInputDescriptionState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new SearchInputDescriptionState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            if(StringUtils.containsIgnoreCase(line, INPUT_DESCRIPTION_SETTING)){
                context.setState(InputDescriptionState.get());
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Search INPUT_DESCRIPTION_SETTING fail in " + getClass().getSimpleName();
        }
    }

    private static class InputDescriptionState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new InputDescriptionState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            // The first StringValue line after the description setting gets BOOT_DESCRIPTION_XML.
            // If that line has no CDATA section it stays unchanged, but the state still moves on.
            if(StringUtils.containsIgnoreCase(line, STRING_VALUE_TAG)) {
                context.setState(SearchBootURIState.get());
                return line.replaceAll(CDATA_PATTERN, BiosConfigConsts.BOOT_DESCRIPTION_XML);
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Apply INPUT_DESCRIPTION_SETTING STRING_VALUE_TAG fail in " + getClass().getSimpleName();
        }
    }

    private static class SearchBootURIState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new SearchBootURIState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            if(StringUtils.containsIgnoreCase(line, BOOT_URI_SETTING)){
                context.setState(InputBootURIState.get());
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Search BOOT_URI_SETTING fail in " + getClass().getSimpleName();
        }
    }

    private static class InputBootURIState implements  ApplyHttpBootState {
        private static ApplyHttpBootState instance = null;

        public static ApplyHttpBootState get(){
            if(instance == null){
                instance = new InputBootURIState();
            }
            return instance;
        }

        @Override
        public String handle(HttpBootContext context, String line) {
            if(StringUtils.containsIgnoreCase(line, STRING_VALUE_TAG)) {
                context.setState(EndState.get());
                return line.replaceAll(CDATA_PATTERN, Matcher.quoteReplacement(String.format("<![CDATA[%s]]>", context.getUrl())));
            }
            return line;
        }

        @Override
        public String getMessage() {
            return "Apply BOOT_URI_SETTING STRING_VALUE_TAG fail in " + getClass().getSimpleName();
        }
    }


    /**
     * Terminal state: it never changes state and copies the remaining lines unchanged. get()
     * returns a fresh instance, which the instanceof check in apply accepts.
     */
    private static class EndState implements ApplyHttpBootState {

        public static ApplyHttpBootState get(){
            return new EndState();
        }

        @Override
        public String getMessage() {
            return "Apply Http boot successfully.";
        }
    }
}
