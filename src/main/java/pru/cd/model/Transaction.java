/*
 * Holds one transaction row as plain Strings set field by field from the report reply. There is no
 * parsing or checking, so amounts, units and dates stay exactly as sent.
 */
package pru.cd.model;

/**
 * One transaction row, kept as the strings the report sends.
 */
public class Transaction {
    private String client;
    private String schemeName;
    private String folioNo;
    /**
     * tranDate keeps the date text as received; no date parsing or ordering happens in this class.
     */
    private String tranDate;
    private String tranType;
    /**
     * Amount and units stay text. Formatting such as AppHeart.convertINR parses them and returns
     * the input unchanged when it is not a number.
     */
    private String amount;
    private String units;
    private String trDate;
    private String clientId;
    private String schCode;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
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

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setTrDate(String trDate) {
        this.trDate = trDate;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSchCode(String schCode) {
        this.schCode = schCode;
    }
}
