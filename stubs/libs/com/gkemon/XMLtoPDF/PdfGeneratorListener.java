// Small stand-in for XMLtoPDF's PdfGeneratorListener, written from the app's callers
// (commons/CommonUtilities.createPDFFile, which overrides all three and calls super): the base
// versions log what happened.
package com.gkemon.XMLtoPDF;

import android.util.Log;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {
    private static final String TAG = "PdfGenerator";

    public void onSuccess(SuccessResponse response) {
        Log.d(TAG, "PDF written to " + response.getPath());
    }

    public void onFailure(FailureResponse failureResponse) {
        Log.e(TAG, "PDF not written: " + failureResponse.getErrorMessage(), failureResponse.getThrowable());
    }

    public void showLog(String log) {
        Log.d(TAG, log);
    }
}
