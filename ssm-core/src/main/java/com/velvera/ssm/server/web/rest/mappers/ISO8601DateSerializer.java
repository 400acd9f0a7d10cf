package com.velvera.ssm.server.web.rest.mappers;

import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Writes dates as ISO 8601 date-times in UTC with milliseconds (e.g. 2020-01-31T08:00:00.000Z),
 * the form the REST API also parses for its since/until parameters.
 */
public class ISO8601DateSerializer extends JsonSerializer<Date> {

    private static final DateTimeFormatter FORMATTER = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC);

    @Override
    public void serialize(Date aDate, JsonGenerator aGen, SerializerProvider aProvider) throws IOException {
        aGen.writeString(convert(aDate));
    }

    public static String convert(Date aDate) {
        return convert(aDate, 0);
    }

    /**
     * The date moved by the given number of milliseconds, as ISO 8601 text. Time paging moves the
     * boundary by one millisecond so the boundary element is not listed twice. A null date gives
     * null.
     */
    public static String convert(Date aDate, int aOffsetMillis) {
        if (aDate == null) {
            return null;
        }
        return FORMATTER.print(new DateTime(aDate.getTime() + aOffsetMillis));
    }
}
