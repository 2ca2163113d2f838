/*
 * Fills the VIP rights grid from three arrays that are matched by index. The row count comes from
 * descriptions, each cell shows a description and an icon, and tapping a cell opens a dialog with
 * the detail at the same position. The arrays start empty, so the grid has no rows until setData
 * is called.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

public class VipRightsAdapter extends RecyclerView.Adapter<VipRightsAdapter.VipRightHolder> {
    private String[] descriptions = new String[0];
    private String[] details = new String[0];
    private int[] imageIds = new int[0];

    /**
     * The three arrays replace the old ones and the whole grid is redrawn. details and imageIds
     * must be at least as long as descriptions, or binding a cell or tapping it throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setData(String[] descriptions, String[] details, int[] imageIds) {
        this.imageIds = imageIds;
        this.details = details;
        this.descriptions = descriptions;
        notifyDataSetChanged();
    }

    @Override
    public VipRightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipRightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_right, parent, false));
    }

    @Override
    public void onBindViewHolder(VipRightHolder holder, int position) {
        holder.setItem(descriptions[position], imageIds[position]);
    }

    @Override
    public int getItemCount() {
        return descriptions.length;
    }

    class VipRightHolder extends RecyclerView.ViewHolder {
        ImageView mIconIv;
        TextView mDescriptionTv;

        public VipRightHolder(View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.image_icon);
            mDescriptionTv = itemView.findViewById(R.id.text_description);
            itemView.findViewById(R.id.container).setOnClickListener(view -> click(view));
        }

        public void setItem(String description, int imageId) {
            mDescriptionTv.setText(description);
            mIconIv.setImageResource(imageId);
        }

        private void click(View v) {
            // The view is inflated without a parent because the dialog provides the container. The
            // holder's current adapter position is read at click time to select the detail text.
            View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.partial_single_message, null);
            TextView msgTv = contentView.findViewById(R.id.text_content);
            msgTv.setText(details[getAdapterPosition()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            AlertDialog dialog = builder
                    .setView(contentView)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
            dialog.show();
        }
    }
}
