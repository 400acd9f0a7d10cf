/*
 * Checks a new address for the default firmware repository and, if it passes, writes it into the
 * stored default repository record. execute first runs verifyInput, which rejects a null or empty
 * address with AddressRequiredException. It then parses the address as a URL and URI and checks
 * the host, throwing InvalidAddressException on any failure. Only after that does it load the
 * default repository from FwRepoRepository, set the address and save it.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.AddressRequiredException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.InvalidAddressException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryInput;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryOutput;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateDefaultFwRepoRepositoryInteractorImpl implements UpdateDefaultFwRepoRepositoryInteractor {

    private static Logger  logger = LoggerFactory.getLogger(UpdateDefaultFwRepoRepositoryInteractorImpl.class);
    private final FwRepoRepository fwRepoRepository;

    public UpdateDefaultFwRepoRepositoryInteractorImpl(FwRepoRepository fwRepoRepository) {
        this.fwRepoRepository = fwRepoRepository;
    }

    @Override
    public void execute(UpdateDefaultFwRepoRepositoryInput input, UpdateDefaultFwRepoRepositoryOutput output)
            throws UpdateDefaultFwRepoRepositoryException {
        // Validation runs before the repository is read, so any exception here means nothing is
        // loaded or saved; the output argument is not touched.
        String address = verifyInput(input);

        // The existing default record is fetched and only its address is changed before the same
        // object is handed back to be saved.
        FwRepository repo = fwRepoRepository.getDefaultFwRepository();
        repo.setAddress(address);
        fwRepoRepository.saveDefaultFwRepository(repo);
    }

    private String verifyInput(UpdateDefaultFwRepoRepositoryInput input) throws UpdateDefaultFwRepoRepositoryException {
        String address = input.getAddress();

        // The emptiness check must run first so a blank address is reported as missing rather than
        // as an invalid URL.
        checkIsEmptyUrl(address);
        checkIsValidUrl(address);

        return address;
    }

    private void checkIsEmptyUrl(String address) throws AddressRequiredException {

        if (Strings.isNullOrEmpty(address)) {
            throw new AddressRequiredException(Arrays.asList("Address"));
        }
    }

    /**
     * The parse has two stages: new URL needs a protocol it recognises, such as http, and toURI
     * also rejects characters a URI cannot hold, such as an unencoded space.
     */
    private void checkIsValidUrl(String address) throws InvalidAddressException {

        URI uri = null;

        try {
            URL url = new URL(address);
            uri = url.toURI();
        } catch (MalformedURLException | URISyntaxException ex) {
            logger.warn("Address {} is invalid, error: {}", address, ex.getMessage());
            throw new InvalidAddressException(Arrays.asList("Address"));
        }

        // A URL like file:/tmp/x parses, but it has no host, so host is null and is rejected
        // below.
        String host = uri.getHost();

        if (Strings.isNullOrEmpty(host)) {
            logger.warn("Address hostname {} is invalid, address: {}",host,address);
            throw new InvalidAddressException(Arrays.asList("Address"));
        }

        if (isIpEscape(host)) { //Remove the escaping characters around of ipv6 address.
            host =  removeIpEscape(host);
        }

        // The predicate receives only the bare host, without the scheme, port or path.
        ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();

        if (!predicate.test(host)) {
            logger.warn("Address hostname {} is invalid, address: {}",host,address);
            throw new InvalidAddressException(Arrays.asList("Address"));
        }

    }

    /**
     * Matches only when the whole host is wrapped in square brackets, as an IPv6 literal is in URI
     * form; the pattern is compiled again on each call.
     */
    private boolean isIpEscape(String host) {
        final Pattern pattern = Pattern.compile("\\[.*\\]");
        return pattern.matcher(host).matches();
    }

    /**
     * Removes every bracket anywhere in the string; isIpEscape has already confirmed that they
     * surround the host.
     */
    private String removeIpEscape(String host) {
        return host.replace("[", "").replace("]", "");
    }

}
