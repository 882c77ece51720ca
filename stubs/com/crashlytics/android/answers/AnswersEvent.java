// Stand-in for Crashlytics Answers: an event name plus its attributes in insertion order.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {

    private final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
