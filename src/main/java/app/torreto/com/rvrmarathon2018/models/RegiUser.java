/*
 * Holds one registration record: its ID, personal and contact details, city, marathon type, entry
 * date and an upload flag. Every field is a String with a getter and setter that pass it through
 * unchanged, so an unset field reads as null.
 */
package app.torreto.com.rvrmarathon2018.models;

public class RegiUser {
    private String RegistrationId;

    private String Name;
    private String DOB;
    private String BloodGroup;
    private String MobileNumber;

    /**
     * The underscore in the field name carries into the getter and setter names.
     */
    private String Emergency_ContactNo;
    private String Email;
    private String City;
    private String MarathoneType;
    /**
     * Entry date is text in whatever format was set, and nothing here parses it.
     */
    private String EntryDate;
    /**
     * The upload flag is text, so a check on it must compare strings, not booleans.
     */
    private String UploadFlag;

    public String getRegistrationId() {
        return RegistrationId;
    }

    public void setRegistrationId(String registrationId) {
        RegistrationId = registrationId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * The parameter shares the field's name, so this. is needed; a bare DOB = DOB would leave the
     * field untouched.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        BloodGroup = bloodGroup;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getEmergency_ContactNo() {
        return Emergency_ContactNo;
    }

    public void setEmergency_ContactNo(String emergency_ContactNo) {
        Emergency_ContactNo = emergency_ContactNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getMarathoneType() {
        return MarathoneType;
    }

    public void setMarathoneType(String marathoneType) {
        MarathoneType = marathoneType;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getUploadFlag() {
        return UploadFlag;
    }

    public void setUploadFlag(String uploadFlag) {
        UploadFlag = uploadFlag;
    }

}
