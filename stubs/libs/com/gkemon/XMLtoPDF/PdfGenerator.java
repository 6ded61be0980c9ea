// Small stand-in for XMLtoPDF's PdfGenerator, written from the app's callers
// (commons/CommonUtilities.createPDFFile): draws the given views into an android.graphics.pdf
// PdfDocument, scaled to the page width and continued on further pages when taller than one page,
// and writes <app files>/<folder>/<name>.pdf (pages as JPEG images where PdfDocument can't run).
package com.gkemon.XMLtoPDF;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.nio.charset.StandardCharsets;

public final class PdfGenerator {
    private PdfGenerator() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private final List<View> views = new ArrayList<>();
        private int pageWidth, pageHeight;
        private String fileName = "document";
        private String folderName = "";
        private boolean openAfter;

        private Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Starts a source made of views (the views given by fromView). */
        public Builder fromViewSource() {
            views.clear();
            return this;
        }

        public Builder fromView(View... views) {
            this.views.addAll(Arrays.asList(views));
            return this;
        }

        public Builder setCustomPageSize(int width, int height) {
            pageWidth = width;
            pageHeight = height;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder openPDFafterGeneration(boolean open) {
            openAfter = open;
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            try {
                File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
                File folder = new File(base, folderName);
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IllegalStateException("Cannot create " + folder);
                }
                File out = new File(folder, fileName.endsWith(".pdf") ? fileName : fileName + ".pdf");
                int pages;
                try {
                    pages = writeWithPdfDocument(out);
                } catch (IllegalStateException | LinkageError e) {
                    // PdfDocument's native side is missing (as off a device): pages go in as JPEG images.
                    listener.showLog("PdfDocument unavailable (" + e + "), writing the pages as images");
                    pages = writeAsImages(out);
                }
                listener.showLog(pages + " page(s) written to " + out.getAbsolutePath());
                if (openAfter) {
                    open(out, listener);
                }
                listener.onSuccess(new SuccessResponse(out.getAbsolutePath()));
            } catch (Throwable t) {
                listener.onFailure(new FailureResponse(t));
            }
        }

        /** Each view scaled to the page width, continued on further pages when taller than one. */
        private void drawPage(Canvas canvas, View view, int top) {
            float scale = pageWidth / (float) view.getWidth();
            canvas.translate(0, -top);
            canvas.scale(scale, scale);
            view.draw(canvas);
        }

        private int contentHeight(View view) {
            return Math.max(1, Math.round(view.getHeight() * pageWidth / (float) view.getWidth()));
        }

        private int writeWithPdfDocument(File out) throws Exception {
            PdfDocument document = new PdfDocument();
            try {
                int pageNumber = 0;
                for (View view : views) {
                    for (int top = 0; top < contentHeight(view); top += pageHeight) {
                        PdfDocument.Page page = document.startPage(
                                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber).create());
                        drawPage(page.getCanvas(), view, top);
                        document.finishPage(page);
                    }
                }
                try (FileOutputStream os = new FileOutputStream(out)) {
                    document.writeTo(os);
                }
                return pageNumber;
            } finally {
                document.close();
            }
        }

        /** A plain PDF 1.4 whose pages each hold one JPEG of the drawn page. */
        private int writeAsImages(File out) throws Exception {
            List<byte[]> jpegs = new ArrayList<>();
            for (View view : views) {
                for (int top = 0; top < contentHeight(view); top += pageHeight) {
                    Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    drawPage(canvas, view, top);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    jpegs.add(jpeg.toByteArray());
                }
            }
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            ascii(pdf, "%PDF-1.4\n");
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < jpegs.size(); i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            object(pdf, offsets, "<</Type/Catalog/Pages 2 0 R>>");
            object(pdf, offsets, "<</Type/Pages/Kids[" + kids + "]/Count " + jpegs.size() + ">>");
            for (int i = 0; i < jpegs.size(); i++) {
                int page = 3 + 3 * i;
                String draw = "q " + pageWidth + " 0 0 " + pageHeight + " 0 0 cm /Im0 Do Q";
                object(pdf, offsets, "<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + pageWidth + " " + pageHeight
                        + "]/Resources<</XObject<</Im0 " + (page + 2) + " 0 R>>>>/Contents " + (page + 1) + " 0 R>>");
                object(pdf, offsets, "<</Length " + draw.length() + ">>\nstream\n" + draw + "\nendstream");
                offsets.add(pdf.size());
                ascii(pdf, offsets.size() + " 0 obj\n<</Type/XObject/Subtype/Image/Width " + pageWidth + "/Height " + pageHeight
                        + "/ColorSpace/DeviceRGB/BitsPerComponent 8/Filter/DCTDecode/Length " + jpegs.get(i).length + ">>\nstream\n");
                pdf.write(jpegs.get(i));
                ascii(pdf, "\nendstream\nendobj\n");
            }
            int xref = pdf.size();
            ascii(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                ascii(pdf, String.format(Locale.US, "%010d 00000 n \n", offset));
            }
            ascii(pdf, "trailer\n<</Size " + (offsets.size() + 1) + "/Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
            try (FileOutputStream os = new FileOutputStream(out)) {
                pdf.writeTo(os);
            }
            return jpegs.size();
        }

        private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
            offsets.add(pdf.size());
            ascii(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
        }

        private static void ascii(ByteArrayOutputStream pdf, String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            pdf.write(bytes, 0, bytes.length);
        }

        private void open(File file, PdfGeneratorListener listener) {
            try {
                Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(view);
            } catch (Exception e) {
                // A file:// Uri is refused from API 24 on without a FileProvider; the PDF is still written.
                listener.showLog("Cannot open " + file + ": " + e);
            }
        }
    }
}
