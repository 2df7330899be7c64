/*
 * A dialog that lets the user pick how many of a wish's gifts to send, shows the gift's image and
 * name, and reports the chosen count through the callback. Call setData before show: show makes
 * the last option the default, fills the adapter and loads the gift image. Tapping the count label
 * opens or closes a fading option list, and the label's selected state records whether that list
 * is open. Picking a row updates the label and the selection, then closes the list. Confirm
 * reports the selection and dismisses, which clears the callback.
 */
package app.wish.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.text.StringsKt;

import adapter.BaseAdapter;
import app.adapter.BaseViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.DynamicDataSource;
import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishChild;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;

import text.ColorTextUtil;

import java.util.List;

import z.albert.wish_list_f.R;

/**
 * 送愿望选择弹窗
 */
public final class GiftSendWishDialog extends DynamicDataSource {
    /**
     * Options for the list; stored by setData and read in show.
     */
    public List<WishChild> childList;
    /**
     * Current choice, replaced by showChildNum; it stays null when show finds no options, and
     * confirm then reports 1.
     */
    public WishChild selectedChild;
    /**
     * Receives the chosen count on confirm; dismiss sets it to null, so later confirms skip it.
     */
    public Function1<? super Integer, Unit> callback;
    public Wish wish;

    /**
     * Fade length in milliseconds, taken in initViews from the platform's short animation time and
     * used by both list fades.
     */
    public int animDuration;

    public RecyclerView rvList;
    public WishNumAdapter adapter;
    public AnsenTextView tvNum;
    public TextView tvName;
    public SVGAImageView svgaHead;

    public GiftSendWishDialog(Context context, Function1<? super Integer, Unit> callback) {
        super(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.callback = callback;
    }

    /**
     * Only stores references; nothing is drawn until show, so calling this after show leaves the
     * views unchanged.
     */
    public final void setData(List<WishChild> childList, Wish item) {
        this.childList = childList;
        this.wish = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_send_wish;
    }

    @Override
    public void initViews() {
        super.initViews();

        tvNum = findViewById(R.id.tv_num);
        tvName = findViewById(R.id.tv_name);
        svgaHead = findViewById(R.id.svga_head);

        rvList = findViewById(R.id.rv);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new WishNumAdapter();
        rvList.setAdapter(adapter);

        animDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(tvNum, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                toggleList();
                return Unit.INSTANCE;
            }
        });
        // Tapping the content area closes an open list; while the list is closed the tap does
        // nothing.
        bindClick(R.id.acl_content_contaienr, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (tvNum.isSelected()) {
                    hideList();
                }
                return Unit.INSTANCE;
            }
        });
        bindClick(R.id.tv_confirm, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (null == selectedChild) {
                    if (null != getCallback()) {
                        getCallback().invoke(1);
                    }
                } else {
                    if (null != getCallback()) {
                        getCallback().invoke(selectedChild.getNum());
                    }
                }
                // Runs after the callback because dismiss sets the callback to null.
                dismiss();
                return Unit.INSTANCE;
            }
        });
        bindClick(R.id.iv_close, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                dismiss();
                return Unit.INSTANCE;
            }
        });

        // The adapter is only created in initViews, so this guard skips the row listener if that
        // has not run.
        if (null != adapter) {
            adapter.setOnItemClickListener(new Function4<BaseViewHolder, WishChild, Integer, View, Unit>() {
                @Override
                public Unit invoke(BaseViewHolder baseViewHolder, WishChild wishChild, Integer integer, View view) {
                    // The label and selection change first, then an open list fades out.
                    showChildNum(wishChild);
                    if (tvNum.isSelected()) {
                        hideList();
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        this.callback = null;
    }


    public final void hideList() {
        tvNum.setSelected(false);
        ViewGroup viewGroup = findViewById(R.id.rv_container);
        // Starts from full opacity so the fade always runs from 1 to 0; GroupHideListener sets the
        // list GONE at the end so it stops taking touches.
        viewGroup.setAlpha(1);
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.animate().alpha(0).setDuration(animDuration).setListener(new GroupHideListener(viewGroup));
    }

    public final void showList() {
        tvNum.setSelected(true);

        ViewGroup viewGroup = findViewById(R.id.rv_container);
        viewGroup.setAlpha(0);
        viewGroup.setVisibility(View.VISIBLE);
        // Replaces the hide listener left on the view's animator, so the end of this fade-in does
        // not set the list GONE.
        viewGroup.animate().alpha(1).setDuration(animDuration).setListener(null);
    }

    public final void toggleList() {
        if (tvNum.isSelected()) {
            hideList();
        } else {
            showList();
        }
    }


    @Override
    public void show() {
        super.show();
        if (null != childList && !childList.isEmpty()) {
            // The last option is the default; with counts 1, 10 and 99 the label starts at 99.
            selectedChild = childList.get(childList.size() - 1);
            if (null != adapter) {
                adapter.setData(childList);
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            showChildNum(selectedChild);
        }

        if (null != wish) {
            if (null != wish.getGift_image_url()) {
                // The suffix check ignores case, so "a.SVGA" goes to the SVGA player, while any
                // other URL is loaded by ImageLoader with the default gift icon resource.
                if (StringsKt.endsWith(wish.getGift_image_url(), ".svga", true)) {
                    svgaHead.setSvgaUrl(wish.getGift_image_url());
                } else {
                    new ImageLoader(R.mipmap.icon_gift_default).loadImageFromUrl(wish.getGift_image_url(), svgaHead);
                }
            }
            // The name is set even when the image URL is null.
            tvName.setText(wish.getGift_name());
        }
    }

    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getCallback() {
        return (Function1<Integer, Unit>) callback;
    }

    public final void showChildNum(WishChild child) {
        this.selectedChild = child;
        // Three coloured segments: grey prefix, purple count padded with spaces, grey suffix, so a
        // count of 10 reads "送 10 个".
        ColorTextUtil.setColoredSegments(tvNum, new String[]{"送", " " + child.getNum() + " ", "个"}, new int[]{Color.parseColor("#555555"), Color.parseColor("#A864FF"), Color.parseColor("#555555")});
    }


    /**
     * Rows are styled so the whole list looks like one rounded block with dividers between the
     * rows.
     */
    public static final class WishNumAdapter extends BaseAdapter<WishChild, BaseViewHolder> {

        @Override
        public void onBindViewHolder(BaseViewHolder holder, WishChild item, int position) {
            float roundRadius = DisplayHelper.dp2px(5);

            AnsenConstraintLayout aclContainer = (AnsenConstraintLayout) holder.findView(R.id.acl_container);

            // The last-row case is checked first, so a list with a single row gets only its bottom
            // corners rounded and no divider.
            if (position == getItemCount() - 1) {
                holder.setVisibility(R.id.v_line, View.GONE);
                aclContainer.setTopLeftRadius(0);
                aclContainer.setTopRightRadius(0);
                aclContainer.setBottomRightRadius(roundRadius);
                aclContainer.setBottomLeftRadius(roundRadius);
            } else if (position == 0) {
                aclContainer.setTopLeftRadius(roundRadius);
                aclContainer.setTopRightRadius(roundRadius);
                aclContainer.setBottomRightRadius(0);
                aclContainer.setBottomLeftRadius(0);
                holder.setVisibility(R.id.v_line, View.VISIBLE);
            } else {
                aclContainer.setTopLeftRadius(0);
                aclContainer.setTopRightRadius(0);
                aclContainer.setBottomRightRadius(0);
                aclContainer.setBottomLeftRadius(0);
                holder.setVisibility(R.id.v_line, View.VISIBLE);
            }

            aclContainer.zY27();

            holder.setText(R.id.tv_num, String.valueOf(item.getNum()));
            if (null != item.getTitle()) {
                // The title starts with the number itself; show only the rest
                String intValue = String.valueOf(item.getNum());
                // The first as many characters as the count has digits are cut off, so count 10
                // with title "10abc" shows "abc".
                holder.setText(R.id.tv_title, item.getTitle().substring(intValue.length(), item.getTitle().length()));
            }

            // Clicks anywhere on the row go to the item listener that the dialog sets in
            // bindListeners.
            bindItemClick(holder.itemView);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_wish_gift_num_choose;
        }
    }
}
