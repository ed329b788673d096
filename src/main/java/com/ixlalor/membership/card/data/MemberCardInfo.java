/*
 * Getter-only holder whose private fields have no setters or constructor, so only reflection-based
 * deserialization fills them. A missing object stays null and a missing number stays 0.
 */
package com.ixlalor.membership.card.data;

/**
 * The member part of the shelf card: the user's state and the card face.
 */
public class MemberCardInfo {

    private UserInfo userInfo;
    private CardConfigInfo cardConfig;

    /**
     * Null when the data carries no userInfo object.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public CardConfigInfo getCardConfig() {
        return cardConfig;
    }

    /**
     * memberStatus, birthdayStatus and growthLevel are raw int codes, and nothing here interprets
     * them.
     */
    public static class UserInfo {

        private String avatar;
        private int memberStatus;
        private String userName;
        private int birthdayStatus;
        private int growthLevel;
        private int point;

        public String getAvatar() {
            return avatar;
        }

        public int getMemberStatus() {
            return memberStatus;
        }

        public String getUserName() {
            return userName;
        }

        public int getBirthdayStatus() {
            return birthdayStatus;
        }

        public int getGrowthLevel() {
            return growthLevel;
        }

        public int getPoint() {
            return point;
        }
    }
}
