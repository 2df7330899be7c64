/*
 * Holds integer ID constants for animation resources in this package, one per name, so code can
 * refer to an animation by a checked field rather than by a raw number. Every value follows
 * Android's packed resource-ID layout: the top byte is the package (0x7f), the next byte is the
 * resource type (0x01 for every field here), and the low 16 bits are the entry index. Nothing here
 * is computed at run time. The class only exposes constants and cannot be instantiated.
 */
package com.y.c.m.giftview;

/**
 * The class is final and its only constructor is private, so it is a pure constant holder. Because
 * every field is a static final int set to a literal, Java treats each one as a compile-time
 * constant and copies its value into any class that reads it. A changed value here therefore
 * reaches callers only after they are recompiled.
 */
public final class R$anim {
    /**
     * As a worked decode, 0x7f010000 splits into package 0x7f, type 0x01 and entry 0x0000, making
     * this entry index 0. The next field, 0x7f010001, differs only in the low 16 bits. Two fields
     * must never share a value, or lookups by ID could not tell those resources apart.
     */
    public static final int abc_fade_in = 0x7f010000; // 2130771968
    public static final int abc_fade_out = 0x7f010001; // 2130771969
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002; // 2130771970
    public static final int abc_popup_enter = 0x7f010003; // 2130771971
    public static final int abc_popup_exit = 0x7f010004; // 2130771972
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005; // 2130771973
    public static final int abc_slide_in_bottom = 0x7f010006; // 2130771974
    public static final int abc_slide_in_top = 0x7f010007; // 2130771975
    public static final int abc_slide_out_bottom = 0x7f010008; // 2130771976
    public static final int abc_slide_out_top = 0x7f010009; // 2130771977
    public static final int abc_tooltip_enter = 0x7f01000a; // 2130771978
    public static final int abc_tooltip_exit = 0x7f01000b; // 2130771979
    /**
     * The low 16 bits keep rising across these names: abc_tooltip_exit above ends at 0x000b and
     * activity_back continues at 0x000c. The IDs do not form one unbroken run, though, since
     * activity_out ends at 0x000f and the next field starts at 0x0018.
     */
    public static final int activity_back = 0x7f01000c; // 2130771980
    public static final int activity_finish = 0x7f01000d; // 2130771981
    public static final int activity_in = 0x7f01000e; // 2130771982
    public static final int activity_out = 0x7f01000f; // 2130771983
    public static final int base_bottom_dialog_enter = 0x7f010018; // 2130771992
    public static final int base_bottom_dialog_exit = 0x7f010019; // 2130771993
    public static final int bottom_dialog_enter = 0x7f01001a; // 2130771994
    public static final int bottom_dialog_exit = 0x7f01001b; // 2130771995
    /**
     * These names are long, but each is still a single resource with one ID. Here the entry index
     * is 0x001c, which is 28.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001c; // 2130771996
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001d; // 2130771997
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001e; // 2130771998
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001f; // 2130771999
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010020; // 2130772000
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010021; // 2130772001
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010022; // 2130772002
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010023; // 2130772003
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010024; // 2130772004
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010025; // 2130772005
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010026; // 2130772006
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010027; // 2130772007
    public static final int camera_pop_in = 0x7f010028; // 2130772008
    public static final int camera_pop_out = 0x7f010029; // 2130772009
    public static final int close_bottom_left = 0x7f01002b; // 2130772011
    public static final int close_bottom_right = 0x7f01002c; // 2130772012
    public static final int close_top_left = 0x7f01002d; // 2130772013
    public static final int close_top_right = 0x7f01002e; // 2130772014
    public static final int design_bottom_sheet_slide_in = 0x7f01002f; // 2130772015
    public static final int design_bottom_sheet_slide_out = 0x7f010030; // 2130772016
    public static final int design_snackbar_in = 0x7f010031; // 2130772017
    public static final int design_snackbar_out = 0x7f010032; // 2130772018
    public static final int fragment_fast_out_extra_slow_in = 0x7f010033; // 2130772019
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010037; // 2130772023
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010038; // 2130772024
    public static final int mtrl_card_lowers_interpolator = 0x7f010039; // 2130772025
    public static final int open_bottom_left = 0x7f01003a; // 2130772026
    public static final int open_bottom_right = 0x7f01003b; // 2130772027
    public static final int open_top_in = 0x7f01003c; // 2130772028
    public static final int open_top_left = 0x7f01003d; // 2130772029
    public static final int open_top_out = 0x7f01003e; // 2130772030
    public static final int open_top_right = 0x7f01003f; // 2130772031
    public static final int picture_anim_album_dismiss = 0x7f010043; // 2130772035
    public static final int picture_anim_album_show = 0x7f010044; // 2130772036
    public static final int picture_anim_anticipate_interpolator = 0x7f010045; // 2130772037
    public static final int picture_anim_down_out = 0x7f010046; // 2130772038
    public static final int picture_anim_enter = 0x7f010047; // 2130772039
    public static final int picture_anim_exit = 0x7f010048; // 2130772040
    public static final int picture_anim_fade_in = 0x7f010049; // 2130772041
    public static final int picture_anim_fade_out = 0x7f01004a; // 2130772042
    public static final int picture_anim_modal_in = 0x7f01004b; // 2130772043
    public static final int picture_anim_modal_out = 0x7f01004c; // 2130772044
    public static final int picture_anim_overshoot_interpolator = 0x7f01004d; // 2130772045
    public static final int picture_anim_up_in = 0x7f01004e; // 2130772046
    /**
     * The ucrop_ entries keep the same package and type bytes. Only the entry index changes, which
     * here jumps from 0x004e on the field above to 0x0067.
     */
    public static final int ucrop_anim_fade_in = 0x7f010067; // 2130772071
    public static final int ucrop_close = 0x7f010068; // 2130772072
    public static final int ucrop_item_animation_fall_down = 0x7f010069; // 2130772073
    public static final int ucrop_layout_animation_fall_down = 0x7f01006a; // 2130772074
    public static final int ucrop_loader_circle_path = 0x7f01006b; // 2130772075
    public static final int ucrop_loader_circle_scale = 0x7f01006c; // 2130772076

    /**
     * A private empty constructor stops code outside this class from calling new on it. As a
     * result, the fields are reached only through the class name.
     */
    private R$anim() {
    }
}
