/*
 * Per-scheme summary for one investor and folio, with amounts, returns and links held as strings.
 * Three monetary getters pass their values through AppHeart.convertINR on read. It extends
 * AbstractSummary but declares its own clientCode and overrides both accessors to use it. As a
 * result, equals, hashCode and getFilteredScheme see the value set through this class.
 */
package pru.cd.model;

import pru.util.AppHeart;

public class Scheme extends AbstractSummary {
    private String investorName;
    private String schemeName;
    private String folioNo;
    private String nature;
    private String amtInvest;
    private String currAmt;
    private String sOA;
    private String wegCAGR;
    private String retABS;
    private String schemeCode;
    private String uRL;
    private String divPaid;
    /**
     * Shadows the inherited field of the same name. Only getClientCode and setClientCode below
     * touch this one, so base-class code must go through the getter to see it.
     */
    private String clientCode;
    private String GLST;
    private String GLLT;

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getGLST() {
        return GLST;
    }

    public void setGLST(String GLST) {
        this.GLST = GLST;
    }

    public String getGLLT() {
        return GLLT;
    }

    public void setGLLT(String GLLT) {
        this.GLLT = GLLT;
    }

    @Override
    public String getClientCode() {
        return clientCode;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    public String getAmtInvest() {
        // Trimmed before conversion, unlike currAmt and divPaid, which are passed on as stored.
        return AppHeart.convertINR(amtInvest.trim());
    }

    public void setAmtInvest(String amtInvest) {
        this.amtInvest = amtInvest;
    }

    public String getCurrAmt() {
        return AppHeart.convertINR(currAmt);
    }

    public void setCurrAmt(String currAmt) {
        this.currAmt = currAmt;
    }

    /**
     * Return figures are left as raw strings with no numeric parsing.
     */
    public String getRetABS() {
        return retABS;
    }

    public void setRetABS(String retABS) {
        this.retABS = retABS;
    }

    public String getWegCAGR() {
        return wegCAGR;
    }

    public void setWegCAGR(String wegCAGR) {
        this.wegCAGR = wegCAGR;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    /**
     * Returns the link text exactly as set, with no checking of its form.
     */
    public String getURL() {
        return uRL;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }

    public String getSOA() {
        return sOA;
    }

    public void setSOA(String sOA) {
        this.sOA = sOA;
    }

    public String getDivPaid() {
        return AppHeart.convertINR(divPaid);
    }

    public void setDivPaid(String divPaid) {
        this.divPaid = divPaid;
    }

    /**
     * Writes Scheme's own field, not the inherited one.
     */
    @Override
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;

    }


}
