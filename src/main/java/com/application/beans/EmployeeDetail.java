/*
 * Turns one employee record, delivered as a Gson JsonObject, into a flat set of string fields and
 * then copies a chosen subset of them into the app's stored preferences. The constructor fills the
 * fields key by key, leaving any key that is absent or JSON null at its empty-string default, so
 * an object is built even from a partial payload. Getters expose each field unchanged.
 * setUserDetailsAppPreferences reads back through those getters, drops empty values and the
 * literal text "null", and writes the rest through ApplicationLoader.getPreferences(). That method
 * holds no data of its own, so it depends on the constructor having run first; it ends by
 * scheduling the sync alarm and setting a login flag.
 */
package com.application.beans;

import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;

/**
 * Holds every value as a String, including scores and flag-like fields, so any parsing into
 * numbers or booleans is left to the code that reads them, as setUserDetailsAppPreferences does
 * for two of the flags.
 */
public class EmployeeDetail {

    /**
     * Every field starts as the empty string and is replaced only by a getAsString result, so
     * getters hand back "" rather than null for a key the server omitted or sent as JSON null.
     */
    private String EmployeeID = "";
    private String EmployeeName = "";
    private String CountryID = "";
    private String EmployeeMobileNumber = "";
    private String EmployeeEmailAddress = "";
    /**
     * Kept apart from EmployeeID: this value goes to the employee-id preference, while EmployeeID
     * becomes the user id, access token and temp user id.
     */
    private String EmployeeEmployeeID = "";
    private String EmployeeDateOfJoining = "";
    private String EmployeeDateOfBirth = "";
    private String LOBID = "";
    private String LOCID = "";
    private String CCID = "";
    private String EmployeeFunction = "";
    private String EmployeeNewRole = "";
    private String EmployeeBusinessSegment = "";
    private String EmployeeDivision = "";
    private String EmployeeGrade = "";
    private String EmployeeGender = "";
    private String EmployeeProfilePictureURL = "";
    private String EmployeeLoginDeviceType = "";
    private String EmployeeDeviceManufacturer = "";
    /**
     * Copied into preferences as the user's MPIN only when IsSetMPin parses as true; otherwise the
     * stored MPIN is cleared.
     */
    private String EmployeeMPin = "";
    private String EmployeeQRCodeURL = "";
    private String EmployeeType = "";
    private String IsTest = "";
    private String EmployeeLastActivityAt = "";
    private String EmployeeFirstLogin = "";
    /**
     * Counts as a yes only when it equals "1", ignoring case; see setUserDetailsAppPreferences.
     */
    private String IsAppFeedbackGiven = "";
    private String EmployeeRegion = "";
    private String EmployeeState = "";
    private String EmployeeCity = "";
    private String EmployeeStoreName = "";
    private String EmployeeAreaTrainerID = "";
    private String EmployeeClusterManagerID = "";
    private String EmployeeBrand = "";
    private String EmployeeBrand1 = "";
    private String EmployeeBrand2 = "";
    private String EmployeeChannel = "";
    private String EmployeeLocation = "";
    private String EmployeeZone = "";
    private String EmployeeManagerEmailAddress = "";
    private String EmployeeBuyerNumber = "";
    private String EmployeeRSM = "";
    private String EmployeeASM = "";
    private String EmployeePOSCode = "";
    private String EmployeeStatus = "";
    private String EmployeeSupervisor = "";
    private String EmployeeSubSection = "";
    private String EmployeeStore = "";
    private String EmployeeDataSource = "";
    /**
     * Read later with Boolean.parseBoolean, so only the text "true" in any letter case counts as
     * set; a server value of "1" counts as not set.
     */
    private String IsSetMPin = "";
    private String EmployeeManagerName = "";
    private String EmployeeRole = "";
    private String EmployeeDesignation = "";
    private String IsBlocked = "";
    /**
     * Kept as text even when the JSON carries a number: getAsString turns 250 into "250", so
     * callers must parse it themselves.
     */
    private String ScorePoints = "";
    private String BadgeName = "";
    private String BadgeImage = "";


    /**
     * Copies each known key with the same guard: has() rules out a missing key and isJsonNull()
     * rules out an explicit null, since getAsString on JsonNull throws. Numbers and booleans
     * become their text form. A key holding an object, or an array that is not a single primitive,
     * makes getAsString throw; the catch below then ends the run of assignments, so fields read
     * earlier keep their values and every later field stays "". A null jsonObject fails on the
     * first has() call and leaves every field at its default.
     */
    public EmployeeDetail(JsonObject jsonObject) {
        try {
            // Example: {"EmployeeID": 1024} stores "1024"; {"EmployeeID": null} or no EmployeeID
            // key leaves "" and the next key is tried.
            if (jsonObject.has("EmployeeID") && !jsonObject.get("EmployeeID").isJsonNull())
                this.EmployeeID = jsonObject.get("EmployeeID").getAsString();
            if (jsonObject.has("EmployeeName") && !jsonObject.get("EmployeeName").isJsonNull())
                this.EmployeeName = jsonObject.get("EmployeeName").getAsString();
            if (jsonObject.has("CountryID") && !jsonObject.get("CountryID").isJsonNull())
                this.CountryID = jsonObject.get("CountryID").getAsString();
            if (jsonObject.has("EmployeeMobileNumber") && !jsonObject.get("EmployeeMobileNumber").isJsonNull())
                this.EmployeeMobileNumber = jsonObject.get("EmployeeMobileNumber").getAsString();
            if (jsonObject.has("EmployeeEmailAddress") && !jsonObject.get("EmployeeEmailAddress").isJsonNull())
                this.EmployeeEmailAddress = jsonObject.get("EmployeeEmailAddress").getAsString();
            if (jsonObject.has("EmployeeEmployeeID") && !jsonObject.get("EmployeeEmployeeID").isJsonNull())
                this.EmployeeEmployeeID = jsonObject.get("EmployeeEmployeeID").getAsString();
            if (jsonObject.has("EmployeeDateOfJoining") && !jsonObject.get("EmployeeDateOfJoining").isJsonNull())
                this.EmployeeDateOfJoining = jsonObject.get("EmployeeDateOfJoining").getAsString();
            if (jsonObject.has("EmployeeDateOfBirth") && !jsonObject.get("EmployeeDateOfBirth").isJsonNull())
                this.EmployeeDateOfBirth = jsonObject.get("EmployeeDateOfBirth").getAsString();
            if (jsonObject.has("LOBID") && !jsonObject.get("LOBID").isJsonNull())
                this.LOBID = jsonObject.get("LOBID").getAsString();
            if (jsonObject.has("LOCID") && !jsonObject.get("LOCID").isJsonNull())
                this.LOCID = jsonObject.get("LOCID").getAsString();
            if (jsonObject.has("CCID") && !jsonObject.get("CCID").isJsonNull())
                this.CCID = jsonObject.get("CCID").getAsString();
            if (jsonObject.has("EmployeeFunction") && !jsonObject.get("EmployeeFunction").isJsonNull())
                this.EmployeeFunction = jsonObject.get("EmployeeFunction").getAsString();
            if (jsonObject.has("EmployeeNewRole") && !jsonObject.get("EmployeeNewRole").isJsonNull())
                this.EmployeeNewRole = jsonObject.get("EmployeeNewRole").getAsString();
            if (jsonObject.has("EmployeeBusinessSegment") && !jsonObject.get("EmployeeBusinessSegment").isJsonNull())
                this.EmployeeBusinessSegment = jsonObject.get("EmployeeBusinessSegment").getAsString();
            if (jsonObject.has("EmployeeDivision") && !jsonObject.get("EmployeeDivision").isJsonNull())
                this.EmployeeDivision = jsonObject.get("EmployeeDivision").getAsString();
            if (jsonObject.has("EmployeeGrade") && !jsonObject.get("EmployeeGrade").isJsonNull())
                this.EmployeeGrade = jsonObject.get("EmployeeGrade").getAsString();
            if (jsonObject.has("EmployeeGender") && !jsonObject.get("EmployeeGender").isJsonNull())
                this.EmployeeGender = jsonObject.get("EmployeeGender").getAsString();
            if (jsonObject.has("EmployeeProfilePictureURL") && !jsonObject.get("EmployeeProfilePictureURL").isJsonNull())
                this.EmployeeProfilePictureURL = jsonObject.get("EmployeeProfilePictureURL").getAsString();
            if (jsonObject.has("EmployeeLoginDeviceType") && !jsonObject.get("EmployeeLoginDeviceType").isJsonNull())
                this.EmployeeLoginDeviceType = jsonObject.get("EmployeeLoginDeviceType").getAsString();
            if (jsonObject.has("EmployeeDeviceManufacturer") && !jsonObject.get("EmployeeDeviceManufacturer").isJsonNull())
                this.EmployeeDeviceManufacturer = jsonObject.get("EmployeeDeviceManufacturer").getAsString();
            // The MPIN text is stored here exactly as received; whether it reaches preferences is
            // decided later by IsSetMPin, not by this assignment.
            if (jsonObject.has("EmployeeMPin") && !jsonObject.get("EmployeeMPin").isJsonNull())
                this.EmployeeMPin = jsonObject.get("EmployeeMPin").getAsString();
            if (jsonObject.has("EmployeeQRCodeURL") && !jsonObject.get("EmployeeQRCodeURL").isJsonNull())
                this.EmployeeQRCodeURL = jsonObject.get("EmployeeQRCodeURL").getAsString();
            if (jsonObject.has("EmployeeType") && !jsonObject.get("EmployeeType").isJsonNull())
                this.EmployeeType = jsonObject.get("EmployeeType").getAsString();
            if (jsonObject.has("IsTest") && !jsonObject.get("IsTest").isJsonNull())
                this.IsTest = jsonObject.get("IsTest").getAsString();
            if (jsonObject.has("EmployeeLastActivityAt") && !jsonObject.get("EmployeeLastActivityAt").isJsonNull())
                this.EmployeeLastActivityAt = jsonObject.get("EmployeeLastActivityAt").getAsString();
            if (jsonObject.has("EmployeeFirstLogin") && !jsonObject.get("EmployeeFirstLogin").isJsonNull())
                this.EmployeeFirstLogin = jsonObject.get("EmployeeFirstLogin").getAsString();
            if (jsonObject.has("IsAppFeedbackGiven") && !jsonObject.get("IsAppFeedbackGiven").isJsonNull())
                this.IsAppFeedbackGiven = jsonObject.get("IsAppFeedbackGiven").getAsString();
            if (jsonObject.has("EmployeeRegion") && !jsonObject.get("EmployeeRegion").isJsonNull())
                this.EmployeeRegion = jsonObject.get("EmployeeRegion").getAsString();
            if (jsonObject.has("EmployeeState") && !jsonObject.get("EmployeeState").isJsonNull())
                this.EmployeeState = jsonObject.get("EmployeeState").getAsString();
            if (jsonObject.has("EmployeeCity") && !jsonObject.get("EmployeeCity").isJsonNull())
                this.EmployeeCity = jsonObject.get("EmployeeCity").getAsString();
            if (jsonObject.has("EmployeeStoreName") && !jsonObject.get("EmployeeStoreName").isJsonNull())
                this.EmployeeStoreName = jsonObject.get("EmployeeStoreName").getAsString();
            if (jsonObject.has("EmployeeAreaTrainerID") && !jsonObject.get("EmployeeAreaTrainerID").isJsonNull())
                this.EmployeeAreaTrainerID = jsonObject.get("EmployeeAreaTrainerID").getAsString();
            if (jsonObject.has("EmployeeClusterManagerID") && !jsonObject.get("EmployeeClusterManagerID").isJsonNull())
                this.EmployeeClusterManagerID = jsonObject.get("EmployeeClusterManagerID").getAsString();
            if (jsonObject.has("EmployeeBrand") && !jsonObject.get("EmployeeBrand").isJsonNull())
                this.EmployeeBrand = jsonObject.get("EmployeeBrand").getAsString();
            if (jsonObject.has("EmployeeBrand1") && !jsonObject.get("EmployeeBrand1").isJsonNull())
                this.EmployeeBrand1 = jsonObject.get("EmployeeBrand1").getAsString();
            if (jsonObject.has("EmployeeBrand2") && !jsonObject.get("EmployeeBrand2").isJsonNull())
                this.EmployeeBrand2 = jsonObject.get("EmployeeBrand2").getAsString();
            if (jsonObject.has("EmployeeChannel") && !jsonObject.get("EmployeeChannel").isJsonNull())
                this.EmployeeChannel = jsonObject.get("EmployeeChannel").getAsString();
            if (jsonObject.has("EmployeeLocation") && !jsonObject.get("EmployeeLocation").isJsonNull())
                this.EmployeeLocation = jsonObject.get("EmployeeLocation").getAsString();
            if (jsonObject.has("EmployeeZone") && !jsonObject.get("EmployeeZone").isJsonNull())
                this.EmployeeZone = jsonObject.get("EmployeeZone").getAsString();
            if (jsonObject.has("EmployeeManagerEmailAddress") && !jsonObject.get("EmployeeManagerEmailAddress").isJsonNull())
                this.EmployeeManagerEmailAddress = jsonObject.get("EmployeeManagerEmailAddress").getAsString();
            if (jsonObject.has("EmployeeBuyerNumber") && !jsonObject.get("EmployeeBuyerNumber").isJsonNull())
                this.EmployeeBuyerNumber = jsonObject.get("EmployeeBuyerNumber").getAsString();
            if (jsonObject.has("EmployeeRSM") && !jsonObject.get("EmployeeRSM").isJsonNull())
                this.EmployeeRSM = jsonObject.get("EmployeeRSM").getAsString();
            if (jsonObject.has("EmployeeASM") && !jsonObject.get("EmployeeASM").isJsonNull())
                this.EmployeeASM = jsonObject.get("EmployeeASM").getAsString();
            if (jsonObject.has("EmployeePOSCode") && !jsonObject.get("EmployeePOSCode").isJsonNull())
                this.EmployeePOSCode = jsonObject.get("EmployeePOSCode").getAsString();
            if (jsonObject.has("EmployeeStatus") && !jsonObject.get("EmployeeStatus").isJsonNull())
                this.EmployeeStatus = jsonObject.get("EmployeeStatus").getAsString();
            if (jsonObject.has("EmployeeSupervisor") && !jsonObject.get("EmployeeSupervisor").isJsonNull())
                this.EmployeeSupervisor = jsonObject.get("EmployeeSupervisor").getAsString();
            if (jsonObject.has("EmployeeSubSection") && !jsonObject.get("EmployeeSubSection").isJsonNull())
                this.EmployeeSubSection = jsonObject.get("EmployeeSubSection").getAsString();
            if (jsonObject.has("EmployeeStore") && !jsonObject.get("EmployeeStore").isJsonNull())
                this.EmployeeStore = jsonObject.get("EmployeeStore").getAsString();
            if (jsonObject.has("EmployeeDataSource") && !jsonObject.get("EmployeeDataSource").isJsonNull())
                this.EmployeeDataSource = jsonObject.get("EmployeeDataSource").getAsString();
            // A JSON boolean true is stored as "true", which later parses as true; a JSON number 1
            // becomes "1", which does not.
            if (jsonObject.has("IsSetMPin") && !jsonObject.get("IsSetMPin").isJsonNull())
                this.IsSetMPin = jsonObject.get("IsSetMPin").getAsString();
            if (jsonObject.has("EmployeeManagerName") && !jsonObject.get("EmployeeManagerName").isJsonNull())
                this.EmployeeManagerName = jsonObject.get("EmployeeManagerName").getAsString();
            if (jsonObject.has("EmployeeRole") && !jsonObject.get("EmployeeRole").isJsonNull())
                this.EmployeeRole = jsonObject.get("EmployeeRole").getAsString();
            if (jsonObject.has("EmployeeDesignation") && !jsonObject.get("EmployeeDesignation").isJsonNull())
                this.EmployeeDesignation = jsonObject.get("EmployeeDesignation").getAsString();
            if (jsonObject.has("IsBlocked") && !jsonObject.get("IsBlocked").isJsonNull())
                this.IsBlocked = jsonObject.get("IsBlocked").getAsString();
            if (jsonObject.has("ScorePoints") && !jsonObject.get("ScorePoints").isJsonNull())
                this.ScorePoints = jsonObject.get("ScorePoints").getAsString();
            if (jsonObject.has("BadgeName") && !jsonObject.get("BadgeName").isJsonNull())
                this.BadgeName = jsonObject.get("BadgeName").getAsString();
            // Last key read; an exception at any earlier key leaves this field at "".
            if (jsonObject.has("BadgeImage") && !jsonObject.get("BadgeImage").isJsonNull())
                this.BadgeImage = jsonObject.get("BadgeImage").getAsString();


        } catch (Exception e) {
            // Prints the failure and returns normally, so the caller gets an object rather than an
            // exception and cannot tell a partial parse from a full one.
            e.printStackTrace();
        }

    }

    /**
     * Returned as stored; this is the value setUserDetailsAppPreferences writes as user id, access
     * token and temp user id.
     */
    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getCountryID() {
        return CountryID;
    }

    public String getEmployeeMobileNumber() {
        return EmployeeMobileNumber;
    }

    public String getEmployeeEmailAddress() {
        return EmployeeEmailAddress;
    }

    public String getEmployeeEmployeeID() {
        return EmployeeEmployeeID;
    }

    public String getEmployeeDateOfJoining() {
        return EmployeeDateOfJoining;
    }

    public String getEmployeeDateOfBirth() {
        return EmployeeDateOfBirth;
    }

    public String getLOBID() {
        return LOBID;
    }

    public String getLOCID() {
        return LOCID;
    }

    public String getCCID() {
        return CCID;
    }

    public String getEmployeeFunction() {
        return EmployeeFunction;
    }

    public String getEmployeeNewRole() {
        return EmployeeNewRole;
    }

    public String getEmployeeBusinessSegment() {
        return EmployeeBusinessSegment;
    }

    public String getEmployeeDivision() {
        return EmployeeDivision;
    }

    public String getEmployeeGrade() {
        return EmployeeGrade;
    }

    public String getEmployeeGender() {
        return EmployeeGender;
    }

    public String getEmployeeProfilePictureURL() {
        return EmployeeProfilePictureURL;
    }

    public String getEmployeeLoginDeviceType() {
        return EmployeeLoginDeviceType;
    }

    public String getEmployeeDeviceManufacturer() {
        return EmployeeDeviceManufacturer;
    }

    /**
     * Returns the MPIN exactly as parsed, even when IsSetMPin is not true.
     */
    public String getEmployeeMPin() {
        return EmployeeMPin;
    }

    public String getEmployeeQRCodeURL() {
        return EmployeeQRCodeURL;
    }

    public String getEmployeeType() {
        return EmployeeType;
    }

    public String getIsTest() {
        return IsTest;
    }

    public String getEmployeeLastActivityAt() {
        return EmployeeLastActivityAt;
    }

    public String getEmployeeFirstLogin() {
        return EmployeeFirstLogin;
    }

    public String getIsAppFeedbackGiven() {
        return IsAppFeedbackGiven;
    }

    public String getEmployeeRegion() {
        return EmployeeRegion;
    }

    public String getEmployeeState() {
        return EmployeeState;
    }

    public String getEmployeeCity() {
        return EmployeeCity;
    }

    public String getEmployeeStoreName() {
        return EmployeeStoreName;
    }

    public String getEmployeeAreaTrainerID() {
        return EmployeeAreaTrainerID;
    }

    public String getEmployeeClusterManagerID() {
        return EmployeeClusterManagerID;
    }

    public String getEmployeeBrand() {
        return EmployeeBrand;
    }

    public String getEmployeeBrand1() {
        return EmployeeBrand1;
    }

    public String getEmployeeBrand2() {
        return EmployeeBrand2;
    }

    public String getEmployeeChannel() {
        return EmployeeChannel;
    }

    public String getEmployeeLocation() {
        return EmployeeLocation;
    }

    public String getEmployeeZone() {
        return EmployeeZone;
    }

    public String getEmployeeManagerEmailAddress() {
        return EmployeeManagerEmailAddress;
    }

    public String getEmployeeBuyerNumber() {
        return EmployeeBuyerNumber;
    }

    public String getEmployeeRSM() {
        return EmployeeRSM;
    }

    public String getEmployeeASM() {
        return EmployeeASM;
    }

    public String getEmployeePOSCode() {
        return EmployeePOSCode;
    }

    public String getEmployeeStatus() {
        return EmployeeStatus;
    }

    public String getEmployeeSupervisor() {
        return EmployeeSupervisor;
    }

    public String getEmployeeSubSection() {
        return EmployeeSubSection;
    }

    public String getEmployeeStore() {
        return EmployeeStore;
    }

    public String getEmployeeDataSource() {
        return EmployeeDataSource;
    }

    public String getIsSetMPin() {
        return IsSetMPin;
    }

    public String getEmployeeManagerName() {
        return EmployeeManagerName;
    }

    public String getEmployeeRole() {
        return EmployeeRole;
    }

    public String getEmployeeDesignation() {
        return EmployeeDesignation;
    }

    /**
     * Not interpreted in this class; the raw text is returned.
     */
    public String getIsBlocked() {
        return IsBlocked;
    }

    public String getScorePoints() {
        return ScorePoints;
    }

    public String getBadgeName() {
        return BadgeName;
    }

    public String getBadgeImage() {
        return BadgeImage;
    }

    /**
     * Reads each value through the getters and writes it to preferences only when it is non-empty
     * and not the text "null" in any case, so "NULL" is skipped as well. A skipped value leaves
     * whatever the preference already held rather than clearing it; only the MPIN, the rate-popup
     * timestamp and the OTP flag are written on every call that reaches them. Any exception inside
     * the outer try is printed and stops the remaining writes.
     */
    public void setUserDetailsAppPreferences() {
        try {
            String EmployeeID = this.getEmployeeID();
            String employeeName = this.getEmployeeName();
            String EmployeeMobileNumber = this.getEmployeeMobileNumber();
            String EmployeeEmailAddress = this.getEmployeeEmailAddress();
            String EmployeeEmployeeID = this.getEmployeeEmployeeID();
            String EmployeeRole = this.getEmployeeRole();
            String Designation = this.getEmployeeDesignation();
            String DateOfJoining = this.getEmployeeDateOfJoining();
            String DateOfBirth = this.getEmployeeDateOfBirth();
            String QRCodeImageLink = this.getEmployeeQRCodeURL();
            String UserLocation = this.getEmployeeLocation();
            String EmployeeProfilePictureURL = this.getEmployeeProfilePictureURL();
            String EmployeeManagerName = this.getEmployeeManagerName();
            this.getEmployeeSupervisor();

            String UserLOB = this.getLOBID();
            String isAppRated = this.getIsAppFeedbackGiven();
            String UserBrand = this.getEmployeeBrand();
            String UserStore = this.getEmployeeStore();

            // The same id is written to three preferences: user id, access token and temp user id.
            // For EmployeeID "1024" all three become "1024"; for "" or "null" none of them change.
            if (!TextUtils.isEmpty(EmployeeID) && !EmployeeID.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserId(EmployeeID);
                ApplicationLoader.getPreferences().setAccessToken(EmployeeID);
                ApplicationLoader.getPreferences().setTempUserId(EmployeeID);
            }
            if (!TextUtils.isEmpty(employeeName) && !employeeName.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserDisplayName(employeeName);
            }
            // The mobile number fills two preferences, the mobile number and the user name, so
            // both change together or neither does.
            if (!TextUtils.isEmpty(EmployeeMobileNumber) && !EmployeeMobileNumber.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserMobileNumber(EmployeeMobileNumber);
                ApplicationLoader.getPreferences().setUserName(EmployeeMobileNumber);
            }
            if (!TextUtils.isEmpty(EmployeeEmailAddress) && !EmployeeEmailAddress.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserEmailAddress(EmployeeEmailAddress);
            }
            if (!TextUtils.isEmpty(EmployeeEmployeeID) && !EmployeeEmployeeID.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserEmployeeId(EmployeeEmployeeID);
            }
            if (!TextUtils.isEmpty(QRCodeImageLink) && !QRCodeImageLink.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserQRCodeImageLink(QRCodeImageLink);
            }
            if (!TextUtils.isEmpty(DateOfJoining) && !DateOfJoining.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserDOJ(DateOfJoining);
            }
            if (!TextUtils.isEmpty(DateOfBirth) && !DateOfBirth.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserDOB(DateOfBirth);
            }
            if (!TextUtils.isEmpty(EmployeeProfilePictureURL) && !EmployeeProfilePictureURL.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserProfileImageLink(EmployeeProfilePictureURL);
            }
            // The manager name, not the EmployeeSupervisor field, is what goes into the supervisor
            // preference.
            if (!TextUtils.isEmpty(EmployeeManagerName) && !EmployeeManagerName.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setSupervisor(EmployeeManagerName);
            }
            if (!TextUtils.isEmpty(UserBrand) && !UserBrand.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setBrand(UserBrand);
            }
            if (!TextUtils.isEmpty(UserStore) && !UserStore.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setStore(UserStore);
            }
            // Stores LOBID as the user's LOB, under the same empty and "null" filter as the other
            // fields.
            if (!TextUtils.isEmpty(UserLOB) && !UserLOB.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserLOB(UserLOB);
            }
            if (!TextUtils.isEmpty(EmployeeRole) && !EmployeeRole.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserRole(EmployeeRole);
            }
            // Only the text "1" marks the app as rated; "0", "true" or an empty value leave the
            // preference as it was, since this path never writes false.
            if (!TextUtils.isEmpty(isAppRated) && isAppRated.equalsIgnoreCase("1")) {
                ApplicationLoader.getPreferences().setAppRated(true);
            }
            if (!TextUtils.isEmpty(Designation) && !Designation.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserDesignation(Designation);
            }
            if (!TextUtils.isEmpty(UserLocation) && !UserLocation.equalsIgnoreCase("null")) {
                ApplicationLoader.getPreferences().setUserLocation(UserLocation);
            }
            // Written unconditionally with the current epoch milliseconds, so each call restarts
            // this timestamp even if no other value changed.
            ApplicationLoader.getPreferences().setAppRatePopUpTimeStamp(System.currentTimeMillis());
            // Wrapped in its own try so that a failure while storing the MPIN is printed and the
            // alarm and login flag below still run.
            try {
                // Example: IsSetMPin "True" with EmployeeMPin "1234" stores "1234"; IsSetMPin "1",
                // "" or "false" goes to the else branch.
                if (Boolean.parseBoolean(this.getIsSetMPin())) {
                    String MPin = this.getEmployeeMPin();
                    ApplicationLoader.getPreferences().setUserMPIN(MPin);
                } else {
                    // Unlike the filtered fields above, the MPIN is overwritten with "" here, so
                    // an MPIN stored by an earlier call is cleared when the server does not report
                    // one as set.
                    ApplicationLoader.getPreferences().setUserMPIN("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after the preference writes above; an exception escaping to the outer
            // catch earlier skips both this call and the flag below.
            ApplicationLoader.setSyncServiceAlarm();
            // Set to true on every call that gets this far, whatever the employee data holds.
            ApplicationLoader.getPreferences().setAttemptedToLoginDidntReceiveOTP(true);
        } catch (Exception e) {
            // Prints and swallows the failure; the caller gets no signal, and writes made before
            // the exception stay in preferences.
            e.printStackTrace();
        }
    }
}
