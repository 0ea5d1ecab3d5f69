/*
 * Drives the settings screen. It decides when to show a membership entry, a privacy-policy red dot
 * and a carousel of other-app images, and it routes taps on the menu rows to BFYMethod helpers or
 * to activities. initView fills the carousel, wires the clicks and checks membership once, then
 * subscribes so that each event from createEventBus runs the membership check again. onResume
 * rechecks the red dot, the saved banner flag and the carousel, so changes made elsewhere appear
 * on return.
 */
package com.raldator.intelligentrecorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.raldator.intelligentrecorder.AboutActivity;
import com.raldator.intelligentrecorder.PayVipActivity;
import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseFragment;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.request.BFYRequest;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.ll_moreapp)
    LinearLayout ll_moreapp;
    @BindView(R.id.settingBannerView)
    Banner settingBannerView;
    @BindView(R.id.cl_vip)
    ConstraintLayout cl_vip;
    @BindView(R.id.rl_banner)
    RelativeLayout rl_banner;
    @BindView(R.id.iv_red)
    ImageView iv_red;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        updateMoreAppUI();
        createClick();
        upVip();
        createEventBus(event -> upVip());
    }

    /**
     * The membership entry is shown only when all three hold: ads are enabled, review state is off
     * and the user is not a member. Failing any one sets GONE, which also frees the entry's layout
     * space.
     */
    private void upVip() {
        if (BFYMethod.isShowAdState() && !BFYMethod.isReviewState() && !VipConfig.isVip()) {
            cl_vip.setVisibility(View.VISIBLE);
        } else {
            cl_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //隐私协议红点
        if (SPUtils.getInstance().getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            iv_red.setVisibility(View.INVISIBLE);
        } else {//显示红点
            iv_red.setVisibility(View.VISIBLE);
        }
        // The banner container defaults to visible when isShowBanner has never been saved.
        rl_banner.setVisibility(SPUtils.getInstance().getBoolean("isShowBanner", true) ? View.VISIBLE : View.GONE);
        updateMoreAppUI();
    }

    private void updateMoreAppUI() {
        BFYMethod.setShowMoreApp(ll_moreapp);
        // If BFYConfig already holds pictures, the carousel is filled at once. Otherwise
        // getMoreAppPic is requested, and its callback ignores its success and data arguments and
        // rereads BFYConfig. An empty or null list then hides the carousel.
        if (BFYConfig.getMoreAppPics() != null && BFYConfig.getMoreAppPics().size() > 0) {
            // onResume also calls this method, so set_more_app runs again on every return and
            // resets the pages and the click listener.
            set_more_app();
            Log.i(TAG, "updateMoreAppUI: " + BFYConfig.getMoreAppPics().size());
            settingBannerView.setVisibility(View.VISIBLE);
        } else {
            BFYRequest.getMoreAppPic((success, data) -> {
                if (BFYConfig.getMoreAppPics() != null && BFYConfig.getMoreAppPics().size() > 0) {
                    set_more_app();
                    Log.i(TAG, "updateMoreAppUI2: " + BFYConfig.getMoreAppPics().size());
                    settingBannerView.setVisibility(View.VISIBLE);
                } else {
                    Log.i(TAG, "updateMoreAppUI3: ");
                    settingBannerView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void createClick() {
        // Only the ids listed here get the shared listener, so a new row needs its id added both
        // here and as a case below.
        int[] allIds = new int[]{R.id.ll_feedback, R.id.ll_score, R.id.ll_share, R.id.ll_about, R.id.ll_moreapp, R.id.cl_vip, R.id.iv_back, R.id.iv_close_banner};
        addClick(allIds, view -> {
            if (isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.ll_score://评分
                    BFYMethod.score(requireActivity());
                    break;
                case R.id.ll_share://分享
                    BFYMethod.share(requireActivity());
                    break;
                case R.id.ll_feedback://反馈
                    BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeFeedBack);
                    break;
                case R.id.ll_about://关于
                    startActivity(new Intent(requireContext(), AboutActivity.class));
                    break;
                case R.id.ll_moreapp:
                    BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeMoreApp);
                    break;
                case R.id.cl_vip:
                    // A member who taps the entry gets no action, and the screen stays open
                    // because this return also skips the finish below.
                    if (VipConfig.isVip()) return;
                    tecentAnalyze("015_1.0.0_paid11");
                    Intent intent = new Intent(requireContext(), PayVipActivity.class);
                    intent.putExtra("analyze", "设置");
                    startActivity(intent);
                    // no break: also closes this screen
                case R.id.iv_back:
                    requireActivity().finish();
                    break;
                default:
                    break;

            }
        });
    }

    // 设置app数据
    private void set_more_app() {
        HomeBannerHolder homeBannerHolder = new HomeBannerHolder();
        // The offscreen page limit equals the picture count, so it grows with the list, for
        // example to 5 when BFYConfig holds 5 pictures.
        settingBannerView.setPages(BFYConfig.getMoreAppPics(), homeBannerHolder)
                .setBannerStyle(0)
                .setOffscreenPageLimit(BFYConfig.getMoreAppPics().size())
                .start();
        // Every page opens the same more-app URL; position is ignored.
        settingBannerView.setOnBannerClickListener((view, position) -> {
            if (isFastClick()) {
                return;
            }
            BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeMoreApp);
        });
    }

    /**
     * Builds each carousel page from an image URL string: it inflates item_setting_moreapp, then
     * Glide loads the URL into iv_banner, cropped to fill and with only the two top corners
     * rounded by 6 dp.
     */
    public static class HomeBannerHolder implements BannerViewHolder<String> {
        @Override
        public View createView(Context context, int position, String data) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_moreapp, null);
            ImageView bannerImage = view.findViewById(R.id.iv_banner);
            RoundedCornersTransformation mRoundedTopLeft = new RoundedCornersTransformation(SizeUtils.dp2px(6), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            RoundedCornersTransformation mRoundedTopRight = new RoundedCornersTransformation(SizeUtils.dp2px(6), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            // CenterCrop runs first, so the corners are rounded on the already cropped bitmap; the
            // other order would round corners that the crop then cuts away.
            MultiTransformation<Bitmap> multi2 = new MultiTransformation<>(new CenterCrop(), mRoundedTopLeft, mRoundedTopRight);
            Glide.with(context).load(data).apply(RequestOptions.bitmapTransform(multi2)).into(bannerImage);
            return view;
        }
    }
}
