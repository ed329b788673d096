/*
 * Holds one operation entry's title, content, image and label strings plus an ActionInfo, and
 * compares by value over all five fields. equals and hashCode use the same fields, so equal
 * instances hash alike. That lets the type serve as a map key or set element, provided its fields
 * are not changed while it is stored.
 */
package com.ixlalor.membership.shelf.data.entity;

public class OperationInfo {
    private String title;
    private String content;
    private String img;
    private String label;
    private ActionInfo actionInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an OperationInfo, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        OperationInfo that = (OperationInfo) o;

        // Each check treats two nulls as equal and null against non-null as different.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        // The action comparison delegates to ActionInfo.equals.
        return actionInfo != null ? actionInfo.equals(that.actionInfo) : that.actionInfo == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0 and each step multiplies by 31, so an instance with every field
        // null hashes to 0. Overflow simply wraps around.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (actionInfo != null ? actionInfo.hashCode() : 0);
        return result;
    }
}
