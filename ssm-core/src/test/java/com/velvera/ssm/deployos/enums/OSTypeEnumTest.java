package com.velvera.ssm.deployos.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The OS type parsed from an ISO caption, as the deploy answer-file steps use it. */
class OSTypeEnumTest
{
    @Test
    void typeKeepsItsOwnCaptionWhenAnotherOsIsParsedLater()
    {
        OSTypeEnum rhel = OSTypeEnum.parseType("RHEL 8.4");
        OSTypeEnum.parseType("Ubuntu 20.04");

        assertEquals("RHEL-Server-8", rhel.getSubtype());
    }
}
