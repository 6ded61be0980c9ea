// Small stand-in for droidninja FilePicker's FilePickerConst, written from the app's callers: the
// request codes and result keys their onActivityResult reads (233/"SELECTED_PHOTOS", 234/"SELECTED_DOCS").
package droidninja.filepicker;

public final class FilePickerConst {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
