/*
 * Binds each CategoryModel in the list it was given into list_item_category rows. The list is kept
 * by reference, so callers must notify after changing it. Glide loads each image with a
 * placeholder. A tap starts CategoryViewVideoStatus with the category's id and name as extras.
 */
package talvelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import talvelio.FullscreenActivity.CategoryViewVideoStatus;
import talvelio.model.CategoryModel;

import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

/**
 * Category strip: image and name; a tap opens that category's list.
 */
public class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder<View>> {
    private final Context context;
    private final ArrayList<CategoryModel> categories;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public BaseViewHolder<View> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row correct layout params;
        // RecyclerView attaches it itself.
        return new BaseViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<View> holder, int position) {
        // Final so the click listener captures this row's category. Rebinding the holder replaces
        // the listener with one for the new category.
        final CategoryModel category = categories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtCategoryName)).setText(category.getCategoryName());
        // The placeholder shows while the image loads.
        Glide.with(context).load(category.getCategoryImage()).apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                .into((ImageView) holder.itemView.findViewById(R.id.imgCategory));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving screen reads these under the keys "catid" and "catname".
                Intent intent = new Intent(context, CategoryViewVideoStatus.class)
                        .putExtra("catid", category.getCid()).putExtra("catname", category.getCategoryName());
                // Starting an activity from a non-Activity context without NEW_TASK makes Android
                // throw.
                if (!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
