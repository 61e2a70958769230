package pru.util;

import com.google.common.collect.Range;

import java.util.Calendar;

/**
 * Shared validation constants. Only the fields whose values are regexes can be used as regexes.
 */
public interface Pattern {
    String MOBNO_PATTERN = "[a-zA-Z0-9_-]+";
    String UNAME_PATTERN = "[a-zA-Z0-9_-]+";
    /**
     * Any one to eight characters, except line breaks.
     */
    String PWD_PATTERN = "^.{1,8}$";
    String IPADDRESS_PATTERN = "Patterns.IP_ADDRESS";
    String TELEPHONE_PATTERN = "RegexTemplate.TELEPHONE";
    String EMAIL_PATTERN = "Patterns.EMAIL_ADDRESS";
    // Range of years from 1900 to the current year
    Range<Integer> YEAR_RANGE_PATTERN = Range.closed(1900, Calendar.getInstance().get(Calendar.YEAR));
    // Password of six or more characters with at least one digit, one letter
    // and one punctuation mark
    String CHNG_PWD_PATTERN = "^.*(?=.{6,})(?=.*\\d)(?=.*[a-zA-Z])(?=.*[@#$%^&+=\\-_()!~`]).*$";
}
