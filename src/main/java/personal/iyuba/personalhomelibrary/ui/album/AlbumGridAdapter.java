/*
 * Backs the album grid in the top row of the video list. Each cell loads a cover image with Glide
 * and shows a trimmed title, both read from one map per album under the keys "image" and "name".
 * Views are reused through a ViewHolder kept in the view's tag, and the item id is simply the
 * position.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import personal.iyuba.presonalhomelibrary.R;

public class AlbumGridAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String,String >> data_list;
    public AlbumGridAdapter(Context cont,List<Map<String,String >> list){
        this.data_list = list;
        this.context = cont;
    }
    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String image_path,text;
        // Inflates and looks up child views only when there is no recycled view; a recycled view
        // brings its ViewHolder back through getTag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_album_video_personal,null);
            viewHolder = new ViewHolder();
            viewHolder.userImageView = (ImageView) convertView.findViewById(R.id.iv_album);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_album_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        image_path = data_list.get(position).get("image");
        text = data_list.get(position).get("name");
        // A null name skips the trim and reaches setText as null.
        if (text != null){
            text = text.trim();
        }
        viewHolder.username.setText(text);
        // The cover placeholder is shown until Glide finishes, and dontAnimate stops recycled
        // cells from fading.
        Glide.with(context).load(image_path)
                .placeholder(context.getResources().getDrawable(R.drawable.bg_default_cover_personal))
                .dontAnimate()
                .into(viewHolder.userImageView);

        return convertView;
    }

    class ViewHolder{
        ImageView userImageView;
        TextView  username;
    }
}
