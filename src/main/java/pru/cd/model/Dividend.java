/*
 * Plain holder for one dividend record: investor, scheme, folio and client identifiers plus
 * reinvested, paid-out and total dividend amounts. All are kept as strings and returned exactly as
 * set. Unlike Scheme it does not extend AbstractSummary, so its client code plays no part in that
 * class's equality or filtering.
 */
package pru.cd.model;

public class Dividend {
    /**
     * None of the getters convert or trim, so a null stored here is returned as null.
     */
    private String investorName;
    private String schemeName;
    private String folioNo;
    private String totalReinvest;

    /**
     * The total dividend accessors come before their field's declaration, which Java allows; the
     * field sits with the others below.
     */
    public String getTotDividend() {
        return totDividend;
    }

    public void setTotDividend(String totDividend) {
        this.totDividend = totDividend;
    }

    private String totalPayout;
    private String totDividend;
    private String clientCode;
    private String schemeCode;
    private String reInvestUnit;

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    public String getTotalReinvest() {
        return totalReinvest;
    }

    public void setTotalReinvest(String totalReinvest) {
        this.totalReinvest = totalReinvest;
    }

    public String getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(String totalPayout) {
        this.totalPayout = totalPayout;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public String getReInvestUnit() {
        return reInvestUnit;
    }

    public void setReInvestUnit(String reInvestUnit) {
        this.reInvestUnit = reInvestUnit;
    }

}
