/*
 * Binds an article's parsed content items into list rows. Only items whose modeview is 0 get
 * content, shown as either body text or an inline image. Text size is an index into a size table
 * that the constructor builds from the font_size array. The index starts from AppContent and can
 * change through setFontSize, which only stores it, so visible rows keep their size until they are
 * bound again. Tapping an image opens ShowImageActivity with the whole image list, the tapped URL
 * and, if one was set through setmDetail, the article detail.
 */
package com.quatator.fengrenyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.R;
import com.quatator.fengrenyuan.ShowImageActivity;
import com.common.AppContent;
import com.common.ImageUtil;
import com.library.mode.BaseMode;
import com.library.util.Core;
import com.library.util.DensityUtil;
import com.jalretix.ArticleDetailContentMode;
import com.jalretix.ArticleDetailMode;
import com.jalretix.ArticleMode;
import com.jalretix.ImageListMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleDetailAdapter extends BaseAdapter {
    /**
     * Starts empty so that getCount works when the constructor gets null; a non-null list is kept
     * by reference.
     */
    private ArrayList<ArticleMode> mData = new ArrayList<ArticleMode>();

    private LayoutInflater mInflater;

    /**
     * Values matched against ArticleDetailContentMode.type. Only Text and Image are bound; Quote
     * and ImageAndQuote reach the default branch, which changes no view.
     */
    public static final int Text = 0x00;

    public static final int Image = 0x01;

    public static final int Quote = 0x02;

    public static final int ImageAndQuote = 0x03;

    /**
     * UniversalImageLoader
     */
    private ImageLoader mImgLoad;

    private DisplayImageOptions mImgDio = ImageUtil
            .getDefaultDio(R.drawable.article_default);

    private ArrayList<ImageListMode> mImgList;

    private ArticleDetailMode mDetail;

    /**
     * Index into mFontSize; it must lie within the font_size array, or Text rows throw when bound.
     */
    private int mSelectFontSize = 1;

    private int[] mFontSize;

    private Context mContext;

    public ArticleDetailAdapter(Context context, ArrayList<ArticleMode> data, ArrayList<ImageListMode> list) {
        if (data != null) {
            this.mData = data;
        }
        this.mImgList = list;
        this.mContext = context;
        mSelectFontSize = AppContent.getInstance(mContext).getTextSize();
        mInflater = LayoutInflater.from(context);
        mImgLoad = ImageLoader.getInstance();

        // getDimension returns pixels. Each entry goes through DensityUtil.px2dp, and the result
        // is what Text rows pass to setTextSize, whose unit is scaled pixels.
        TypedArray fontSize = mContext.getResources().obtainTypedArray(
                R.array.font_size);
        if (fontSize != null) {
            mFontSize = new int[fontSize.length()];
            for (int i = 0; i < fontSize.length(); ++i) {
                mFontSize[i] = DensityUtil.px2dp(mContext,
                        fontSize.getDimension(i, 0));
            }
        }
        fontSize.recycle();
    }

    /**
     * Optional: while it is null, the image viewer intent carries no detail extra.
     */
    public void setmDetail(ArticleDetailMode mDetail) {
        this.mDetail = mDetail;
    }

    public void setFontSize(int type) {
        this.mSelectFontSize = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BaseMode getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde holde = null;
        // Rows with any other modeview are not bound; without a recycled row they get an empty view.
        final int mode = mData.get(position).modeview;
        if (mode == 0x00) {
            final ArticleDetailContentMode mod = (ArticleDetailContentMode) mData
                    .get(position);
            // A recycled view without a tag, such as the blank view made for other modes, cannot
            // hold a content row, so a new row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holde = new ViewHolde();
                convertView = mInflater.inflate(R.layout.article_detail_item_layout, null);
                // Records the type only when the row is inflated; the switch reads mod.type, so a
                // row first inflated for text can be reused for an image.
                holde.type = mod.type;
                holde.img = convertView
                        .findViewById(R.id.item_img);
                holde.content = convertView
                        .findViewById(R.id.item_txt);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolde) convertView.getTag();
            }

            switch (mod.type) {
                case Text:
                    holde.img.setVisibility(View.GONE);
                    holde.content.setVisibility(View.VISIBLE);
                    holde.content.setTextSize(mFontSize[mSelectFontSize]);
                    // Trimmed after Core.resolveAllHtml, so leading and trailing whitespace does
                    // not pad the row.
                    holde.content.setText(Core
                            .resolveAllHtml(mod.message).trim());
                    break;
                case Image:
                    holde.content.setVisibility(View.GONE);
                    holde.img.setVisibility(View.VISIBLE);
                    // The default drawable is set first, so a recycled row does not show the
                    // previous item's picture while the new one loads.
                    holde.img.setImageResource(R.drawable.article_default);
                    mImgLoad.displayImage(mod.message, holde.img, mImgDio);
                    // A new listener is attached on each bind so that it captures this position's
                    // mod and replaces the previous item's listener.
                    holde.img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent showImg = new Intent(mContext,
                                    ShowImageActivity.class);
                            // The list travels as a Serializable extra, and imgurl tells the
                            // viewer which image was tapped.
                            showImg.putExtra("imglist", mImgList);
                            showImg.putExtra("imgurl", mod.message);
                            if (mDetail != null) {
                                showImg.putExtra("detail", mDetail);
                            }
                            mContext.startActivity(showImg);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (convertView == null) {
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * Caches a row's widgets; getView fills only img, content and type.
     */
    class ViewHolde {
        TextView commenthead;

        TextView relevanthead;

        TextView content;

        TextView time;

        TextView source;

        ImageView img;

        ImageView face;

        TextView nickname;

        TextView city;

        TextView count;

        Button relevantfooter;

        LinearLayout relevantlayout;

        LinearLayout quote;

        int type;

    }
}
