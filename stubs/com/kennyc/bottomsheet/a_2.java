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

public class a_2 extends BottomSheetDialog {

    a_2(Context context, int style, Menu menu, final b_2 listener) {
        super(context, style);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.a(a_2.this, item, null);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    /** Builder: a(menuRes), a(listener), b() shows the sheet. */
    public static class a_3 {
        private final Context context;
        private final int style;
        private Menu menu;
        private b_2 listener;

        public a_3(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public a_3 a(int menuRes) {
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(menuRes);
            menu = popup.getMenu();
            return this;
        }

        public a_3 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 b() {
            a_2 sheet = new a_2(context, style, menu, listener);
            sheet.show();
            return sheet;
        }
    }
}
