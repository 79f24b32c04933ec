/*
 * Shows images full screen in a ViewPager of zoomable PhotoViews. The images come from the
 * "imglist" extra, or, when that extra is missing, from a one-item list built from the "imgurl"
 * extra with a ".png" extension. The page first shown is the one whose path equals "imgurl", and
 * onPageSelected keeps mPosition in step with paging so that saving acts on the current image.
 * Tapping toggles the top bar with a slide animation. Saving downloads the current image into the
 * app directory under a name made from the MD5 of its path. Sharing is possible only when an
 * ArticleDetailMode arrives in "detail". It opens a SharePopupView and passes along the article's
 * cover bitmap when one is set.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatator.fengrenyuan.view.AnimationController;
import com.common.AppDirHelper;
import com.common.ImageUtil;
import com.common.MD5;
import com.library.image.DownImageUtil;
import com.library.image.ImageCallBack;
import com.library.image.ImageInfo;
import com.library.util.CustomToast;
import com.library.util.ShareListener;
import com.library.util.ShareUtil;
import com.library.view.LoadDialog;
import com.library.view.SharePopupView;
import com.jalretix.ArticleDetailMode;
import com.jalretix.ImageListMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看图片页面
 * 
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Extension given to the single image built from "imgurl" when no list is passed.
	 */
	public static final String EXT = ".png";

	private ImageView mBack;
	private ImageView mSave;
	private ImageView mShare;
	private ImageView[] mImgs = new ImageView[3];
	private ViewPager mImgPager;
	private RelativeLayout mTopLayout;

	/**
	 * Index of the page on screen. It starts at the image that matches "imgurl", or 0, is updated
	 * by onPageSelected, and is read when saving.
	 */
	private int mPosition = 0;
	/**
	 * Page count reported by the adapter. It is fixed once initView has built mImgList.
	 */
	private int mCount;
	private ImageLoader mImgLoad;
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.article_default);
	private ArrayList<ImageListMode> mImgList;
	private String mImgId;
	private AnimationController mAnima;
	private ImagePagerAdapter mAdapter;
	private ArticleDetailMode mDetail;
	private SharePopupView mPop;
	/**
	 * mDialog covers saving an image, while mLoadDialog covers downloading the cover during a
	 * share.
	 */
	private LoadDialog mDialog;
	private LoadDialog mLoadDialog;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared ImageLoader's pending work whenever this screen pauses.
		ImageLoader.getInstance().stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImgLoad = ImageLoader.getInstance();
		mLoadDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mLoadDialog.setMessage(getString(R.string.loading_label));
		// The layout must be set before findView looks up views, and initView needs the pager and
		// buttons that findView assigns.
		setMainView(R.layout.image_browser);
		findView();
		initView();
	}

	private void findView() {
		for (int i = 0; i < mImgs.length; i++) {
			mImgs[i] = new ImageView(this);
		}
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mBack = findViewById(R.id.iv_back);
		mSave = findViewById(R.id.iv_save);
		mShare = findViewById(R.id.iv_share);
		mImgPager = findViewById(R.id.show_img_page);
		mTopLayout = findViewById(R.id.back_layout);
		mImgPager.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	private void initView() {
		mAnima = new AnimationController();
		mAnima.setDirection(AnimationController.DIRECTION_TOP);
		mAnima.setmInListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The top bar only becomes visible once the slide-in animation has ended.
				mTopLayout.setVisibility(View.VISIBLE);

			}
		});
		Intent intent = getIntent();
		mDetail = (ArticleDetailMode) intent.getSerializableExtra("detail");
		// share reads mDetail's fields, so without a detail the share button is hidden.
		if (mDetail == null) {
			mShare.setVisibility(View.GONE);
		}
		mImgList = intent.getParcelableArrayListExtra("imglist");
		mImgId = intent.getStringExtra("imgurl");
		// With no list passed, a single item built from "imgurl" stands in, which gives one page.
		if (mImgList == null) {
			mImgList = new ArrayList<ImageListMode>();
			ImageListMode mod = new ImageListMode();
			mod.path = mImgId;
			mod.ext = EXT;
			mImgList.add(mod);
		}
		mCount = mImgList.size();

		// For example, with paths a, b and c and "imgurl" equal to b, mPosition becomes 1. If
		// nothing matches, or "imgurl" is empty, the viewer starts at 0.
		if (mCount >= 1 && !TextUtils.isEmpty(mImgId)) {
			for (int i = 0; i < mCount; i++) {
				if (mImgList.get(i).path.equals(mImgId)) {
					mPosition = i;
					break;
				}
			}
		}

		mAdapter = new ImagePagerAdapter();

		mImgPager.setAdapter(mAdapter);
		// Set after the adapter so that the starting page exists when it is selected.
		mImgPager.setCurrentItem(mPosition);

		mImgPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.show_img_page:
			// Toggles the top bar over 1000 ms. Taps on a photo use the shorter 500 ms toggle in
			// the adapter.
			if (mTopLayout.getVisibility() == View.GONE) {
				mAnima.slideIn(mTopLayout, 1000, 0);
			} else {
				mAnima.slideOut(mTopLayout, 1000, 0);
			}
			break;
		case R.id.iv_save:
			ImageListMode mod = mImgList.get(mPosition);
			// The file name is the MD5 of the source path plus its extension, so the same image
			// always maps to the same file. An existing file is reported as already saved, and no
			// download starts.
			String path = AppDirHelper.getInstance(this).getAppDir()
					.getAbsolutePath()
					+ File.separator
					+ MD5.getMD5Str(mod.path) + mod.ext;
			File file = new File(path);
			if (file.exists()) {
				CustomToast.showToast(this,
						getString(R.string.save_to) + file.getAbsolutePath(),
						5000);
				return;
			}
			mDialog.setMessage(getString(R.string.save_ing));
			mDialog.show();
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(file.getAbsolutePath());

			// DownImageUtil saves to the path set in imageInfo, and saveBitmap reports whether
			// that worked. The dialog is closed either way.
			DownImageUtil.getInstance().getBitmap(mod.path,
					new ImageCallBack() {

						@Override
						public void saveBitmap(boolean state) {
							super.saveBitmap(state);
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
							if (state) {
								CustomToast.showToast(
										ShowImageActivity.this,
										getString(R.string.save_to)
												+ file.getAbsolutePath(), 5000);
							} else {
								CustomToast.showToast(ShowImageActivity.this,
										R.string.save_error, 5000);
							}
						}

					}, imageInfo, this);
			break;
		case R.id.iv_share:
			share(this);
			break;

		default:
			break;
		}
	}

	public void share(final Activity activity) {
		mPop = new SharePopupView(this, findViewById(android.R.id.content));
		mPop.goneFavBtn();
		mPop.setOnClickListener(new SharePopupView.OnShareItemClickListener() {

			@Override
			public void itemListener(String target) {

				if (mPop != null && mPop.isShowing()) {
					mPop.dismiss();
				}
				// If a cover is set, it is downloaded at the screen's WIDTH by HEIGHT and the
				// share happens once the bitmap arrives. Otherwise the share goes out at once with
				// no bitmap. In both cases the link ends with the article's tid as aid.
				if (mDetail.cover != null
						&& !TextUtils.isEmpty(mDetail.cover)) {
					ImageInfo info = new ImageInfo();
					info.setRect(MyApplication.WIDTH, MyApplication.HEIGHT);
					DownImageUtil.getInstance().getBitmap(mDetail.cover,
							new ImageCallBack() {

								@Override
								public void getBitMap(Bitmap bitmap) {
									super.getBitMap(bitmap);
									if (mLoadDialog.isShowing()) {
										mLoadDialog.dismiss();
									}
									ShareUtil
											.share(mDetail.summary,
													mDetail.title,
													"http://share.example/index.php"
															+ "?m=mobile&c=index&a=content"
															+ "&aid="
															+ mDetail.tid,
													target,
													bitmap,
													activity,
													new ShareListener(activity,
															bitmap));
								}
							}, info, ShowImageActivity.this);
					// Shown after the request starts. The callback closes it only if it is still
					// showing.
					mLoadDialog.show();
				} else {
					ShareUtil.share(mDetail.summary, mDetail.title,
							"http://share.example/index.php"
									+ "?m=mobile&c=index&a=content" + "&aid="
									+ mDetail.tid, target, null, activity,
							new ShareListener(activity, null));
				}
			}

			@Override
			public void favListener() {

			}

		});
		mPop.show();

	}

	private void setWall() {

	}

	/**
	 * 缩放bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
		// Stretches each axis on its own, so the aspect ratio is not kept. For example, 200 by 100
		// to w = 100 and h = 100 gives factors 0.5 and 1.0 and a 100 by 100 result.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float) w / width;
		float scaleHeight = ((float) h / height);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}

	/**
	 * Each page is a new PhotoView that is added on instantiate and removed on destroy.
	 * instantiateItem returns the view itself, so isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoView photo = new PhotoView(container.getContext());
			photo.setBackgroundColor(Color.BLACK);
			// The placeholder stays until ImageLoader replaces it with the loaded image.
			photo.setImageResource(R.drawable.article_default);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			photo.setLayoutParams(param);
			mImgLoad.displayImage(mImgList.get(position).path, photo, mImgDio);
			photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// Only GONE and VISIBLE are handled, so a bar that is INVISIBLE ignores the
					// tap.
					if (mTopLayout.getVisibility() == View.GONE) {
						mAnima.slideIn(mTopLayout, 500, 0);
					} else if (mTopLayout.getVisibility() == View.VISIBLE) {
						mAnima.slideOut(mTopLayout, 500, 0);
					}
				}
			});
			// Lets the user zoom out to half size.
			photo.setMinimumScale(0.5f);
			container.addView(photo);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		mPosition = position;
	}

}
