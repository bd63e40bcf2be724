/*
 * Gson model of a push-check answer. Response wraps Result, whose Data holds the Pushed flag and a
 * Notification with an English ("E") and a Chinese ("C") Message, each made of a Title and a
 * Message text. A reader goes Response, then getData, then getNotification, then getEnglish or
 * getChinese.
 */
package org.ralvinor.fcm.model;

import com.google.gson.annotations.SerializedName;

import org.ralvinor.model.CWBResponse3;

/**
 * Whether a warning was pushed, and the text that was pushed (check_if_pushed).
 */
public class FcmNotification {

    /**
     * Gson keeps the field default when the JSON has no Pushed key, so a missing key reads as
     * false.
     */
    @SerializedName("Pushed")
    private boolean pushed;

    @SerializedName("Notification")
    private Notification notification;

    public boolean isPushed() {
        return pushed;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        @SerializedName("E")
        private Message english;

        @SerializedName("C")
        private Message chinese;

        public Message getEnglish() {
            return english;
        }

        public Message getChinese() {
            return chinese;
        }
    }

    public static class Message {
        @SerializedName("Title")
        private String title;

        @SerializedName("Message")
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Result {
        @SerializedName("Data")
        private FcmNotification data;

        public FcmNotification getData() {
            return data;
        }
    }

    public static class Response extends CWBResponse3<Result> {}
}
