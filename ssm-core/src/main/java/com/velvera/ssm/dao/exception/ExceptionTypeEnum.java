/*
 * Categories for DAOCheckException, each pairing a short name with a numeric code. The static
 * lookups map a code or a name back to its constant and return null when nothing matches.
 */
package com.velvera.ssm.dao.exception;

public enum ExceptionTypeEnum {

        ObjectNotFound ("ObjectNotFound", 1),
        Unknown ("Unknown", 100);
                
        private final int mValue;
        private final String mShortname;

        ExceptionTypeEnum (String shortname, int value)
        {
                this.mShortname = shortname;
                this.mValue = value;
        }

        public int getValue ()
        {
                return this.mValue;
        }

        public String getName()
        {
                return this.mShortname;
        }

        /**
         * Scans the constants in order and stops at the first match, so valueOf(1) gives
         * ObjectNotFound and valueOf(2) gives null. It overloads, and does not replace, the
         * built-in valueOf(String).
         */
        public static ExceptionTypeEnum valueOf (int value)
        {
                ExceptionTypeEnum result = null;

                ExceptionTypeEnum[] values = ExceptionTypeEnum.values();

                for (ExceptionTypeEnum e: values)
                {
                        if (e.getValue() == value)
                        {
                                result = e;
                                break;
                        }
                }
                
                return result;
        }

        /**
         * Matches the short name exactly and case-sensitively, so parseString("unknown") returns
         * null. A null argument also returns null, since equals(null) is false.
         */
        public static ExceptionTypeEnum parseString(String value)
        {
                ExceptionTypeEnum result = null;

                ExceptionTypeEnum[] values = ExceptionTypeEnum.values();

                for (ExceptionTypeEnum e: values)
                {
                        if (e.getName().equals(value))
                        {
                                result = e;
                                break;
                        }
                }

                return result;
        }
}
