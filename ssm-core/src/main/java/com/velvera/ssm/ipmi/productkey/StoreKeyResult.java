/*
 * Collects the outcome of storing product keys: the license names activated, the errors and
 * message kept by Result, and a flag telling whether any work was attempted. Partial results are
 * combined through merge, which skips results never marked executed and gathers names, errors and
 * messages from the rest, setting CRITICAL status when an item reports failure. getMessage then
 * joins a generated success line with the inner message.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.common.Result;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreKeyResult extends Result {
    private static final long serialVersionUID = 1L;
    /**
     * False only for a result from the no-argument constructor that nothing has touched since;
     * setExecuted, addLicenseName, addErrors and the exception constructor all set it.
     */
    private boolean isExecuted;
    private List<String> licenseNames;
    public static final String MSG_SUCCCESS_KEYS = "Activate %s successfully.";
    public StoreKeyResult() {

        this.isExecuted = false;
        this.licenseNames = new ArrayList<>();
    }

    /**
     * Marks the result executed even when called with no exceptions.
     */
    public StoreKeyResult(Exception... exception) {
        super(exception);
        this.licenseNames = new ArrayList<>();
        this.isExecuted = true;
    }

    public StoreKeyResult setExecuted() {
        this.isExecuted = true;
        return this;
    }

    public boolean isExecuted() {
        return isExecuted;
    }

    public List<String> getLicenseNames() {
        // Returns a copy, so callers cannot change the stored names.
        return new ArrayList<>(licenseNames);
    }

    public StoreKeyResult addLicenseName(String licenseName) {
        // A null name is ignored and does not mark the result executed.
        if (licenseName == null) {
            return this;
        }
        licenseNames.add(licenseName);
        this.isExecuted = true;
        return this;
    }

    /**
     * Merge input parameter's StoreKeyResult to the new StoreKeyResult.
     */
    public static StoreKeyResult merge(StoreKeyResult... results) {
        StoreKeyResult result = new StoreKeyResult();
        for (StoreKeyResult item : results) {
            // Unexecuted items add nothing, not even their status.
            if (item.isExecuted) {
                result.isExecuted = true;
                result.licenseNames.addAll(item.licenseNames);

                List<Exception> errors = item.getErrors();
                if (errors.size() > 0) {
                    result.addErrors(errors);
                }

                // allow multiple customer message.
                if (errors.size() == 0 && item.getInnerMessage().length() > 0) {
                    result.appendMessage(item.getInnerMessage().toString());
                }

                if (item.isFail()) {
                    result.setStatus(ExitCodeEnum.CRITICAL);
                }
            }
        }

        return result;
    }

    @Override
    public <T extends Result> T addErrors(Collection<Exception> collection) {
        // Setting the flag here lets merge keep results that hold only errors.
        this.isExecuted = true;
        return super.addErrors(collection);
    }

    @Override
    public String getMessage() {
        StringBuffer buffer = new StringBuffer();
        if (licenseNames.size() > 0) {
            buffer.append(getSuccessMessage());
        }

        // The parent's message is added only when the inner message is non-empty, on a new line if
        // a success line came first.
        if (getInnerMessage().length() > 0) {
            if (buffer.length() > 0) {
                buffer.append("\n");
            }

            buffer.append(super.getMessage());
        }

        return buffer.toString();
    }

    private String getSuccessMessage() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.join(", ", licenseNames));

        // For names A and B this gives "A, B keys", so the message reads "Activate A, B keys
        // successfully."; a single name A gives "Activate A key successfully."
        buffer.append(" key");
        if (licenseNames.size() > 1) {
            buffer.append("s");
        }
        return String.format(MSG_SUCCCESS_KEYS, buffer.toString());
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        if (licenseNames.size() > 0) {
            buffer.append(System.lineSeparator()).append("licenseNames=").append(licenseNames);
        }
        return buffer.toString();
    }
}
