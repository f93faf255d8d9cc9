/*
 * Generic RecyclerView holder that wraps a view of type V and adds nothing beyond the base holder.
 */
package talvelio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder
{

    public BaseViewHolder(V v) {

        super(v);

    }

}
