// Stand-in for the bottom sheet library's sheet: lists a menu's items in the design library's BottomSheetDialog.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomSheet extends BottomSheetDialog {

    BottomSheet(Context context, int style, Menu menu, final BottomSheetListener listener) {
        super(context, style);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Rows show titles only, and menu icons are dropped, unlike the library's sheet.
            TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is always null here, and onSheetShown and onSheetDismissed are never
                    // called, unlike the library, which reports showing and dismissal.
                    if (listener != null) listener.onSheetItemSelected(BottomSheet.this, item, null);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    /** Builds the sheet from a menu resource; show() shows it. */
    public static class Builder {
        private final Context context;
        private final int style;
        private Menu menu;
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setSheet(int menuRes) {
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(menuRes);
            menu = popup.getMenu();
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, style, menu, listener);
            sheet.show();
            return sheet;
        }
    }
}
