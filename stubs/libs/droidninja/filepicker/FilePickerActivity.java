// Small stand-in for droidninja FilePicker's picker screen, written from the app's callers: it
// opens the platform's content picker, copies each picked item to a file in the cache (callers
// use plain file paths) and returns the paths under SELECTED_PHOTOS or SELECTED_DOCS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    static final String EXTRA_PHOTO = "droidninja.filepicker.PHOTO";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_FOLDER_VIEW = "droidninja.filepicker.FOLDER_VIEW";
    static final String EXTRA_DOC_SUPPORT = "droidninja.filepicker.DOC_SUPPORT";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    private static final int REQUEST_PICK = 1;
    private static final String[] DOC_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme only styles this pass-through screen, because the picking itself happens in
        // the platform picker; in the library, setActivityTheme styles the library's own photo and
        // document browser.
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean photo = getIntent().getBooleanExtra(EXTRA_PHOTO, true);
        Intent pick = new Intent(getIntent().getBooleanExtra(EXTRA_FOLDER_VIEW, true)
                ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (photo) {
            pick.setType("image/*");
        } else {
            pick.setType("*/*");
            if (getIntent().getBooleanExtra(EXTRA_DOC_SUPPORT, true)) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, DOC_TYPES);
            }
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean photo = getIntent().getBooleanExtra(EXTRA_PHOTO, true);
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> selection = photo ? PickerManager.mediaFiles : PickerManager.docFiles;
        for (Uri uri : uris) {
            if (selection.size() >= max) {
                break;
            }
            try {
                String path = toFile(uri);
                if (!selection.contains(path)) {
                    selection.add(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (selection.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(
                    photo ? "SELECTED_PHOTOS" : "SELECTED_DOCS",
                    new ArrayList<>(selection)));
        }
        finish();
    }

    /** A file:// item is used as it is; any other content is copied into cache/picked/. */
    private String toFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (name == null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            name = "file" + (ext != null ? "." + ext : "");
        }
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        // The returned path names a timestamped copy in the cache rather than the picked file
        // itself, as the library would return. Picking the same item again therefore gives a new
        // path, which the contains check below does not treat as a duplicate.
        File out = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
