/*
 * Carries one participant's registration entry, the element type of the list that
 * sendMarathonRegiData posts. Each field is a String passed through its getter and setter
 * unchanged, so dates, fees and IDs reach the request in whatever format the caller set, and an
 * unset field stays null.
 */
package app.torreto.com.rvrmarathon2018.models;

public class MarathonUser {

    private String City;
    private String MobileNo;
    private String Name;
    /**
     * No date format is enforced here; the text set is the text sent.
     */
    private String DateOfBirth;
    private String BloodGroup;
    private String ParticipateIn;
    private String EmergencyContactNo;
    private String Gender;
    private String BIBId;
    private String EmailID;
    /**
     * EntryBy, UploadBy and UpdateBy are set separately, and nothing in this class fills one from
     * another.
     */
    private String EntryBy;
    private String UploadBy;
    private String UpdateBy;
    /**
     * A String, as is the Sizeid field of TShirtSizeData, so a value read there can be set here
     * without conversion.
     */
    private String SizeId;
    /**
     * The fee is text as well, with no check that it is numeric.
     */
    private String RegistrationFee;

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getUploadBy() {
        return UploadBy;
    }

    public void setUploadBy(String uploadBy) {
        UploadBy = uploadBy;
    }

    public String getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(String updateBy) {
        UpdateBy = updateBy;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getRegistrationFee() {
        return RegistrationFee;
    }

    public void setRegistrationFee(String registrationFee) {
        RegistrationFee = registrationFee;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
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

    public String getEmergencyContactNo() {
        return EmergencyContactNo;
    }

    public void setEmergencyContactNo(String emergencyContactNo) {
        EmergencyContactNo = emergencyContactNo;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBIBId() {
        return BIBId;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setBIBId(String BIBId) {
        this.BIBId = BIBId;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public String getSizeId() {
        return SizeId;
    }

    public void setSizeId(String sizeId) {
        SizeId = sizeId;
    }

}
