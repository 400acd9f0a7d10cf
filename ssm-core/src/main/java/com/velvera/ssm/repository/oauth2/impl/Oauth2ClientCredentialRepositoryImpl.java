/*
 * Keeps OAuth2 client credentials in a properties file whose path is fixed at construction. Saving
 * reads the whole file, adds or overwrites the "<key>.key" and "<key>.secret" entries, and writes
 * the file back. findAll reads the same file and groups entries named "<consumer>.<field>" into
 * one credential per consumer.
 */
package com.velvera.ssm.repository.oauth2.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository;
import com.velvera.ssm.usecase.oauth2.Oauth2ClientCredential;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class Oauth2ClientCredentialRepositoryImpl implements Oauth2ClientCredentialRepository {
    private static final String PROPERTIES_FILE_NOT_FOUND = "properties file not found";
    private static final String SECRET_PROPERTY = ".secret";
    private static final String KEY_PROPERTY = ".key";
    private static final String SECRET = "secret";
    private static final String KEY = "key";
    /**
     * Escaped because String.split takes a regex; an unescaped "." matches every character and
     * would leave no tokens.
     */
    private static final String PERIOD = "\\.";
    /**
     * Only names with exactly one dot are used: "app.key" splits into "app" and "key" and is kept,
     * while "a.b.key" gives three tokens and is skipped.
     */
    private static final int TOKEN_SIZE = 2;
    private final String path;

    /**
     * The path is read once here, so later changes behind the provider are not picked up.
     */
    public Oauth2ClientCredentialRepositoryImpl(OAuth2CredentialsPathProvider callhomeDetailPathProvider) {
        path = callhomeDetailPathProvider.getPath();
    }

    @Override
    public void saveOauth2ClientCredential(Oauth2ClientCredential oauth2ClientCredential)
            throws Oauth2ClientCredentialException {
        final Properties properties = FileUtil.getProperties(path);
        // Fails with a NullPointerException carrying this message when no properties could be
        // loaded, before anything is written.
        Objects.requireNonNull(properties, PROPERTIES_FILE_NOT_FOUND);
        // The credential's key also serves as the consumer name, so a key "abc" is written as
        // abc.key=abc.
        properties.setProperty(StringUtil.apendStrings(oauth2ClientCredential.getKey(), KEY_PROPERTY),
                oauth2ClientCredential.getKey());
        properties.setProperty(StringUtil.apendStrings(oauth2ClientCredential.getKey(), SECRET_PROPERTY),
                oauth2ClientCredential.getSecret());
        // The IOException is wrapped so that callers deal only with the repository's own checked
        // exception.
        try {
            FileUtil.saveRemotePropertyValue(path, properties);
        } catch (IOException e) {
            throw new Oauth2ClientCredentialException(e);
        }
    }

    @Override
    public Map<String, Oauth2ClientCredential> findAll() {
        Map<String, Oauth2ClientCredential> clientCredentialMap = new HashMap<String, Oauth2ClientCredential>();
        Properties properties = FileUtil.getProperties(path);
        Objects.requireNonNull(properties);
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = entry.getKey().toString();
            String[] keyArr = key.split(PERIOD);
            if (keyArr.length != TOKEN_SIZE) {
                continue;
            }
            String consumerName = keyArr[0];
            // The credential is created the first time a consumer name appears, so its key and
            // secret entries fill the same object in whatever order they are read.
            clientCredentialMap.computeIfAbsent(consumerName, (String name) -> {
                return new Oauth2ClientCredential();
            });
            String field = keyArr[1];
            String value = entry.getValue().toString();
            // Other field names are ignored, but the consumer was already added above; a file with
            // only "app.url" yields an "app" credential with no key or secret.
            if (field.equals(KEY)) {
                clientCredentialMap.get(consumerName).setKey(value);
            }
            if (field.equals(SECRET)) {
                clientCredentialMap.get(consumerName).setSecret(value);
            }
        }
        return clientCredentialMap;
    }
}
