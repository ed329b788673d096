package com.ixlalor.membership.data.response;

/**
 * The member backend's answer to the notification-content request: ret "1" with the text to show
 * in data, or ret "0" on failure.
 */
public class NotificationContentResult {
    public String ret;
    public String data;
}
