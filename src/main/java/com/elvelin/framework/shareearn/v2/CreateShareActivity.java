/*
 * Screen that assembles a share for one item: it loads the item's info, lays out a preview card,
 * and sends text plus images to a chosen target. onCreate reads the weapons_id extra and the
 * session user, then getWwqInfo fetches the item. Its reply fills the image strip adapter, the
 * description, the price card (through initWeapon) and the QR code. onClick handles copying,
 * saving the QR card and sharing. A share runs ShareTask, which copies the selected cached images
 * off the UI thread; back on the UI thread, it swaps the last image for a snapshot of the card
 * before handing the URIs to the target.
 */
package com.elvelin.framework.shareearn.v2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.share.ShareHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shareearn.v2.adapter.WeaponImageAdapter;
import com.elvelin.framework.shareearn.v2.response.entity.WeaponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.vip.response.WwqResponse;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * 建立分享
 */
public class CreateShareActivity extends SuperActivity implements View.OnClickListener {

	private EditText TEXT_DESCRIPTION;
	private RecyclerView mRecyclerView;
	/**
	 * Card view captured as a bitmap in ShareTask to form the last shared image.
	 */
	private View layout_invisible;
	private TextView title;
	private TextView coupon_amount;
	private TextView sell_price;
	private TextView pay_price;
	private TextView date;
	/**
	 * Shows the currently chosen image inside the card; onCreate sizes it as a square.
	 */
	private ImageView img_url;
	private LinearLayout key_words;
	/**
	 * Holds the QR code; the whole layout is captured when the user saves the code.
	 */
	private LinearLayout qrcode_layout;
	private ImageView qrcode;
	/**
	 * Multiplier that turns sizes such as 12 and 38 into pixels for spans and keyword chips.
	 */
	private float density;

	private UserEntity userEntity;
	/**
	 * Item id from the weapons_id intent extra, sent as wwq_id in the info request.
	 */
	private String weapons_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareearn_v2_createshare);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_line_bottom);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(view, params);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_createshare);

		mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
		TEXT_DESCRIPTION = (EditText) findViewById(R.id.TEXT_DESCRIPTION);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(manager);

		layout_invisible = findViewById(R.id.layout_invisible);
		title = (TextView) findViewById(android.support.v4.R.id.title);
		coupon_amount = (TextView) findViewById(R.id.coupon_amount);
		img_url = (ImageView) findViewById(R.id.img_url);
		key_words = (LinearLayout) findViewById(R.id.key_words);
		qrcode_layout = (LinearLayout) findViewById(R.id.qrcode_layout);
		qrcode = (ImageView) findViewById(R.id.qrcode);
		sell_price = (TextView) findViewById(R.id.sell_price);
		pay_price = (TextView) findViewById(R.id.pay_price);
		date = (TextView) findViewById(R.id.date);

		int[] size = AppUtils.getScreenSize();
		density = AppUtils.getScreenDensity();
        // Both sides use the first value of getScreenSize, so the image is a square of that size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size[0], size[0]);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        img_url.setLayoutParams(lp);


		weapons_id = getIntent().getStringExtra("weapons_id");
		userEntity = UserSessionHelper.getUser();

		// weapons_id and userEntity must be set before this call, because the request reads the
		// seller id from userEntity.
		getWwqInfo(weapons_id);
	}

	/**
	 * 获取wwq信息
	 */
	private void getWwqInfo(String weapons_id) {
		// Posts a JSON request with the seller id and item id. On success the reply fills every
		// view that depends on server data; otherwise a toast shows the server Message or the
		// generic error.
		try {
			showProgressDialog(R.string.loading);
			JSONObject object = new JSONObject();
			object.put("sellerAction", "get_wwq_info");
			object.put("seller_id", userEntity.getSeller_id());
			object.put("wwq_id", weapons_id);
			AsyncHttpUtils.postXml(object.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String responseStr, Throwable err) {
					// The dialog is hidden before parsing so it closes even if parsing throws.
					hideProgressDialog();
					try {
						parseResponse(responseStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void parseResponse(String responseStr) throws Exception {
					WwqResponse response = GsonUtils.fromJson3(responseStr, WwqResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
						// The adapter is created only here, so the RecyclerView has none until a
						// reply succeeds; onClick checks for that before sharing.
						final WeaponImageAdapter adapter = new WeaponImageAdapter(CreateShareActivity.this, response.Data.IMG_LIST);
						adapter.setOnChangeListener(new WeaponImageAdapter.OnChangeListener() {
							@Override
							public void onChange() {
								// Walks the list from the end and previews the last checked image.
								// The loop stops at that entry even when its cache file is
								// missing, and the preview then keeps its previous picture.
								for (int i = adapter.getList().size() - 1; i >= 0; i--) {
									ImgEntity entity = adapter.getList().get(i);
									if (entity.check) {
										File cacheFile = ImageLoader2.getCacheFile(entity.img_url);
										if (cacheFile != null && cacheFile.exists()) {
											img_url.setImageURI(FileUriUtil.getFileUri(CreateShareActivity.this, cacheFile));
										}
										break;
									}
								}

							}
						});
						mRecyclerView.setAdapter(adapter);
						// The share link is stored in the description's tag; the copy-link button
						// reads it back from there.
						TEXT_DESCRIPTION.setTag(response.Data.SHARE_GOODS_URL);
						TEXT_DESCRIPTION.setText(response.Data.TEXT_DESCRIPTION);
						initWeapon(response.Data);

						// The QR code encodes the same share link; if creation returns null, the
						// QR view is left unchanged.
						Bitmap bmp = AppUtils2.createQrCode(response.Data.SHARE_GOODS_URL);
						if (bmp != null) {
							qrcode.setImageBitmap(bmp);
						}
					} else {
						if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the preview card from the item: name, coupon amount, keyword chips, market price, pay
	 * price and coupon validity dates.
	 */
	private void initWeapon(WwqEntity entity) {
		title.setText(entity.goods_name);
		SpannableStringBuilder sp1 = new SpannableStringBuilder(getString(R.string.money) + entity.coupon_amount);
		{
			// Shrinks only the first character, the prefix from R.string.money, to 12 × density
			// pixels; this assumes the prefix is one character long.
			sp1.setSpan(new AbsoluteSizeSpan((int) (12 * density)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		coupon_amount.setText(sp1);

		// A null or empty keyword list hides the row. Otherwise one chip per keyword is added to
		// whatever the row already holds.
		if (entity.key_words == null || entity.key_words.size() == 0) {
			key_words.setVisibility(View.GONE);
		} else {
			key_words.setVisibility(View.VISIBLE);
			for (WeaponEntity.KeywordEntity tag : entity.key_words) {
				TextView child = (TextView) getLayoutInflater().inflate(R.layout.textview, null);
				child.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 splits the row equally among the chips; the height is 38 ×
				// density pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (38 * density), 1);
				child.setBackgroundColor(getResources().getColor(R.color.transparent));
				child.setTextColor(getResources().getColor(R.color.white));
				child.setTextSize(14);
				child.setText(tag.key_words);
				key_words.addView(child, lp);
			}
		}
		sell_price.setText(getString(R.string.share_earn_v2_share_market_price) + entity.sell_price);

		// The pay price is the sell price minus the coupon amount, formatted by
		// CommonUtils.formatPrice and prefixed with the money string.
		String price = getString(R.string.money) + CommonUtils.formatPrice(entity.sell_price - entity.coupon_amount);
		SpannableStringBuilder sp = new SpannableStringBuilder(price);
		{
			sp.setSpan(new AbsoluteSizeSpan((int) (12 * density)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The prefix and the part from the last dot onward are both shrunk. For a price string
			// of "$12.50", the spans cover "$" and ".50". With no dot, only the prefix shrinks.
			int index = price.lastIndexOf(".");
			if (index >= 0)
				sp.setSpan(new AbsoluteSizeSpan((int) (12 * density)), index, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		pay_price.setText(sp);

		// Each coupon time must hold a number between its first "(" and last ")"; for "x(123)y"
		// this yields "123", which Long.valueOf parses and DateUtils formats as yyyy.MM.dd. A
		// value missing either bracket, or with a non-numeric inner part, throws here. The
		// exception ends parseResponse, so the QR code is not set.
		String begin = entity.coupon_begin_time.substring(entity.coupon_begin_time.indexOf("(") + 1, entity.coupon_begin_time.lastIndexOf(")"));
		String end = entity.coupon_end_time.substring(entity.coupon_end_time.indexOf("(") + 1, entity.coupon_end_time.lastIndexOf(")"));
		String d1 = DateUtils.formatDate("yyyy.MM.dd", Long.valueOf(begin));
		String d2 = DateUtils.formatDate("yyyy.MM.dd", Long.valueOf(end));
		date.setText(String.format(getString(R.string.share_earn_v2_share_market_date), d1, d2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back://顶部返回
				finish();
				break;
			case R.id.copy://复制内容
				// Copies the description as currently edited, trimmed.
				CommonUtils.copyText(this, TEXT_DESCRIPTION.getText().toString().trim());
				break;
			case R.id.share_erweima://保存二维码
				try {
					Bitmap bmp = BitmapUtils.captureView(qrcode_layout);
					if (bmp != null) {
						// Saves under a fixed name in the public Downloads folder, so every save
						// targets the same path. The toast appears only when saveBitmap reports
						// success.
						String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "qrcode.jpg";
						boolean result = BitmapUtils.saveBitmap(bmp, path);
						if (result) {
							showToast(getString(R.string.save_success) + path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.share_lianjie://复制链接
				// Without a string tag, meaning the info request has not succeeded, nothing is
				// copied.
				if (TEXT_DESCRIPTION.getTag() != null && TEXT_DESCRIPTION.getTag() instanceof String)
					CommonUtils.copyText(this, (String) TEXT_DESCRIPTION.getTag());
				else
					return;
				break;
			case R.id.share_duanxin://短信
				ShareHelper.shareSms(this, TEXT_DESCRIPTION.getText().toString().trim());
				break;
			case R.id.share_pyq:
			case R.id.share_weibo:
			case R.id.share_qqzone:
			case R.id.share_qq:
			case R.id.share_wechat:
				// All five social targets share this path and differ only later, in ShareTask.
				String shareText = TEXT_DESCRIPTION.getText().toString().trim();
				// The adapter is unset until the info request succeeds; until then nothing is shared.
				if (!(mRecyclerView.getAdapter() instanceof WeaponImageAdapter))
					return;
				List<ImgEntity> mList = ((WeaponImageAdapter) mRecyclerView.getAdapter()).getList();
				List<ImgEntity> selectedList = new ArrayList<>();
				for (ImgEntity e : mList) {
					if (e.check) {
						selectedList.add(e);
					}
				}
				// At least one image must be checked before sharing.
				if (selectedList.size() == 0) {
					showToast(R.string.share_earn_v2_createshare_select_image_tip);
					return;
				}

				// Only the last selected image must already be cached. It is previewed now so the
				// card snapshot taken later shows it; other selected images without a cache file
				// are skipped in ShareTask.
				File file = ImageLoader2.getCacheFile(selectedList.get(selectedList.size() - 1).img_url);
				if (file == null || !file.exists()) {
					showToast(R.string.loading_image);
					return;
				}

				img_url.setImageURI(FileUriUtil.getFileUri(this, file));
				showProgressDialog(R.string.loading);
				// Arguments are the clicked id, the text and the selection, in the order
				// collectImageUris unpacks them. The progress dialog shown above is hidden in
				// shareToApps.
				new ShareTask().execute(v.getId(), shareText, selectedList);
                break;
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs collectImageUris off the UI thread, and onPostExecute
     * runs shareToApps on it.
     */
    private class ShareTask extends AsyncTask {
        private String shareText;
        /**
         * actionId and shareText are set in the background step and read in shareToApps, which
         * runs after it.
         */
        private int actionId;

        @Override
        protected Object doInBackground(Object[] params) {
            return collectImageUris(params);
        }

        @Override
        protected void onPostExecute(Object O) {
            ArrayList<Uri> imageUris = (ArrayList<Uri>) O;
            shareToApps(imageUris);
        }

        protected ArrayList<Uri> collectImageUris(Object... params) {
            ArrayList<Uri> imageUris = new ArrayList<>();
            actionId = (int) (Integer) params[0];
            shareText = (String) params[1];
            List<ImgEntity> selectedImgList = (List<ImgEntity>) params[2];
            for (ImgEntity entity : selectedImgList) {
                File f = ImageLoader2.getCacheFile(entity.img_url);
                if (f == null || !f.exists())
                    continue;

                try {
                    // Each copy is named after the last path segment of its image URL, so
                    // "a/b/c.jpg" becomes c.jpg in the external cache dir. Images with the same
                    // file name overwrite the same copy.
                    String name = entity.img_url.substring(entity.img_url.lastIndexOf("/") + 1);
                    String path = getExternalCacheDir().getPath() + File.separator + name;
                    File destFile = new File(path);
                    // true keeps the source file's date. A copy that fails is logged, and that
                    // image is left out of the share.
                    FileUtils.copyFile(f, destFile, true);
                    Uri uri = FileUriUtil.getFileUri(CreateShareActivity.this, destFile);
                    imageUris.add(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return imageUris;
        }

        protected void shareToApps(ArrayList<Uri> imageUris) {
            super.onPostExecute(imageUris);
            // The card is captured here on the UI thread, after onClick set the preview image.
            Bitmap bmp = BitmapUtils.captureView(layout_invisible);
            if (bmp != null) {
                String path = getExternalCacheDir().getPath() + File.separator + AppUtils.generateUuid() + ".jpg";
                boolean result = BitmapUtils.saveBitmap(bmp, path);
                if (result) {
                    // 用生成的分享图替换最后一张图片
                    if (imageUris != null && imageUris.size() > 0) {
                        imageUris.remove(imageUris.size() - 1);
                    }
                    Uri uri = FileUriUtil.getFileUri(CreateShareActivity.this, new File(path));
                    imageUris.add(uri);
                }
            }
            hideProgressDialog();
            // Each target first checks that its app package is installed, and returns with a toast
            // if not; the progress dialog is already hidden by then. Two targets send only the
            // first URI, and the other three send the whole list. Where the share call takes no
            // text, the text is copied to the clipboard first.
            switch (actionId) {
                case R.id.share_wechat:
                    if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        ToastUtil.showToastRes(R.string.noweixin);
                        return;
                    }
                    CommonUtils.copyText(CreateShareActivity.this, shareText);
                    ShareHelper.shareToWeChat(CreateShareActivity.this, imageUris.get(0));
                    break;
                case R.id.share_pyq:
                    if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        ToastUtil.showToastRes(R.string.noweixin);
                        return;
                    }
                    ShareHelper.shareToMoments(CreateShareActivity.this, shareText, imageUris.get(0));
                    break;
                case R.id.share_qq:
                    if (!PackageInfoUtil.isPackageInstalled("com.tencent.mobileqq")) {
                        ToastUtil.showToastRes(R.string.noqq);
                        return;
                    }
                    CommonUtils.copyText(CreateShareActivity.this, shareText);
                    ShareHelper.shareImages(CreateShareActivity.this, imageUris);
                    break;
                case R.id.share_weibo:
                    if (!PackageInfoUtil.isPackageInstalled("com.sina.weibo")) {
                        ToastUtil.showToastRes(R.string.noweibo);
                        return;
                    }
                    ShareHelper.shareToWeibo(CreateShareActivity.this, shareText, imageUris);
                    break;
                case R.id.share_qqzone:
                    if (!PackageInfoUtil.isPackageInstalled("com.qzone")) {
                        ToastUtil.showToastRes(R.string.noqzone);
                        return;
                    }
                    ShareHelper.shareToQzone(CreateShareActivity.this, shareText, imageUris);
			}
		}
	}
}
