/*
 * Mutable value object for an operation entry (title, content, image, label and ActionInfo) whose
 * equality and hash cover all five fields.
 */
package com.ixlalor.membership.card.data;

public class OperationInfo {

    private String title;
    private String content;
    private String img;
    private String label;
    private ActionInfo actionInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OperationInfo that = (OperationInfo) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        return actionInfo != null ? actionInfo.equals(that.actionInfo) : that.actionInfo == null;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (actionInfo != null ? actionInfo.hashCode() : 0);
        return result;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Every setter changes a field used by hashCode, so an instance held in a hash-based set or
     * used as a map key must not be changed while stored.
     */
    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
