// Small stand-in for droidninja FilePicker's FilePickerBuilder, written from the app's callers
// (CreatePrescriptionActivity, AddPatientProcedureMedicalNotesActivity): collects the options and
// starts FilePickerActivity for result with 233 (photos) or 234 (documents).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public final class FilePickerBuilder {
    private int theme;
    private boolean folderView = true;
    private boolean docSupport = true;
    private int maxCount = 1;
    private final ArrayList<String> selected = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** With the folder view photos are browsed by folder (document UI), else in one flat list. */
    public FilePickerBuilder showFolderView(boolean folderView) {
        this.folderView = folderView;
        return this;
    }

    /** With doc support the document picker offers office documents, PDF and text; else any file. */
    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    /** Files already chosen: they come back in the result ahead of the newly picked ones. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> files) {
        selected.clear();
        selected.addAll(files);
        return this;
    }

    /** The most files the result holds; above 1 the platform picker allows several. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void pickPhoto(Activity activity) {
        start(activity, true, 233);
    }

    public void pickFile(Activity activity) {
        start(activity, false, 234);
    }

    private void start(Activity activity, boolean photo, int requestCode) {
        ArrayList<String> current = photo ? PickerManager.mediaFiles : PickerManager.docFiles;
        current.clear();
        current.addAll(selected);
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_PHOTO, photo)
                .putExtra(FilePickerActivity.EXTRA_THEME, theme)
                .putExtra(FilePickerActivity.EXTRA_FOLDER_VIEW, folderView)
                .putExtra(FilePickerActivity.EXTRA_DOC_SUPPORT, docSupport)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
