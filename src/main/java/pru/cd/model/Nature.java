/*
 * Holds one row keyed by a nature and sub-nature, with AUM, total AUM, percentage, units and an
 * as-on date kept as text. Two getters reformat their values on read.
 */
package pru.cd.model;

import pru.util.AppHeart;

public class Nature {

    private String NATURE;
    private String AUM;
    private String TOTALAUM;
    private String PERC;
    private String UNITS;
    private String SUBNATURE;
    private String AsOnDate;

    public String getNATURE() {
        return NATURE;
    }

    public void setNATURE(String NATURE) {
        this.NATURE = NATURE;
    }

    public String getSUBNATURE() {
        return SUBNATURE;
    }

    public void setSUBNATURE(String SUBNATURE) {
        this.SUBNATURE = SUBNATURE;
    }

    public String getUNITS() {
        return UNITS;
    }

    public void setUNITS(String UNITS) {
        this.UNITS = UNITS;
    }

    public String getAUM() {
        return AUM;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public String getTOTALAUM() {
        // Whitespace is trimmed before AppHeart.convertINR, so padded values from the source are
        // accepted.
        return AppHeart.convertINR(TOTALAUM.trim());
    }

    public void setTOTALAUM(String TOTALAUM) {
        this.TOTALAUM = TOTALAUM;
    }

    public String getPERC() {

        // An exactly empty string yields "0". Otherwise the trimmed text is parsed and printed
        // with two decimals, so "7" becomes "7.00" and "12.5" becomes "12.50".
        return PERC.equals("") ? "0" : String.format("%.2f", Float.parseFloat(PERC.trim()));
    }

    public void setPERC(String PERC) {
        this.PERC = PERC;
    }

    public String getAsOnDate() {
        return AsOnDate;
    }

    public void setAsOnDate(String asOnDate) {
        AsOnDate = asOnDate;
    }
}
