/*
 * Holds a title, an image string and an ActionInfo, and compares by value over those three fields.
 * hashCode is built from the same fields, so equal instances hash alike.
 */
package com.ixlalor.membership.shelf.data.entity;

public class PowerInfo {
    private String title;
    private String img;
    private ActionInfo actionInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so subclass instances never compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        PowerInfo powerInfo = (PowerInfo) o;

        if (title != null ? !title.equals(powerInfo.title) : powerInfo.title != null) return false;
        if (img != null ? !img.equals(powerInfo.img) : powerInfo.img != null) return false;
        return actionInfo != null ? actionInfo.equals(powerInfo.actionInfo) : powerInfo.actionInfo == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31, with null counting as 0. With only title "a" set
        // (hash 97), the result is 97 * 31 * 31 = 93217.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (actionInfo != null ? actionInfo.hashCode() : 0);
        return result;
    }
}
