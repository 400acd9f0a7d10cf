/*
 * Keeps a password map entry Base64-encoded and does not hand the stored text back to the form.
 */
package com.velvera.ssm.web.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class PasswordBase64MapModel extends MapModel<String>
{
    private static final long serialVersionUID = 1L;

    public PasswordBase64MapModel(Map<Object, Object> aMap, Object aKey)
    {

        super(aMap, aKey);
    }

    @Override
    public String getObject()
    {
        // Returns "" when no entry is stored and null when one is, so the field shows empty either
        // way and the encoded password is not read here.
        if(super.getObject() == null)
        {
            return "";
        }

        return null;
    }

    @Override
    public void setObject(String aValue)
    {
        if(aValue != null)
        {
            // Non-null input is stored Base64-encoded, for example "abc" as "YWJj". Null is
            // ignored, leaving the stored entry unchanged.
            Base64.Encoder encoder = Base64.getEncoder();

            String result = new String(encoder.encode(aValue.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            super.setObject(result);
        }
    }
}
