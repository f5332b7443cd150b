/*
 * Shows a banner slot that starts as a static placeholder image filling the view and swaps in a
 * network ad once one is available. Boolean attributes in the app's res-auto namespace decide
 * which SDK views get created. When both networks are enabled, MobFox is tried first and its
 * noAdFound callback falls back to MoPub; with MoPub alone it loads at once. Which ad shows is
 * decided only by child visibility, and the owner must call destroy to release the SDK views.
 */
package fr.selrerex.commun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.mopub.mobileads.MoPubView;
import com.beltazo.tvshow.R;

/**
 * Vue publicitaire (MobFox / MoPub)
 */
public class AdView extends ViewGroup implements AdListener {

	private AdManager mManager;
	private MoPubView moPubView;
	private ImageView staticImage;
	private com.adsdk.sdk.banner.AdView mobFoxView;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor no child is created, so every field stays null and onLayout skips
		// them all.
		if (this.isInEditMode())
			return;

		this.staticImage = new ImageView(this.getContext());
		this.staticImage.setImageResource(R.drawable.banner_android);
		this.staticImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(this.staticImage, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Without an attribute set, such as when built from code, neither network is enabled and
		// only the placeholder shows.
		boolean activerMobfox = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "AdViewEnableMobFox", false);
		if(activerMobfox) {
			String posId = getResources().getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "AdViewMobfoxPublisherId", 0));

			// Instantiate the banner
			this.mobFoxView = new com.adsdk.sdk.banner.AdView(this.getContext(), "http://my.mobfox.com/request.php", posId, true, true);
			this.mobFoxView.setAdListener(this);
			// Stays hidden behind the placeholder until adLoadSucceeded makes it visible.
			this.mobFoxView.setVisibility(INVISIBLE);
			addView(this.mobFoxView);
		}
		
		boolean activerMoPub = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "AdViewEnableMoPub", false);
		if(activerMoPub) {
			String adUnitId = getResources().getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "AdViewMoPubAdUnitId", 0));
			moPubView = new MoPubView(this.getContext());
			moPubView.setVisibility(INVISIBLE);
			moPubView.setAdUnitId(adUnitId);
			// Inserted at index 0, so it draws beneath the placeholder; this is why loadAdMoPub
			// hides the image before showing it.
			addView(moPubView,  0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		// When MobFox is also enabled, MoPub loading waits for its noAdFound callback instead.
		if(!activerMobfox && activerMoPub) loadAdMoPub();

	}

	/**
	 * Nothing in this view calls it, so the owning screen must, before discarding the view.
	 */
	public void destroy() {
    if (this.mobFoxView != null)
      this.mobFoxView.release();
    if (moPubView != null)
      moPubView.destroy();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (this.staticImage != null) {
      this.staticImage.layout(0, 0, this.getWidth(), this.getHeight());
		}
    if (this.mobFoxView != null) {
			// Centres the banner at its measured size; with a view 480 wide and a banner 320 wide,
			// left = 240 - 160 = 80.
			l = this.getWidth() / 2 - this.mobFoxView.getMeasuredWidth()
					/ 2;
			t = this.getHeight() / 2
					- this.mobFoxView.getMeasuredHeight() / 2;
			int w = this.mobFoxView.getMeasuredWidth();
			int h = this.mobFoxView.getMeasuredHeight();
      this.mobFoxView.layout(l, t, l + w, t + h);
		}
		if(moPubView != null) {
			moPubView.layout(0, 0, this.getWidth(), this.getHeight());
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with this view's own specs so that getMeasuredWidth and
		// getMeasuredHeight in onLayout hold current values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}

		}

	}
	
	private void loadAdMoPub() {
		// The visibility check makes repeated calls do nothing, so a second noAdFound will not
		// reload the ad.
		if(moPubView!=null && moPubView.getVisibility()!=View.VISIBLE) {
			staticImage.setVisibility(INVISIBLE);
			moPubView.setVisibility(View.VISIBLE);
			moPubView.loadAd();
		}
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adClosed(Ad ad, boolean b) {
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		staticImage.setVisibility(INVISIBLE);
    mobFoxView.setVisibility(VISIBLE);
	}

	@Override
	public void adShown(Ad ad, boolean b) {
	}

	@Override
	public void noAdFound() {
		// If only MobFox is enabled, moPubView is null and the placeholder stays visible.
		loadAdMoPub();
	}

}
