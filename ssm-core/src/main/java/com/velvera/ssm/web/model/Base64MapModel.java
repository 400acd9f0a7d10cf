/*
 * Keeps a map entry Base64-encoded while the component bound to this model works with plain text.
 * Reads decode the stored string to UTF-8 text, and writes encode the given text the same way
 * before MapModel stores it.
 */
package com.velvera.ssm.web.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 *
 * When get() this value, used Base64 decode value.
 * when save() this value, used Base64 encode value.
 *
 */
public class Base64MapModel extends MapModel<String>
{
    private static final long serialVersionUID = 1L;

    public Base64MapModel(Map<Object, Object> aMap, Object aKey)
    {
        super(aMap, aKey);

    }

    @Override
    public String getObject()
    {
        // A missing entry reads as an empty string rather than null. A stored value that is not
        // valid Base64 makes the decoder throw IllegalArgumentException.
        if(super.getObject() == null)
        {
            return "";
        }

        Base64.Decoder decoder = Base64.getDecoder();
        String source = super.getObject();
        byte[] bytes = decoder.decode(source);

        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void setObject(String aValue)
    {
        if(aValue != null)
        {
            Base64.Encoder encoder = Base64.getEncoder();

            // For example "abc" is stored as "YWJj". Base64 output is ASCII, so turning the
            // encoded bytes back into a UTF-8 string leaves them unchanged.
            String result = new String(encoder.encode(aValue.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            super.setObject(result);
        }
        else
        {
            // MapModel stores null as an empty string, and that later decodes back to "".
            super.setObject(aValue);
        }
    }
}
