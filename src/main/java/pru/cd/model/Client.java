/*
 * Client-level summary holding the investor name and totals as strings. Its client code is stored
 * in the inherited field, so base-class equality and filtering read it.
 */
package pru.cd.model;

import pru.util.AppHeart;

public class Client extends AbstractSummary {
    private String mInvestorname;
    private String mTotalInvest;
    private String mTotalCurrAmt;

    public String getmInvestorname() {
        return mInvestorname;
    }

    public void setmInvestorname(String mInvestorname) {
        this.mInvestorname = mInvestorname;
    }

    public String getmTotalInvest() {
        return mTotalInvest;
    }

    public void setmTotalInvest(String mTotalInvest) {
        this.mTotalInvest = mTotalInvest;
    }

    /**
     * Only this amount passes through AppHeart.convertINR on read. The setter stores it raw, and
     * the other totals come back unchanged.
     */
    public String getmTotalCurrAmt() {
        return AppHeart.convertINR(mTotalCurrAmt);
    }

    public void setmTotalCurrAmt(String mTotalCurrAmt) {
        this.mTotalCurrAmt = mTotalCurrAmt;
    }

    @Override
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }


}
