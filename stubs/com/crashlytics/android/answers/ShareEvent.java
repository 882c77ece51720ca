// Stand-in for Crashlytics Answers: a share event.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent {

    public ShareEvent() {
        super("share");
    }

    public ShareEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        attributes.put("contentName", contentName);
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        attributes.put("contentType", contentType);
        return this;
    }

    public ShareEvent putContentId(String contentId) {
        attributes.put("contentId", contentId);
        return this;
    }
}
