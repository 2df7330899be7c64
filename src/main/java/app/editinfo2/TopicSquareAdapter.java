/*
 * Fills the horizontal album strip inside an album row of the editing list, with one item per
 * album from the data source. Each item loads the album preview and shows a review badge according
 * to the album's status. Tapping any item reports the enclosing row's position, not the album's
 * index, to the data source.
 */
package app.editinfo2;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Album;
import com.sylevik.editinfo.R;

public class TopicSquareAdapter extends BaseRecyclerAdapter {
    public DynamicDataSource dataSource;
    public int  position ;
    public ImageLoader placeholderOptions;
    public TopicSquareAdapter(DynamicDataSource dataSource,int position) {
        this.dataSource = dataSource;
        this.position = position ;
        placeholderOptions = new ImageLoader(R.mipmap.icon_home_default);
    }


    @Override
    public int getLayoutId() {
        return  R.layout.item_edit_album_hy;
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty, and bindItem then binds nothing.
        return dataSource.getAlbums() == null ? 0:dataSource.getAlbums().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (dataSource.getAlbums() == null) {
            return;
        }

        final Album album = (Album) dataSource.getAlbums().get(position);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
        // An http or https scheme on the file URL picks loadImageFromUrl, any other scheme picks
        // loadImageOriginal; both load the preview URL.
        if (album.getFile_url().startsWith("http://") || album.getFile_url().startsWith("https://")) {
            placeholderOptions.loadImageFromUrl(album.getPreview_url(), imageView);
        } else {
            placeholderOptions.loadImageOriginal(album.getPreview_url(), imageView);
        }
        holder.setVisibility(R.id.iv_image, View.VISIBLE);
        // Status 0 shows the in-review badge, while 1 and 2 hide it; any other status leaves a
        // recycled item's badge as it was.
        if(album.getStatus()==0){
            holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
        }else if(album.getStatus()==1){
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        }else if(album.getStatus()==2) {
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSource.onItemClick(TopicSquareAdapter.this.position);
            }
        });
    }
}
