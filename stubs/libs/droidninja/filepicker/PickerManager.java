// Small stand-in for droidninja FilePicker's PickerManager, written from the app's callers: the
// current photo and document selections, which callers reset before a pick.
package droidninja.filepicker;

import java.util.ArrayList;

public final class PickerManager {
    public static ArrayList<String> mediaFiles = new ArrayList<>();
    public static ArrayList<String> docFiles = new ArrayList<>();

    private PickerManager() {
    }
}
