/*
 * Fills each native_item_view_7 row from a NativeItemInfo that describes two mirrored halves, each
 * made of a left image, a right image and a text. Each image is first sized from the item's dp
 * width and height converted to pixels, then loaded by Glide from its URL. Each text takes its
 * colour and size from the item.
 */
package com.obdara.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdara.app.modes.NativeItemInfo;
import com.obdara.app.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.ulang.jjk.R;

public class NativeItemAdapter extends com.xuexiang.xui.adapter.recyclerview.a_2<NativeItemInfo> {
    /**
     * Used for every dp-to-pixel conversion and as the context Glide ties each image load to.
     */
    private Context context;
    public NativeItemAdapter(Context context) {
        this.context=context;
    }

    @Override
    protected int q(int viewType) {
        return R.layout.native_item_view_7;
    }

    @Override
    protected void f(com.xuexiang.xui.adapter.recyclerview.b_2 holder, int position, NativeItemInfo item) {
        ImageView imageleft1=holder.c(R.id.imageleft1);
        // An empty image URL or text hides the view with GONE, so it takes no space; a non-empty
        // one shows it again, which matters when a recycled row was hidden before.
        if (!TextUtils.isEmpty(item.getLeft_imgleft())){
            imageleft1.setVisibility(View.VISIBLE);
            // The size is applied before the load starts, so Glide draws into a view that already
            // has the item's dimensions.
            ImageSizer.setViewSize(imageleft1, ImageUtils.dp2px(context,item.getLeft_imgleftwidth()),ImageUtils.dp2px(context, item.getLeft_imgleftheight()));
            Glide.with(context)
                    .load(item.getLeft_imgleft())
                    .into(imageleft1);
        }else {
            imageleft1.setVisibility(View.GONE);
        }
        ImageView imageright1=holder.c(R.id.imageright1);
        if (!TextUtils.isEmpty(item.getLeft_imgright())){
            imageright1.setVisibility(View.VISIBLE);
            ImageSizer.setViewSize(imageright1, ImageUtils.dp2px(context,item.getLeft_imgrightwidth()),ImageUtils.dp2px(context, item.getLeft_imgrightheight()));
            Glide.with(context)
                    .load(item.getLeft_imgright())
                    .into(imageright1);
        }else {
            imageright1.setVisibility(View.GONE);
        }
        TextView text1=holder.d(R.id.text1);
        if (!TextUtils.isEmpty(item.getLeft_text())){
            text1.setVisibility(View.VISIBLE);
            text1.setText(item.getLeft_text());
            // The colour is parsed without an emptiness check, so any non-empty text needs a valid
            // colour string such as "#333333", or Color.parseColor throws
            // IllegalArgumentException.
            text1.setTextColor(Color.parseColor(item.getLeft_textcolor()));
            // The single-argument setTextSize uses scaled pixels, so a size of 14 shows as 14sp.
            text1.setTextSize(item.getLeft_textsize());
        }else {
            text1.setVisibility(View.GONE);
        }

        ImageView imageleft2=holder.c(R.id.imageleft2);
        // The right half repeats the left half's steps with the Right_ fields, feeding imageleft2,
        // imageright2 and text2.
        if (!TextUtils.isEmpty(item.getRight_imgleft())){
            imageleft2.setVisibility(View.VISIBLE);
            ImageSizer.setViewSize(imageleft2, ImageUtils.dp2px(context,item.getRight_imgleftwidth()),ImageUtils.dp2px(context, item.getRight_imgleftheight()));
            Glide.with(context)
                    .load(item.getRight_imgleft())
                    .into(imageleft2);
        }else {
            imageleft2.setVisibility(View.GONE);
        }
        ImageView imageright2=holder.c(R.id.imageright2);
        if (!TextUtils.isEmpty(item.getRight_imgright())){
            imageright2.setVisibility(View.VISIBLE);
            ImageSizer.setViewSize(imageright2, ImageUtils.dp2px(context,item.getRight_imgrightwidth()),ImageUtils.dp2px(context, item.getRight_imgrightheight()));
            Glide.with(context)
                    .load(item.getRight_imgright())
                    .into(imageright2);
        }else {
            imageright2.setVisibility(View.GONE);
        }
        TextView text2=holder.d(R.id.text2);
        if (!TextUtils.isEmpty(item.getRight_text())){
            text2.setVisibility(View.VISIBLE);
            text2.setText(item.getRight_text());
            // The same colour rule as the left text applies here.
            text2.setTextColor(Color.parseColor(item.getRight_textcolor()));
            text2.setTextSize(item.getRight_textsize());
        }else {
            text2.setVisibility(View.GONE);
        }
    }

}
