/*
 * Shared string constants for talking to the web service: base URLs, service method names and
 * request parameter keys. As interface fields they are implicitly public, static and final, so any
 * class can implement or reference the interface to use them. Editing a value changes exactly what
 * is sent over the wire.
 */
package pru.util;

public interface WS_URL_PARAMS {
    /**
     * A parameter key placed before the base URLs; it follows the P_ naming used by the keys
     * further down.
     */
    String P_USERID = "userID";
    /**
     * Ends in a slash so a method name constant below can be appended directly, giving the
     * Service.asmx/MethodName path form of ASP.NET web services.
     */
    String KEY_URL = "https://fund-portal.example/wservices4/PruCDServices.asmx/";
    /**
     * A separate page rather than a method under KEY_URL, so it is used as is.
     */
    String FILE_UPLOAD_URL = "https://fund-portal.example/wservices4/fileupload.aspx";
    /**
     * Constants without the P_ prefix are method names whose value equals the constant's own name,
     * so the name and the value read the same.
     */
    String NCD_CCDLoginForAppNew = "NCD_CCDLoginForAppNew";
    String NCD_ChangePassword = "NCD_ChangePassword";
    String NCD_CrashReport = "NCD_CrashReport";
    String NCD_GetClientDetailForgetPass = "NCD_GetClientDetailForgetPass";

    String NCD_QM_GetAMCByClientForApp = "NCD_QM_GetAMCByClientForApp";
    String NCD_QM_ListFolioByClFundForApp = "NCD_QM_ListFolioByClFundForApp";
    String GetSchemeSummaryForApp = "GetSchemeSummaryForApp";
    String GetSchemeSummary_OtherCodeForApp = "GetSchemeSummary_OtherCodeForApp";
    String GetClSummary_OtherCodeforApp = "GetClSummary_OtherCodeforApp";
    String NCD_GetSubGroupUpdatedCRM_PD = "NCD_GetSubGroupUpdatedCRM_PD";
    String NCD_GetClientUpdatedCRM = "NCD_GetClientUpdatedCRM";
    String NCD_DashboardSummary = "NCD_DashboardSummary";
    String NCD_GetSGByBrokerIdForApp = "NCD_GetSGByBrokerIdForApp";
    String NCD_GetCLBySGForApp = "NCD_GetCLBySGForApp";
    String NCD_GetClSummaryforApp = "NCD_GetClSummaryforApp";
    String NCD_SWPCalc_Checkfrommonth = "NCD_SWPCalc_Checkfrommonth";
    String NCD_GetSchemeSummaryForApp = "NCD_GetSchemeSummaryForApp";
    String NCD_ACC_ListAllFund = "NCD_ACC_ListAllFund";
    String NCD_GetValDateForApp = "NCD_GetValDateForApp";
    String NCD_GetInceptionDate = "NCD_GetInceptionDate";
    String NCD_ACC_SWPCalculator_selectForApp = "NCD_ACC_SWPCalculator_selectForApp";
    String NCD_ACC_SIPCalculator_selectForApp = "NCD_ACC_SIPCalculator_selectForApp";
    String NCD_ACC_GetMultCalcEqSchemesByNature = "NCD_ACC_GetMultCalcEqSchemesByNature";
    String NCD_GetAumRptForApp = "NCD_GetAumRptForApp";
    String NCD_GetTranRptForApp = "NCD_GetTranRptForApp";
    /*DIVIDEND INCOME STATEMENT*/
    String NCD_DivIncStatForApp = "NCD_DivIncStatForApp";
    String NCD_GetGLYear = "NCD_GetGLYear";
    /*GL for client */
    String NCD_GLCliForApp = "NCD_GLCliForApp";
    String NCD_GLDivHistoryForApp = "NCD_GLDivHistoryForApp";
    /*SUGGESTION */
    String NCD_CLSuggestion = "NCD_CLSuggestion";
    String PD_GetFBRegLinkForApp = "PD_GetFBRegLinkForApp";
    String NCD_QM_EQueryInsertCCDForApp = "NCD_QM_EQueryInsertCCDForApp";
    String NCD_QM_EQueryInsertDCDForApp = "NCD_QM_EQueryInsertDCDForApp";
    /*EXISTING QUERIES CCD*/
    String NCD_QM_EQuery_SelectCCDForApp = "NCD_QM_EQuery_SelectCCDForApp";
    /*FILE UPLOAD*/
    String NCD_GetInsDocUpload = "NCD_GetInsDocUpload";

    /*STRING PARAMS*/
    String P_PASSWORD = "password";
    String P_IOSTOKEN = "IOSToken";
    String P_LOGINID = "loginid";
    String P_ROLEID = "roleid";
    String P_FDATE = "fdate";
    String P_TDATE = "tdate";
    String P_YEARID = "yearid";
    String P_ROL_TYPE = "role_type";
    String P_PHONE = "phone";
    String P_AMC = "amc";
    String P_FOLIO = "foliono";
    String P_SCHEMEID = "schemeid";
    String P_FUNDID = "fundid";
    String P_TMONTH = "tmonth";
    String P_TYEAR = "tyear";
    String P_FMONTH = "fmonth";
    String P_NP = "np";
    String P_OP = "op";
    String P_EMAIL = "email";
    String P_OJOBID = "oJobID";
    String P_DIVTYPE = "divType";
    String P_OSFLAG = "OSFlag";
    String P_FYEAR = "fyear";
    String P_BROKERCID = "brokercid";
    String P_BROKERCODE = "brokercode";
    String P_CTYPE = "CTYPE";
    String P_OTYPE = "oType";
    String P_SUBGROUPID = "subgroupid";
    String P_BROKERID = "brokerid";
    String P_EID = "eid";
    String P_Type = "TYPE";
    String P_DESK = "desk";
    String P_ISCOMMUNICATION = "iscommunication";
    String P_OCLIENTCODE = "oClientCode";
    /**
     * Same value as P_OCLIENTCODE, so either constant sends the oClientCode key.
     */
    String P_CLIENTCODE = "oClientCode";
    String P_NATUREID = "natureid";
    String P_AMOUNT = "amount";
    String P_WITH_AMOUNT = "with_amount";
    String P_DAYS = "days";
    /**
     * Differs from P_CLIENTID only in letter case, so as string keys the two are not
     * interchangeable; the same holds for P_Type and P_TYPE.
     */
    String P_CLIENTId = "CLIENTID";
    String P_JOBID = "jobid";
    String P_CLIENTID = "clientid";
    /**
     * More method names are mixed in among the parameter keys from here on; they carry no P_
     * prefix.
     */
    String DeletePdf = "DeletePdf";
    String SaveCAMSFile = "SaveCAMSFile";
    String SaveSOAKarvy = "SaveSOAKarvy";
    String P_MODE = "mode";
    String P_TYPE = "type";
    String P_GROUPID = "groupid";
    String P_SCHEMECODE = "schemeCode";
    String P_REGID = "regId";
    String P_PKGNAME = "pkgName";
    /**
     * The last four are method names as well, not parameter keys.
     */
    String CheckValuationRun = "CheckValuationRun";
    String CheckLoginForFP_CD = "CheckLoginForFP_CD";
    String WPM_VersionCheckerGetNew = "WPM_VersionCheckerGetNew";
    String GETSOADetail = "GETSOADetail";
}
