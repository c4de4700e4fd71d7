/*
 * Holds one member history line: who made the entry, the member name, a total and an app ID, all
 * as strings. Total is stored as given, and nothing here computes or checks it.
 */
package app.torreto.com.rvrmarathon2018.models;

public class MemberHistory {

    private String EntryBy;
    private String MemberName;
    private String Total;
    private String AppId;

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

}
