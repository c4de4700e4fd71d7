/*
 * Holds one registration row as returned by both GetRegistrationdetailRegIdwise and
 * getRegistrationdetailAPPIdwise, so the two lookups share this shape. It carries identity
 * numbers, personal details, payment, bib and upload flags, and audit names and dates, each as a
 * String with a plain getter and setter. Several values appear twice under near names (Gender and
 * Gender1, BloodGroup and BloodGroup1, ParticipateIn and ParticipateIn1); each is a separate
 * field, and nothing keeps a pair in step.
 */
package app.torreto.com.rvrmarathon2018.models;

public class RegiUserListData {

    /**
     * UpdateBy and UpdateByString are separate fields, so setting one leaves the other as it was.
     */
    private String UpdateBy;
    /**
     * Date1, EntryDate and UpdateDate are three unrelated strings with no format rule, and none is
     * derived from another.
     */
    private String Date1;
    private String MobileNo;
    private String RegistrationFee;
    private String EmergencyContactNo;
    private String Gender1;
    /**
     * RegistrationID, RegNo and RegnewNo are stored independently, so a caller matching records
     * must choose which one to compare.
     */
    private String RegistrationID;
    private String BloodGroup1;
    private String ParticipateIn1;
    private String UpdateByString;
    private String UpdateDate;
    private String Gender;
    private String RfId;
    /**
     * MobileAppFlag, BibCollectFlag and PayFlag are text, so tests on them are string comparisons,
     * and a missing flag reads as null.
     */
    private String MobileAppFlag;
    private String Name;
    private String City;
    private String DateOfBirth;
    private String BloodGroup;
    private String EmailID;
    private String ParticipateIn;
    private String UploadBy;
    private String BibCollectFlag;
    private String EntryDate;
    private String BIBId;
    /**
     * PaymentNo is text even if it looks numeric, so leading zeros survive.
     */
    private String PaymentNo;
    private String RegNo;
    private String EntryBy;
    /**
     * Size holds text, named like the Size label in TShirtSizeData, while MarathonUser sends a
     * SizeId instead.
     */
    private String Size;
    private String RegnewNo;
    private String PayFlag;

    public String getDate1() {
        return Date1;
    }

    public void setDate1(String date1) {
        Date1 = date1;
    }

    public String getPaymentNo() {
        return PaymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        PaymentNo = paymentNo;
    }

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(String payFlag) {
        PayFlag = payFlag;
    }

    public String getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(String updateBy) {
        UpdateBy = updateBy;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getRegistrationFee() {
        return RegistrationFee;
    }

    public void setRegistrationFee(String registrationFee) {
        RegistrationFee = registrationFee;
    }

    public String getEmergencyContactNo() {
        return EmergencyContactNo;
    }

    public void setEmergencyContactNo(String emergencyContactNo) {
        EmergencyContactNo = emergencyContactNo;
    }

    public String getMobileAppFlag() {
        return MobileAppFlag;
    }

    public void setMobileAppFlag(String mobileAppFlag) {
        MobileAppFlag = mobileAppFlag;
    }

    public String getBIBId() {
        return BIBId;
    }

    /**
     * The parameter matches the field name exactly, so this. is what makes the assignment reach
     * the field.
     */
    public void setBIBId(String BIBId) {
        this.BIBId = BIBId;
    }

    public String getGender1() {
        return Gender1;
    }

    /**
     * Sets only Gender1; setGender writes a different field.
     */
    public void setGender1(String gender1) {
        Gender1 = gender1;
    }

    public String getUploadBy() {
        return UploadBy;
    }

    public void setUploadBy(String uploadBy) {
        UploadBy = uploadBy;
    }

    public String getBibCollectFlag() {
        return BibCollectFlag;
    }

    public void setBibCollectFlag(String bibCollectFlag) {
        BibCollectFlag = bibCollectFlag;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBloodGroup1() {
        return BloodGroup1;
    }

    /**
     * Writes BloodGroup1 alone; setBloodGroup keeps its own value.
     */
    public void setBloodGroup1(String bloodGroup1) {
        BloodGroup1 = bloodGroup1;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public String getParticipateIn1() {
        return ParticipateIn1;
    }

    /**
     * Writes ParticipateIn1 only; getParticipateIn still returns ParticipateIn.
     */
    public void setParticipateIn1(String participateIn1) {
        ParticipateIn1 = participateIn1;
    }

    public String getRegistrationID() {
        return RegistrationID;
    }

    public void setRegistrationID(String registrationID) {
        RegistrationID = registrationID;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        BloodGroup = bloodGroup;
    }

    public String getParticipateIn() {
        return ParticipateIn;
    }

    public void setParticipateIn(String participateIn) {
        ParticipateIn = participateIn;
    }

    public String getRfId() {
        return RfId;
    }

    public void setRfId(String rfId) {
        RfId = rfId;
    }

    public String getUpdateByString() {
        return UpdateByString;
    }

    /**
     * Stores the text given; UpdateBy is not changed.
     */
    public void setUpdateByString(String updateByString) {
        UpdateByString = updateByString;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public String getRegNo() {
        return RegNo;
    }

    public void setRegNo(String regNo) {
        RegNo = regNo;
    }

    public String getRegnewNo() {
        return RegnewNo;
    }

    /**
     * RegNo and RegnewNo have separate setters, so writing one leaves the other unchanged.
     */
    public void setRegnewNo(String regnewNo) {
        RegnewNo = regnewNo;
    }

    /**
     * Returns the size text as set, or null if it was never set.
     */
    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

}
