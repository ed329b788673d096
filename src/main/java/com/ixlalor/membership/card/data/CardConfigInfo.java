/*
 * Mutable holder for a card's styling and action: icon, label and font settings as nested objects,
 * a background string and an ActionInfo. Every field starts null and is only stored and returned,
 * with no parsing or checks. It defines no equals or hashCode, so two instances compare by
 * identity, unlike OperationInfo.
 */
package com.ixlalor.membership.card.data;

public class CardConfigInfo {

    /**
     * Null until setIcon is called; callers reading nested values must check for null first.
     */
    private IconInfo icon;
    private LabelInfo label;
    private FontInfo font;
    /**
     * Kept as a raw string; nothing here interprets it as a color or an image reference.
     */
    private String background;

    /**
     * Same ActionInfo type that OperationInfo carries.
     */
    private ActionInfo actionInfo;

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public String getBackground() {
        return background;
    }

    public FontInfo getFont() {
        return font;
    }

    public IconInfo getIcon() {
        return icon;
    }

    public LabelInfo getLabel() {
        return label;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public void setIcon(IconInfo icon) {
        this.icon = icon;
    }

    public void setLabel(LabelInfo label) {
        this.label = label;
    }

    /**
     * Icon strings for the card's elements; joinTime, point and qrCode here are separate from the
     * same-named fields of LabelInfo, so setting one leaves the other null.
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

        public String getJoinTime() {
            return joinTime;
        }

        public String getMedal() {
            return medal;
        }

        public String getMedalInside() {
            return medalInside;
        }

        public String getPoint() {
            return point;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public void setMedalInside(String medalInside) {
            this.medalInside = medalInside;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }

    /**
     * Label strings for the join time, points and QR code entries, independent of IconInfo's
     * values.
     */
    public static class LabelInfo {

        private String joinTime;
        private String point;
        private String qrCode;

        public String getJoinTime() {
            return joinTime;
        }

        public String getPoint() {
            return point;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }

    /**
     * Colors for the card's text elements, each kept as an unparsed string.
     */
    public static class FontInfo {

        /**
         * Seven color fields; none has a default, so an unset color reads as null.
         */
        private String levelColor;
        private String memberNoColor;
        private String bannerTitleColor;
        private String emailColor;
        private String pointColor;
        private String joinTimeColor;
        /**
         * Field is spelled usernameColor while its accessors are getUserNameColor and
         * setUserNameColor; anything that maps by field name sees usernameColor.
         */
        private String usernameColor;

        public String getBannerTitleColor() {
            return bannerTitleColor;
        }

        public String getEmailColor() {
            return emailColor;
        }

        public String getJoinTimeColor() {
            return joinTimeColor;
        }

        public String getLevelColor() {
            return levelColor;
        }

        public String getMemberNoColor() {
            return memberNoColor;
        }

        public String getPointColor() {
            return pointColor;
        }

        public String getUserNameColor() {
            return usernameColor;
        }

        public void setBannerTitleColor(String bannerTitleColor) {
            this.bannerTitleColor = bannerTitleColor;
        }

        public void setEmailColor(String emailColor) {
            this.emailColor = emailColor;
        }

        public void setJoinTimeColor(String joinTimeColor) {
            this.joinTimeColor = joinTimeColor;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }

        public void setMemberNoColor(String memberNoColor) {
            this.memberNoColor = memberNoColor;
        }

        public void setPointColor(String pointColor) {
            this.pointColor = pointColor;
        }

        public void setUserNameColor(String userNameColor) {
            this.usernameColor = userNameColor;
        }
    }
}
