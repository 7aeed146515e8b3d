/*
 * A checked exception for running out of memory: because it extends Exception rather than Error,
 * callers must catch or declare it. The no-argument constructor supplies a fixed default message.
 */
package com.zaltaria.opencam.puzzle;

public class OutOfMemoryException extends Exception {
    private static final long serialVersionUID = 465906940242871577L;
    private static final String MSG = "Out of memory exception.";

    public OutOfMemoryException() {
        super(MSG);
    }

    public OutOfMemoryException(String detailMessage) {
        super(detailMessage);
    }

    public OutOfMemoryException(Throwable throwable) {
        super(throwable);
    }

    public OutOfMemoryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
