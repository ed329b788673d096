/*
 * Holds a card's display settings as plain nested objects: a background string, icon and label
 * string groups, an ActionInfo and a set of font strings. Every field starts null and changes only
 * through its setter, and no member checks, copies or converts a value. There is no equals or
 * hashCode here, so two instances compare by identity, unlike OperationInfo and PowerInfo.
 */
package com.ixlalor.membership.shelf.data.entity;

public class CardConfigInfo {
    private String background;
    /**
     * getIcon returns null until setIcon is called, so a reader must check it before reading any
     * icon field; the same holds for label, actionInfo and font.
     */
    private IconInfo icon;
    private LabelInfo label;
    private ActionInfo actionInfo;
    private FontInfo font;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public IconInfo getIcon() {
        return icon;
    }

    public void setIcon(IconInfo icon) {
        this.icon = icon;
    }

    public LabelInfo getLabel() {
        return label;
    }

    public void setLabel(LabelInfo label) {
        this.label = label;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public FontInfo getFont() {
        return font;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    /**
     * Holds the icon parts of the card as raw strings. Its joinTime, point and qrCode are separate
     * from the same-named fields in LabelInfo, so setting one never changes the other.
     */
    public static class IconInfo {
        private String avatar;
        private String medal;
        private String medalInside;
        private String joinTime;
        private String point;
        private String qrCode;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMedal() {
            return medal;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getMedalInside() {
            return medalInside;
        }

        public void setMedalInside(String medalInside) {
            this.medalInside = medalInside;
        }
    }

    /**
     * Carries its own joinTime, point and qrCode strings, kept apart from those in IconInfo.
     */
    public static class LabelInfo {
        private String joinTime;
        private String point;
        private String qrCode;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }

    /**
     * Seven strings named as colors. Nothing here parses or validates them, and each stays null
     * until its setter is called.
     */
    public static class FontInfo {
        private String bannerTitleColor;
        private String joinTimeColor;
        private String emailColor;
        private String levelColor;
        private String pointColor;
        private String usernameColor;
        private String memberNoColor;

        public String getBannerTitleColor() {
            return bannerTitleColor;
        }

        public void setBannerTitleColor(String bannerTitleColor) {
            this.bannerTitleColor = bannerTitleColor;
        }

        public String getJoinTimeColor() {
            return joinTimeColor;
        }

        public void setJoinTimeColor(String joinTimeColor) {
            this.joinTimeColor = joinTimeColor;
        }

        public String getLevelColor() {
            return levelColor;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }

        public String getPointColor() {
            return pointColor;
        }

        public void setPointColor(String pointColor) {
            this.pointColor = pointColor;
        }

        /**
         * The accessor pair is spelled UserName while the field is username. A mapper that works
         * through getters and setters sees the property as userNameColor; one that reads fields
         * directly sees usernameColor.
         */
        public String getUserNameColor() {
            return usernameColor;
        }

        public void setUserNameColor(String usernameColor) {
            this.usernameColor = usernameColor;
        }

        public String getEmailColor() {
            return emailColor;
        }

        public void setEmailColor(String emailColor) {
            this.emailColor = emailColor;
        }

        public String getMemberNoColor() {
            return memberNoColor;
        }

        public void setMemberNoColor(String memberNoColor) {
            this.memberNoColor = memberNoColor;
        }
    }
}
