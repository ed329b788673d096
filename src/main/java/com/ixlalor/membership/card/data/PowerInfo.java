package com.ixlalor.membership.card.data;

/**
 * One benefit shown on the card for a user who is not logged in.
 */
public class PowerInfo {

    private String img;

    public String getImg() {
        return img;
    }
}
