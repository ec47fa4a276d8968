/*
 * Read-only result of a username lookup: the matched name, a credentials flag, two social ids, a
 * match count, a success flag and a suspension flag.
 */
package com.cytevik.customer.models.login;

public class CheckUserNameResponse {

    private String actualUserName;
    /**
     * Boxed Boolean behind an is-prefixed getter that still returns Boolean, so the result can be
     * null, and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean hasCytevikCreds;
    private String socialFaceBookUserId;
    private String socialGoogleUserId;
    /**
     * Boxed Integer, so it can be null as well as zero.
     */
    private Integer numOfMatches;
    private Boolean success;
    /**
     * Primitive, unlike success, so it defaults to false rather than null.
     */
    private boolean accountSuspended;

    public String getActualUserName() {
        return actualUserName;
    }

    public Boolean isHasCytevikCreds() {
        return hasCytevikCreds;
    }

    public String getSocialFaceBookUserId() {
        return socialFaceBookUserId;
    }

    public String getSocialGoogleUserId() {
        return socialGoogleUserId;
    }

    public Integer getNumOfMatches() {
        return numOfMatches;
    }

    public Boolean getSuccess() {
        return success;
    }

    public boolean isAccountSuspended() {
        return accountSuspended;
    }
}
