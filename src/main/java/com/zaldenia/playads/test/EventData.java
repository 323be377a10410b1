/*
 * Builds a readable, space-separated line for one logged event: the event, an optional START or
 * END marker, the payload and, for exception payloads, the exception's message and cause. For
 * example, an event with isStart true and data "ok" prints as the event followed by "START ok".
 */
package com.zaldenia.playads.test;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.Strings;

public class EventData {
    private Event event;
    private Object data;
    private Boolean start;
    private Exception ex;

    public EventData(Event ev, Boolean isStart, Object data) {
        this.event = ev;
        this.data = data;
        this.start = isStart;

        // An exception payload also stays in data, so toString prints the exception itself as well
        // as its message and cause.
        if (data instanceof Exception) {
            ex = (Exception) data;
        } else {
            this.data = data;
        }
    }

    @Override
    public String toString() {
        List<Object> strs = new ArrayList<>();
        strs.add(event);
        if (start != null) {
            strs.add(start ? "START" : "END");
        }
        if (data != null) {
            strs.add(data);
        }
        if (ex != null) {
            String msg = ex.getMessage();
            Throwable cause = ex.getCause();
            if (msg != null) {
                strs.add(msg);
            }
            if (cause != null) {
                strs.add(cause);
            }
        }
        return Strings.join(strs, " ");
    }

}
