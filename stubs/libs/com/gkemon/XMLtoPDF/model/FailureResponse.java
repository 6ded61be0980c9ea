// Small stand-in for XMLtoPDF's FailureResponse, written from the app's callers
// (commons/CommonUtilities.createPDFFile): why a PDF could not be made.
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
    private final Throwable throwable;

    public FailureResponse(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getErrorMessage() {
        return String.valueOf(throwable.getMessage());
    }
}
