/*
 * Holds the signed-in user's profile and menu data in one process-wide instance, which the login
 * screen fills. getInstance lazily creates that instance under a lock, while getmInstance returns
 * whatever is stored, possibly null, and setmInstance can replace it. The setters store the given
 * list references directly, so the lists returned by the getters are the same objects the caller
 * passed in.
 */
package pru.cd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class USerSingleTon {
    /**
     * Null until getInstance or setmInstance runs.
     */
    private static USerSingleTon mInstance = null;
    /**
     * Unlike the other strings it has no default, so it stays null until setStr_UserName is
     * called.
     */
    private String str_UserName;
    /**
     * Public and assigned directly by the login reply handler with the raw menu array; it starts
     * empty.
     */
    public JSONArray sideDrawer = new JSONArray();
    /**
     * These start empty, so the getters return an empty list rather than null before login.
     */
    private List<String> arr_REPORTID = new ArrayList<>(), arr_REPORTNAME = new ArrayList<>(), arr_PARENTID = new ArrayList<>(), arr_REDIRECTURL = new ArrayList<>(), arr_IMAGEURL = new ArrayList<>();

    private String str_CLIENTNAME = "";
    private String str_BROKERCode = "";
    private String str_BrokerCID = "";
    private String str_Days = "";
    private String str_EMAIL = "";
    /**
     * Defaults before login: RESETPWD is "0", the three RM fields are "-", and the rest are empty.
     */
    private String str_RESETPWD = "0";
    private String str_RoleId = "";
    private String str_RMNAME ="-", str_RMMOBILE="-", str_RMEMAIL="-";

    /**
     * Returns the stored instance without creating one, unlike getInstance.
     */
    public static USerSingleTon getmInstance() {
        return mInstance;
    }

    /**
     * Replaces the shared instance, so getInstance then returns this object; passing null makes
     * the next getInstance call build a fresh default one.
     */
    public static void setmInstance(USerSingleTon mInstance) {
        USerSingleTon.mInstance = mInstance;
    }

    public String getStr_RMNAME() {
        return str_RMNAME;
    }

    public void setStr_RMNAME(String str_RMNAME) {
        this.str_RMNAME = str_RMNAME;
    }

    public String getStr_RMMOBILE() {
        return str_RMMOBILE;
    }

    public void setStr_RMMOBILE(String str_RMMOBILE) {
        this.str_RMMOBILE = str_RMMOBILE;
    }

    public String getStr_RMEMAIL() {
        return str_RMEMAIL;
    }

    public void setStr_RMEMAIL(String str_RMEMAIL) {
        this.str_RMEMAIL = str_RMEMAIL;
    }

    public List<String> getArr_REPORTID() {
        return arr_REPORTID;
    }

    /**
     * Stores the reference, not a copy, so later changes to the caller's list show through the
     * getter.
     */
    public void setArr_REPORTID(List<String> arr_REPORTID) {
        this.arr_REPORTID = arr_REPORTID;
    }

    public List<String> getArr_REPORTNAME() {
        return arr_REPORTNAME;
    }

    public void setArr_REPORTNAME(List<String> arr_REPORTNAME) {
        this.arr_REPORTNAME = arr_REPORTNAME;
    }

    public List<String> getArr_PARENTID() {
        return arr_PARENTID;
    }

    public void setArr_PARENTID(List<String> arr_PARENTID) {
        this.arr_PARENTID = arr_PARENTID;
    }

    public List<String> getArr_REDIRECTURL() {
        return arr_REDIRECTURL;
    }

    public void setArr_REDIRECTURL(List<String> arr_REDIRECTURL) {
        this.arr_REDIRECTURL = arr_REDIRECTURL;
    }

    public List<String> getArr_IMAGEURL() {
        return arr_IMAGEURL;
    }

    public void setArr_IMAGEURL(List<String> arr_IMAGEURL) {
        this.arr_IMAGEURL = arr_IMAGEURL;
    }

    public String getStr_CLIENTNAME() {
        return str_CLIENTNAME;
    }

    public void setStr_CLIENTNAME(String str_CLIENTNAME) {
        this.str_CLIENTNAME = str_CLIENTNAME;
    }

    public String getStr_BROKERCode() {
        return str_BROKERCode;
    }

    public void setStr_BROKERCode(String str_BROKERCode) {
        this.str_BROKERCode = str_BROKERCode;
    }

    public String getStr_BrokerCID() {
        return str_BrokerCID;
    }

    public void setStr_BrokerCID(String str_BrokerCID) {
        this.str_BrokerCID = str_BrokerCID;
    }

    public String getStr_Days() {
        return str_Days;
    }

    public void setStr_Days(String str_Days) {
        this.str_Days = str_Days;
    }

    public String getStr_EMAIL() {
        return str_EMAIL;
    }

    public void setStr_EMAIL(String str_EMAIL) {
        this.str_EMAIL = str_EMAIL;
    }

    public String getStr_RESETPWD() {
        return str_RESETPWD;
    }

    public void setStr_RESETPWD(String str_RESETPWD) {
        this.str_RESETPWD = str_RESETPWD;
    }

    public String getStr_RoleId() {
        return str_RoleId;
    }

    public void setStr_RoleId(String str_RoleId) {
        this.str_RoleId = str_RoleId;
    }

    /**
     * Private, so the no-argument path goes through getInstance.
     */
    private USerSingleTon() {
    }

    /**
     * Builds a separate, fully populated instance that becomes the shared one only if it is passed
     * to setmInstance. The str_BROKERID argument is stored as str_BROKERCode.
     */
    public USerSingleTon(List<String> arr_REPORTID, List<String> arr_REPORTNAME, List<String> arr_PARENTID, List<String> arr_REDIRECTURL, List<String> arr_IMAGEURL, String str_CLIENTNAME, String str_BROKERID, String str_BrokerCID, String str_Days, String str_EMAIL, String str_RESETPWD, String str_RoleId, String str_RMNAME, String str_RMMOBILE, String str_RMEMAIL) {
        this.arr_REPORTID = arr_REPORTID;
        this.arr_REPORTNAME = arr_REPORTNAME;
        this.arr_PARENTID = arr_PARENTID;
        this.arr_REDIRECTURL = arr_REDIRECTURL;
        this.arr_IMAGEURL = arr_IMAGEURL;
        this.str_CLIENTNAME = str_CLIENTNAME;
        this.str_BROKERCode = str_BROKERID;
        this.str_BrokerCID = str_BrokerCID;
        this.str_Days = str_Days;
        this.str_EMAIL = str_EMAIL;
        this.str_RESETPWD = str_RESETPWD;
        this.str_RoleId = str_RoleId;
        this.str_RMNAME = str_RMNAME;
        this.str_RMMOBILE = str_RMMOBILE;
        this.str_RMEMAIL = str_RMEMAIL;
    }

    /**
     * synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized USerSingleTon getInstance() {
        //creating instance of singleton
        if (null == mInstance) {
            mInstance = new USerSingleTon();
        }
        return mInstance;
    }

    public String getStr_UserName() {
        return str_UserName;
    }

    public void setStr_UserName(String str_UserName) {
        this.str_UserName = str_UserName;
    }
}
