/*
 * Backs a grid or list of gift cells. Each row inflates a gift item layout, fills a ViewHolder
 * from one Gift, and reports taps through OnGiftClickListener with the position, the gift and the
 * holder, so the caller can restyle that cell. Tag bitmaps load asynchronously through one shared
 * ImageLoader, so a recycled view carries the tag URL to reject results that arrive late. The
 * autoSelectFirst flag makes the first drawn selected ordinary gift fire one synthetic click, so
 * setClickListener has to be called before the grid first renders.
 */
package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import gift.GiftPresenter;
import k.i.w.i.lantaren.giftview.R;

public class GiftAdapter extends BaseAdapter {
    public Context context;
    public List<Gift> gifts;
    public ImageLoader imageLoader;
    public OnGiftClickListener clickListener;
    public boolean selectable;
    /**
     * Cleared after the first automatic click. It stays true until a selected ordinary gift is
     * drawn, so a later data set that contains a selected gift can still trigger that click.
     */
    public boolean autoSelectFirst = true;
    private boolean canShowCustomTag;

    public GiftAdapter(Context context, List<Gift> gifts, boolean selectable, GiftPresenter giftPresenter, boolean canShowCustomTag) {
        this.context = context;
        this.gifts = gifts;
        // A null list becomes an empty one, so getCount and getItem never need a null check.
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.selectable = selectable;
        this.canShowCustomTag = canShowCustomTag;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup convertView) {

        ViewHolder viewHolder = null;
        // Rows are recycled. A fresh row stores its ViewHolder as the view tag, and a reused row
        // reads it back instead of looking its views up again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lantaren_gift_new, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Gift gift = gifts.get(position);

        // Red packets and luck draws show their description text in the price slot with no diamond
        // icon. Every other gift shows its numeric price, so a price of 520 shows as "520" next to
        // the diamond.
        if (gift.isRedPacket() || gift.isLuckDraw()) {
            viewHolder.diamondTag.setVisibility(View.GONE);
            viewHolder.priceView.setText(gift.getDescription());
        } else {
            viewHolder.diamondTag.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(String.valueOf(gift.getPrice()));
        }
        viewHolder.vipIcon.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);

        if (TextUtils.isEmpty(gift.getTag_url())) {
            // Clearing the tag makes any bitmap callback still pending for this recycled view fail
            // its URL comparison.
            viewHolder.tagView.setTag(null);
            viewHolder.tagView.setVisibility(View.INVISIBLE);
        } else {
            final ViewHolder tagHolder = viewHolder;
            // Storing the URL as the view tag lets the callback check that the view still shows
            // this gift before it applies a bitmap that arrived after the row was recycled.
            tagHolder.tagView.setTag(gift.getTag_url());
            imageLoader.loadBitmapNoCache(gift.getTag_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap data) {
                    if (data != null && gift.getTag_url().equals(tagHolder.tagView.getTag())) {
                        ViewGroup.LayoutParams layoutParams = tagHolder.tagView.getLayoutParams();
                        // The tag image is sized to the bitmap's pixel dimensions, so a 60x30
                        // bitmap gives a 60x30 view.
                        layoutParams.width = data.getWidth();
                        layoutParams.height = data.getHeight();
                        tagHolder.tagView.setImageBitmap(data);
                    }
                }
            });
            viewHolder.tagView.setVisibility(View.VISIBLE);
        }

        imageLoader.loadImageFromUrl(gift.getImage_url(), viewHolder.image);
        viewHolder.nameView.setText(gift.getName());
        // The remaining quantity shows as "x3" for 3. Zero or a negative count hides the label.
        if (gift.getSurplus_num() > 0) {
            viewHolder.numberView.setVisibility(View.VISIBLE);
            viewHolder.numberView.setText("x" + gift.getSurplus_num());
        } else {
            viewHolder.numberView.setVisibility(View.GONE);
        }

        Gift.CustomTagInfo customTagInfo = gift.getCustom_tag_info();
        if (customTagInfo != null && canShowCustomTag) {
            viewHolder.namingView.setVisibility(View.VISIBLE);
            viewHolder.namingView.setText(customTagInfo.getText());
            if (!TextUtils.isEmpty(customTagInfo.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it can't parse, so
                // the color field has to hold a valid color string such as "#FFAA00".
                viewHolder.namingView.setTextColor(Color.parseColor(customTagInfo.getColor()));
            } else {
                viewHolder.namingView.setTextColor(-1841678);
            }
            if (!TextUtils.isEmpty(customTagInfo.getBg_url())) {
                final ViewHolder bgHolder = viewHolder;
                imageLoader.loadBitmapNoCache(customTagInfo.getBg_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap data) {
                        if (data != null) {
                            bgHolder.namingView.setBackground(new BitmapDrawable(context.getResources(), data));
                        }
                    }
                });
            } else {
                viewHolder.namingView.setBackgroundResource(R.mipmap.bg_gift_customtag);
            }
        } else {
            viewHolder.namingView.setVisibility(View.INVISIBLE);
        }

        // The highlight comes only from the Gift's own select flag, so to move it the caller
        // updates the flags and refreshes the adapter.
        if (gift.isSelect()) {
            viewHolder.rootView.setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
        } else {
            viewHolder.rootView.setBackground(null);
        }
        final ViewHolder clickHolder = viewHolder;
        // The listener is set on every bind, so a click always reports the current position and
        // gift of this recycled row.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGiftClick(position, gift, clickHolder);
                }
            }
        });

        // 首次渲染时自动点击已选中的普通礼物
        if (gift.isSelect() && autoSelectFirst && !gift.isRedPacket() && !gift.isLuckDraw()) {
            viewHolder.rootView.performClick();
            autoSelectFirst = false;
        } else {
            // Every other cell falls back to the static image with the animation view hidden,
            // which undoes whatever a click handler set on this recycled row.
            viewHolder.svgView.setVisibility(View.INVISIBLE);
            viewHolder.image.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }


    public interface OnGiftClickListener {
        void onGiftClick(int position, Gift gift, ViewHolder view);
    }

    public class ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView nameView;
        public TextView priceView;
        public ImageView diamondTag;
        public TextView namingView;
        public TextView numberView;
        public SVGAImageView svgView;
        public ImageView tagView;
        public ImageView vipIcon;

        public ViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.rootview);
            image = (ImageView) convertView.findViewById(R.id.iv_image);
            vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            priceView = (TextView) convertView.findViewById(R.id.tv_price);
            diamondTag = (ImageView) convertView.findViewById(R.id.iv_diamond_tag);
            tagView = (ImageView) convertView.findViewById(R.id.iv_tag);
            svgView = (SVGAImageView) convertView.findViewById(R.id.gift_svg);
            namingView = (TextView) convertView.findViewById(R.id.tv_naming_gift);
            numberView = (TextView) convertView.findViewById(R.id.tv_number);
        }
    }
}
