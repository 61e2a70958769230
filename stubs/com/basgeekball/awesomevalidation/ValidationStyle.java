// Stand-in for com.basgeekball.awesomevalidation (AwesomeValidation), not the real library.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * Only BASIC here; the library also has COLORATION, UNDERLABEL and TEXT_INPUT_LAYOUT.
     */
    BASIC
}
