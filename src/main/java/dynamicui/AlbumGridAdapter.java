/*
 * Shows a list of albums as a grid of rounded images: at most three in preview mode, or all of
 * them in full mode. Each holder gets a single click listener when it is created, and that
 * listener passes the holder's current position to the registered item listener. Binding tags the
 * item view with its album and loads the bitmap without a cache. The load callback skips views
 * that have since been rebound. It then sizes the cell from the image shape when there is one
 * album, or as a third of the row otherwise. In preview mode the third cell shows how many albums
 * are hidden.
 */
package dynamicui;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;
import listener.NormalClickListener;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.sylevik.m.dynamiclist.R;
import com.sylevik.m.dynamiclist.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AlbumGridAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public static int MODE_PREVIEW = 0;
    public static int MODE_FULL = 1;
    /**
     * Read by getItemCount and bindItem, so change it before the list is bound, or refresh the
     * list after changing it.
     */
    public int displayMode = MODE_PREVIEW;
    public List<Album> albums;
    public ImageLoader imageLoader;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener itemClickListener;
    public AlbumGridAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_album_hy;
    }

    public class AlbumClickListener extends NormalClickListener {
        public BaseViewHolder holder;
        public AlbumClickListener(BaseViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onNormalClick(View v) {
            // The position is read when the click happens, not when the view is bound, so it stays
            // correct after items move.
            itemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Runs once per holder, so one listener object serves every album this holder shows later.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (null == albums) {
            return 0;
        }

        if(displayMode == MODE_FULL){
            return albums.size();
        }else{
            // Preview mode caps the count at three: with 5 albums only 3 cells are created, and
            // with 2 albums both are shown.
            return albums.size() <= 3 ? albums.size() : 3;
        }

    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position){

        final Album album = albums.get(position);
        // Stores which album this view is showing now. The load callback compares against it to
        // tell if a recycled view has been given another album.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmapNoCache(album.getImage_url(), new RequestDataCallback<Bitmap>(){
            @Override
            public void dataCallback(Bitmap data) {
                super.dataCallback(data);
                // Reference equality drops a bitmap that arrives after the view was rebound, so an
                // old image cannot overwrite a newer one.
                if(holder.itemView.getTag(R.id.iv_image) != album){
                    return;
                }
                if(null != data){
                    ((RoundedImageView)holder.findView(R.id.iv_image)).setImageBitmap(data);
                    ViewGroup.LayoutParams para = holder.itemView.getLayoutParams();
                    // Row width is 296/375 of the screen minus 15dp, using integer maths. For
                    // example, 1080 * 296 / 375 truncates to 852 px before the margin is taken
                    // off.
                    int widthPixels = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
                    int heightPixels = DisplayHelper.getWidthPixels()  * 221 / 375;
                    int defaultMargin = DisplayHelper.dp2px(15);
                    // A single album gets a fixed size chosen by image shape: square 190x190dp,
                    // landscape 262x174dp, portrait 166x243dp.
                    if(albums.size() == 1){
                        if(data.getWidth() == data.getHeight()){
                            para.width = DisplayHelper.dp2px(190);
                            para.height = DisplayHelper.dp2px(190);
                        }else if(data.getWidth() > data.getHeight()){
                            para.width = DisplayHelper.dp2px(262);
                            para.height = DisplayHelper.dp2px(174);
                        }else{
                            para.width = DisplayHelper.dp2px(166);
                            para.height = DisplayHelper.dp2px(243);
                        }
                    }else{
                        // Three square cells fill the row, after 5dp is taken off the row width
                        // for the gaps.
                        para.width = (widthPixels - DisplayHelper.dp2px(5)) / 3;
                        para.height = (widthPixels - DisplayHelper.dp2px(5)) / 3;
                    }
                    holder.itemView.setLayoutParams(para);

                }


                // 预览模式下第三张图显示剩余图片数量
                if(displayMode == MODE_PREVIEW && position == 2 && albums.size() > 3){
                    // Runs only after the image callback and even when the bitmap is null. With 7
                    // albums, the third cell reads "+4".
                    holder.setVisibility(R.id.tv_more, View.VISIBLE);
                    holder.setText(R.id.tv_more, "+" + (albums.size() - 3));

                }else {
                    holder.setVisibility(R.id.tv_more, View.GONE);
                }
            }

        });
    }
}
