/*
 * Holds one account summary from the GetAccountData list: totals, received and pending amounts,
 * fees, member count and a title. Each value is a String returned exactly as set, with no parsing
 * or checks, so a caller doing arithmetic must parse it and cope with null or non-numeric text.
 */
package app.torreto.com.rvrmarathon2018.models;

public class AccountDetails {

    /**
     * The money fields are text, and nothing here ties TotalAmount, RecivedAmount and
     * PendingAmount together, so one can change without the others.
     */
    private String TotalAmount;
    private String RecivedAmount;
    private String ParticipateIn;
    /**
     * Member count is text, so convert it before comparing, since "10" sorts before "9" as a
     * string.
     */
    private String MemberCount;
    private String TotalRegistrationFee;
    private String Title;
    private String PendingAmount;
    private String RegistrationFee;

    public String getPendingAmount() {
        return PendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public String getRecivedAmount() {
        return RecivedAmount;
    }

    public void setRecivedAmount(String recivedAmount) {
        RecivedAmount = recivedAmount;
    }

    public String getParticipateIn() {
        return ParticipateIn;
    }

    public void setParticipateIn(String participateIn) {
        ParticipateIn = participateIn;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalRegistrationFee() {
        return TotalRegistrationFee;
    }

    public void setTotalRegistrationFee(String totalRegistrationFee) {
        TotalRegistrationFee = totalRegistrationFee;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMemberCount() {
        return MemberCount;
    }

    public void setMemberCount(String memberCount) {
        MemberCount = memberCount;
    }

    public String getRegistrationFee() {
        return RegistrationFee;
    }

    public void setRegistrationFee(String registrationFee) {
        RegistrationFee = registrationFee;
    }

}
