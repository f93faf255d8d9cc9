// Stand-in for the bottom sheet library's listener; the stand-in sheet calls only the MenuItem method.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface b_2 {
    void a(a_2 sheet, Object tag, int event);

    /** An item was tapped. */
    void a(a_2 sheet, MenuItem item, Object tag);

    void a(a_2 sheet, Object tag);
}
