// Stand-in for the bottom sheet library's listener; the stand-in sheet calls only the MenuItem method.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {
    void onSheetDismissed(BottomSheet sheet, Object tag, int event);

    /** An item was tapped. */
    void onSheetItemSelected(BottomSheet sheet, MenuItem item, Object tag);

    void onSheetShown(BottomSheet sheet, Object tag);
}
