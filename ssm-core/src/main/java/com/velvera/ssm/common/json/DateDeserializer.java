package com.velvera.ssm.common.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a Date written by JacksonUtil ("MMM d, yyyy, hh:mm:ss aaa", English), the same text without
 * the comma after the year, or a number of epoch milliseconds.
 */
class DateDeserializer extends JsonDeserializer<Date> {

    private static final String[] DATE_PATTERNS = new String[] {
            "MMM d, yyyy, hh:mm:ss aaa",
            "MMM d, yyyy hh:mm:ss aaa"
    };

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        if (jsonParser.currentToken() == JsonToken.VALUE_NUMBER_INT) {
            return new Date(jsonParser.getLongValue());
        }
        String date = jsonParser.getText();
        // SimpleDateFormat is not thread-safe and the mapper is shared, so each call makes its own.
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new JsonParseException(jsonParser, "Fail to parse the date format: " + date);
    }
}
