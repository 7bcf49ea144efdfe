/*
 * Maps each media kind to a wildcard MIME type string.
 */
package co.evdator.parinde.chat.service;

public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    MimeType(String value) {
        this.value = value;
    }

    public String value;
}
