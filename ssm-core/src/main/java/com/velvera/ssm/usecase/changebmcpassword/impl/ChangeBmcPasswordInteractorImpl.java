/*
 * Changes a host's BMC password after checking the request in a fixed order. The host id must
 * parse as an integer, the host must exist and be a BMC type, and the password must pass length,
 * character-class and user-name checks. Each check throws its own ChangeBmcPasswordException
 * subclass, so the first failure stops the run before any update is sent. The DAO then stores the
 * password, and a failed Result becomes a base exception carrying its message. The output argument
 * is never written.
 */
package com.velvera.ssm.usecase.changebmcpassword.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.changebmcpassword.ArgumentRequiredException;
import com.velvera.ssm.usecase.changebmcpassword.CannotBeReverseOfUserNameException;
import com.velvera.ssm.usecase.changebmcpassword.CannotSameAsUserNameException;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordException;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordInput;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordInteractor;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordOutput;
import com.velvera.ssm.usecase.changebmcpassword.HostNotFoundException;
import com.velvera.ssm.usecase.changebmcpassword.IllegalHostTypeException;
import com.velvera.ssm.usecase.changebmcpassword.LengthBoundaryException;
import com.velvera.ssm.usecase.changebmcpassword.WeakPasswordException;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPasswordDao;

import java.util.Arrays;

public class ChangeBmcPasswordInteractorImpl implements ChangeBmcPasswordInteractor {
    /**
     * Field name placed in the argument list of each password-validation exception thrown here.
     */
    private final static String PASSWORD = "password";
    private final ChangeBMCPasswordDao changeBMCPasswordDao;
    private final HostsRepository hostsRepository;

    public ChangeBmcPasswordInteractorImpl(ChangeBMCPasswordDao changeBMCPasswordDao,
                                           HostsRepository hostsRepository) {
        this.changeBMCPasswordDao = changeBMCPasswordDao;
        this.hostsRepository = hostsRepository;
    }

    @Override
    public void execute(ChangeBmcPasswordInput input, ChangeBmcPasswordOutput output) throws ChangeBmcPasswordException {
        // Rejects an id that Converter cannot turn into an integer before it reaches
        // Integer.valueOf in the lookup.
        verifyHostObjId(input.getHostObjId());
        SsmViewHostdetail host = hostsRepository.findByHostObjectId(Integer.valueOf(input.getHostObjId()));
        checkHost(host);
        // Runs after checkHost because the rules compare against the host's IPMI id, and host is
        // known to be non-null here.
        verifyPassword(input.getPassword(), host.getIpmiId());
        final Result result = changeBMCPasswordDao.updatePassword(Integer.valueOf(input.getHostObjId()), input.getPassword());
        // On a failed Result the Result's message becomes the base exception. On success the
        // method simply returns.
        if (result.isFail()) {
            throw new ChangeBmcPasswordException(result.getMessage());
        }
    }

    private void verifyHostObjId(String hostObjId) throws HostNotFoundException {
        if (Converter.toInteger(hostObjId) == null) {
            throw new HostNotFoundException();
        }
    }

    private void verifyPassword(String password, String bmcId) throws ChangeBmcPasswordException {
        // Must come first: the checks below call length and toCharArray on the password.
        if (password == null) {
            throw new ArgumentRequiredException(Arrays.asList(PASSWORD));
        }
        checkPasswordLength(password);
        checkPasswordPolicy(password);
        checkPasswordCannotSameAsUserName(password, bmcId);
        checkPasswordCannotReverseOfUserName(password, bmcId);
    }

    private void checkPasswordCannotSameAsUserName(String password, String bmcId) throws CannotSameAsUserNameException{
        // Exact, case-sensitive match: id Admin@123 rejects Admin@123 but not admin@123.
        if (bmcId.equals(password)) {
            throw new CannotSameAsUserNameException(Arrays.asList(PASSWORD));
        }
    }

    private void checkPasswordCannotReverseOfUserName(String password, String bmcId) throws CannotBeReverseOfUserNameException{
        // Reverses the id and compares exactly. For id Admin@123, the password 321@nimdA passes
        // length and policy but is rejected here.
        if (new StringBuilder(bmcId).reverse().toString().equals(password)) {
            throw new CannotBeReverseOfUserNameException(Arrays.asList(PASSWORD));
        }
    }

    private void checkPasswordLength(String password) throws LengthBoundaryException {
        int len = password.length();
        // Bounds are inclusive: 8 and 20 characters pass, while 7 or 21 fail.
        if(len < 8 || len > 20) {
            throw new LengthBoundaryException(Arrays.asList(PASSWORD, "8", "20"));
        }
    }

    private boolean isIllegalChar(char charNum) {
        // Double quote, single quote and colon are refused even though they lie in the printable
        // range matched by isSpecialAlphabet.
        return charNum == '"' || charNum == '\'' || charNum == ':';
    }

    private boolean isNumberChar(char charNum) {
        return charNum >= '0' && charNum <= '9';
    }

    private boolean isUpperAlphabet(char charNum) {
        return charNum >= 'A' && charNum <= 'Z';
    }

    private boolean isLowerAlphabet(char charNum) {
        return charNum >= 'a' && charNum <= 'z';
    }

    private boolean isSpecialAlphabet(char charNum) {
        // Covers every printable ASCII character except space, including digits and letters. For
        // that reason checkPasswordPolicy tests it only after the digit and letter cases.
        return charNum >= '!' && charNum <= '~';
    }

    private void checkPasswordPolicy(String password) throws WeakPasswordException {
        char[] chars = password.toCharArray();
        boolean hasLowerAlphabet = false, hasUpperAlphabet = false,
                hasSpecialChar = false, hasNumber = false;
        for (char charNum : chars) {
            if (isNumberChar(charNum)) {
                hasNumber = true;
            } else if (isUpperAlphabet(charNum)) {
                hasUpperAlphabet = true;
            } else if (isLowerAlphabet(charNum)) {
                hasLowerAlphabet = true;
            } else if (isSpecialAlphabet(charNum) && !isIllegalChar(charNum)) {
                hasSpecialChar = true;
            } else {
                throw new WeakPasswordException(Arrays.asList(PASSWORD));
            }
        }

        // Counts how many of the four classes appear, and at least three are required. Passw0rd
        // has lower, upper and digit, giving 3 and passing. password1 gives 2 and fails.
        int matchPolicyCount = 0;
        if (hasLowerAlphabet) matchPolicyCount++;
        if (hasUpperAlphabet) matchPolicyCount++;
        if (hasSpecialChar) matchPolicyCount++;
        if (hasNumber) matchPolicyCount++;
        if(matchPolicyCount < 3){
            throw new WeakPasswordException(Arrays.asList(PASSWORD));
        }
    }

    private void checkHost(SsmViewHostdetail host) throws IllegalHostTypeException, HostNotFoundException {
        if (host == null) {
            throw new HostNotFoundException();
        }
        // The id recorded in the exception comes from the stored host rather than from the input
        // string.
        if (!HostTypeChecker.isBmcHostType(host)) {
            throw new IllegalHostTypeException(String.valueOf(host.getHostObjectId()));
        }
    }
 }
