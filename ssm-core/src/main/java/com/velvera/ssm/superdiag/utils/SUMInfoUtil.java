/*
 * Builds a display string for the SUM tool by reading its release note under the SSM home and
 * extracting the version and release date with regular expressions, returning an empty string when
 * anything fails.
 */
package com.velvera.ssm.superdiag.utils;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMInfoUtil {
    private static Logger logger = LoggerFactory.getLogger(SUMInfoUtil.class);

    public static String getSUMVersion(){
        String strVersion = "";
        String sumReleaseFile = SsmHomeUtil.getPath("shared/sum/sum/ReleaseNote.txt");
        try {
            String txtOut = FileUtil.getContent(new File(sumReleaseFile));
            // Each pattern needs a newline after the value, and group 2 captures the text after
            // the label, so the line "Software Release Version: V" yields "V".
            Pattern patternVersion   = Pattern.compile("(Software Release Version: )(.*)\n");
            Pattern patternReleaseDate = Pattern.compile("(Release Date: )(.*)\n");
            Matcher mVersion = patternVersion.matcher(txtOut);
            Matcher mReleaseDate = patternReleaseDate.matcher(txtOut);

            StringBuffer sb =  new StringBuffer();
            if(mVersion.find()){
                sb.append(mVersion.group(2));
            }
            // The date is added separately from the version, so a version plus a date gives "V
            // (D)", while a date alone gives " (D)" with a leading space.
            if(mReleaseDate.find()){
                sb.append(" (").append(mReleaseDate.group(2)).append(")");
            }
            strVersion = sb.toString();
        } catch (Exception ex) {
            // A missing or unreadable file is only logged, and the empty default string is
            // returned.
            logger.warn("", ex);
        }
        return strVersion;
    }

}
