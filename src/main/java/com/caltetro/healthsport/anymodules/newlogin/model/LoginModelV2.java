package com.caltetro.healthsport.anymodules.newlogin.model;

/**
 * Sign-in answer of the WeChat login, with the same keys as the password login's answer.
 * bindDto is present only when isBindSchool is true.
 */
public class LoginModelV2 {
    private String token;
    private String uid;
    private String user_id;
    private String portalUserId;
    /**
     * Both flags start false, so an answer that leaves them out counts as not bound.
     */
    private boolean isBindSchool;
    private boolean isMasterMass;
    private BindDto bindDto;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPortalUserId() {
        return portalUserId;
    }

    public boolean isBindSchool() {
        return isBindSchool;
    }

    public boolean isMasterMass() {
        return isMasterMass;
    }

    /**
     * Test isBindSchool() before reading schoolId from this.
     */
    public BindDto getBindDto() {
        return bindDto;
    }

    /**
     * The school binding; schoolId is kept as text.
     */
    public static class BindDto {
        /**
         * Kept as text, so the id is passed on exactly as the server sent it.
         */
        private String schoolId;

        public String getSchoolId() {
            return schoolId;
        }
    }
}
