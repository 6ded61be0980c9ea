// Small stand-in for XMLtoPDF's SuccessResponse, written from the app's callers
// (commons/CommonUtilities.createPDFFile): where the generated PDF was written.
package com.gkemon.XMLtoPDF.model;

public class SuccessResponse {
    private final String path;

    public SuccessResponse(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
