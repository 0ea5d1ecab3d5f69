/*
 * Builds the app's modal dialogs for first-run consent and permission explanations on top of
 * AnyLayer, and reports each button choice through DialogClickCallback. The consent dialog embeds
 * two clickable agreement titles made by setClickableSpan, whose SpannableClickable opens the
 * matching page through BFYMethod.openUrl. The repeat consent dialog reuses the same layout with
 * relabeled buttons. showPermission keeps one SPUtils boolean per listed permission type, so that
 * type's explanation dialog appears once and later calls fall back to a toast. All three dialogs
 * share the same blocking setup, a 1000 ms fade, and the press-to-shrink feedback from
 * addScaleTouch.
 */
package com.raldator.intelligentrecorder.rectification;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.intelligentrecorder.R;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Holds only static helpers and the callback interface and keeps no fields of its own; the only
 * persisted state is the SPUtils flags written by showPermission.
 */
public class RectificationUtil {

    /**
     * 弹出首次授权操作页
     */
    public static void showTipDialog(Context context, DialogClickCallback dialogClickCallback) {
        // Outside taps and the back key are both disabled, so the dialog can only close through
        // tvKnow or tvRefuse, and both of them dismiss it and call onSure or onCancel
        // respectively.
        AnyLayer.with(context)
                .contentView(R.layout.dialog_warm_tip)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(context.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000)
                .contentAnim(new LayerManager.IAnim() {
                    // Content fades in and out with AnyLayer's alpha animators over the 1000 ms
                    // default content duration set just above.
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.tvKnow, (layer, v) -> dialogClickCallback.onSure())
                .onClickToDismiss(R.id.tvRefuse, (layer, v) -> dialogClickCallback.onCancel())
                .bindData(layer -> {
                    // The message is built piece by piece so that only the two bracketed agreement
                    // titles carry click spans, while the surrounding text stays plain.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append("为保证正常使用，需要获取部分权限 并同意相关");
                    // mark 1 makes this span open the user agreement; the next span uses mark 2,
                    // which onClick maps to the privacy page because any value other than 1
                    // selects UrlTypePrivacy.
                    spannableStringBuilder.append(setClickableSpan(context, "《用户协议》", 1));
                    spannableStringBuilder.append("和");
                    spannableStringBuilder.append(setClickableSpan(context, "《隐私政策》", 2));
                    spannableStringBuilder.append("。请您仔细阅读并充分理解相关条款，方便您了解自己的权利。");

                    TextView tvTipMsg = layer.getView(R.id.tvContent);
                    // Without LinkMovementMethod the TextView would not route taps to its
                    // ClickableSpan objects, and the agreement titles would not respond.
                    tvTipMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    // A transparent highlight stops a pressed link from being painted with a
                    // colored background box.
                    tvTipMsg.setHighlightColor(Color.TRANSPARENT);
                    tvTipMsg.setText(spannableStringBuilder);

                    TextView tvKnow = layer.getView(R.id.tvKnow);
                    TextView tvRefuse = layer.getView(R.id.tvRefuse);

                    // The touch listener added here returns false, so the dismiss click handlers
                    // registered above still receive the tap.
                    addScaleTouch(tvRefuse);
                    addScaleTouch(tvKnow);
                }).show();

    }

    /**
     * 再次弹出授权页
     */
    public static void showTipDialogAgain(Context context, DialogClickCallback dialogClickCallback) {
        // Same blocking, fading layer as showTipDialog, but tvRefuse is registered with onClick
        // rather than onClickToDismiss, so choosing it calls onCancel while the dialog stays on
        // screen; only tvKnow closes it.
        AnyLayer.with(context)
                .contentView(R.layout.dialog_warm_tip)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(context.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.tvKnow, (layer, v) -> dialogClickCallback.onSure())
                .onClick(R.id.tvRefuse, (layer, v) -> dialogClickCallback.onCancel())
                .bindData(layer -> {
                    TextView tvTipMsg = layer.getView(R.id.tvContent);
                    tvTipMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    tvTipMsg.setHighlightColor(Color.TRANSPARENT);
                    // Here the message is a plain String, so the agreement titles inside it carry
                    // no click spans.
                    tvTipMsg.setText("我们非常重视对您个人信息的保护，承诺严格按照《用户协议》和《隐私政策》保护及处理您的信息。如果您不同意该政策，很遗憾，我们将无法为您提供服务。");

                    TextView tvKnow = layer.getView(R.id.tvKnow);
                    TextView tvRefuse = layer.getView(R.id.tvRefuse);
                    // Both buttons are relabeled from the layout's text: tvKnow becomes a prompt
                    // to view the terms again and tvRefuse an option to exit; what either choice
                    // does is left to the callback.
                    tvKnow.setText("再次查看");
                    tvRefuse.setText("退出软件");

                    addScaleTouch(tvRefuse);
                    addScaleTouch(tvKnow);
                }).show();
    }

    /**
     * 弹出权限说明弹窗,并记录用户点击行为
     *
     * @param type 权限说明类型，已弹出过的类型只提示去系统设置开启
     */
    public static void showPermission(Context context, int type, DialogClickCallback dialogClickCallback) {

        // Each listed type has its own SPUtils key, the word permission followed by the type
        // number. The flag is written before the dialog is built, so even if the user refuses, the
        // next call with that type only shows a toast pointing to system settings and returns
        // without invoking either callback. Example: the first showPermission(ctx, 6, cb) stores
        // permission6 = true and shows the dialog; a second call shows the camera toast and exits.
        if (type == 1) {
            if (SPUtils.getInstance().getBoolean("permission1", false)) {
                ToastUtils.showLong("请到系统设置开启录音权限");
                return;
            } else {
                SPUtils.getInstance().put("permission1", true);
            }

        } else if (type == 2) {
            if (SPUtils.getInstance().getBoolean("permission2", false)) {
                ToastUtils.showLong("请到系统设置开启录音权限");
                return;
            } else {
                SPUtils.getInstance().put("permission2", true);
            }
        } else if (type == 3) {
            if (SPUtils.getInstance().getBoolean("permission3", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission3", true);
            }
        } else if (type == 33) {
            if (SPUtils.getInstance().getBoolean("permission33", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission33", true);
            }
        } else if (type == 5) {
            if (SPUtils.getInstance().getBoolean("permission5", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission5", true);
            }
        } else if (type == 6) {
            if (SPUtils.getInstance().getBoolean("permission6", false)) {
                ToastUtils.showLong("请到系统设置开启相机权限");
                return;
            } else {
                SPUtils.getInstance().put("permission6", true);
            }
        } else if (type == 8) {
            if (SPUtils.getInstance().getBoolean("permission8", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission8", true);
            }
        } else if (type == 7) {
            if (SPUtils.getInstance().getBoolean("permission7", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission7", true);
            }
        } else if (type == 21) {
            if (SPUtils.getInstance().getBoolean("permission21", false)) {
                ToastUtils.showLong("请到系统设置开启录音权限");
                return;
            } else {
                SPUtils.getInstance().put("permission21", true);
            }
        } else if (type == 22) {
            if (SPUtils.getInstance().getBoolean("permission22", false)) {
                ToastUtils.showLong("请到系统设置开启存储权限");
                return;
            } else {
                SPUtils.getInstance().put("permission22", true);
            }
        }
        // Types without a branch above, such as 0, skip the flag check entirely and show the
        // dialog on every call.
        AnyLayer.with(context)
                .contentView(R.layout.dialog_permission)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(context.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.tvKnow, (layer, v) -> dialogClickCallback.onSure())
                .onClickToDismiss(R.id.tvRefuse, (layer, v) -> dialogClickCallback.onCancel())
                .bindData(layer -> {
                    TextView tvContent = layer.getView(R.id.tvContent);

                    // Type 0 explains storage and phone-state use; a type with no branch here,
                    // such as 4, sets no text, so tvContent keeps whatever the layout defines.
                    if (type == 0) {
                        tvContent.setText("存储权限：用于图片存储及上传、个人设置信息缓存读写、系统及日志文件创建。如您拒绝授权，一些必要的信息与文件将无法在设备上保存，您的使用体验将显著降低，但这不影响您继续使用。\n\n" +
                                "读取电话状态权限：用于综合判断检测及防范安全事件、诈骗检测、存档和备份。将会读取您的个人常用设备信息（IMEI/Mac/android ID/IDFA/OPENUDID/GUID/SIM 卡 IMSI 信息/设备硬件序列号/已安装应用列表）；如您拒绝授权，检测出存在或疑似存在安全风险时，我们无法使用相关信息进行安全验证与风险排除，但这不影响您的继续使用。");
                    } else if (type == 1) {
                        // Permission state is read when the layer binds its data, not when
                        // showPermission is called; if both storage permissions are already
                        // granted only the recording line is shown, otherwise the storage line is
                        // added below it.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            tvContent.setText("录音权限：用于录制音频文件；");
                        } else {
                            tvContent.setText("录音权限：用于录制音频文件；\n存储权限：用于录音文件的保存和读取");
                        }

                    } else if (type == 2) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            tvContent.setText("录音权限：用于录制音频文件；");
                        } else {
                            tvContent.setText("录音权限：用于录制音频文件；\n存储权限：用于录音文件的保存和读取");
                        }
                    } else if (type == 3) {
                        tvContent.setText("存储权限：用于您从相册选取照片进行模板制作以及将制作的模板保存至系统相册；\n\n");
                    } else if (type == 33) {
                        tvContent.setText("存储权限：用于录音文件的保存和读取");
                    } else if (type == 5) {
                        tvContent.setText("存储权限：用于您从相册选取照片以及将特效图片保存至系统相册；\n\n");
                    } else if (type == 6) {
                        tvContent.setText("相机权限：用于拍摄图片以实现功能\n");
                    } else if (type == 22) {
                        tvContent.setText("存储权限：用于您将制作的证件照保存至系统相册；\n\n");
                    } else if (type == 8) {
                        tvContent.setText("存储权限：用于您将特效图片的分享以及保存至系统相册；\n\n");
                    } else if (type == 7) {
                        tvContent.setText("存储权限：用于您从相册选取照片以及将特效图片保存至系统相册；\n\n");
                    } else if (type == 21) {
                        tvContent.setText("录音权限：用于录制音频文件；\n");
                    }

                    TextView tvKnow = layer.getView(R.id.tvKnow);
                    TextView tvRefuse = layer.getView(R.id.tvRefuse);
                    addScaleTouch(tvRefuse);
                    addScaleTouch(tvKnow);
                }).show();
    }

    /**
     * 设置协议可点击文字
     *
     * @param msg     字符
     * @param mark    1：用户协议 2：隐私协议
     * @return SpannableString
     */
    private static SpannableString setClickableSpan(Context context, String msg, int mark) {
        // The span covers the whole title, from index 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text appended next to it in the builder from being absorbed into the link.
        SpannableString spanStr = new SpannableString(msg);
        //设置下划线文字
        SpannableClickable clickable = new SpannableClickable(context, ContextCompat.getColor(context, R.color.white), mark);
        //设置文字的单击事件
        spanStr.setSpan(clickable, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 设置文字点击效果
     */
    private static class SpannableClickable extends ClickableSpan {
        /**
         * Time of the last accepted click in milliseconds; starting at 0 means the first click
         * always passes the one-second check.
         */
        private long lastTime;
        /**
         * Must be a BFYBaseActivity, because onClick casts it before calling openUrl; any other
         * Context type throws ClassCastException when the link is tapped.
         */
        private Context context;
        private int textColor;
        private int mark;

        SpannableClickable(Context context, int textColor, int mark) {
            super();
            this.context = context;
            this.textColor = textColor;
            this.mark = mark;
        }

        @Override
        public void onClick(View v) {
            // Clicks within 1000 ms of the last accepted one are ignored: a click at 5000 followed
            // by one at 5600 gives 600 < 1000, so the second returns early and lastTime stays
            // 5000.
            if (System.currentTimeMillis() - lastTime < 1000) return;
            lastTime = System.currentTimeMillis();
            BFYMethod.openUrl((BFYBaseActivity) context, mark == 1 ? UrlType.UrlTypeUserAgreement : UrlType.UrlTypePrivacy);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link style first; color, underline and shadow are then
            // overridden so the title draws in the color passed in, white for both titles here,
            // regardless of the TextView's own link color.
            super.updateDrawState(ds);
            ds.setColor(textColor);
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }
    }


    /**
     * 点击缩放
     */

    private static void addScaleTouch(View view) {
        // Only ACTION_DOWN and ACTION_UP are handled: a press shrinks the view to 90% over 50 ms
        // and a release restores it to full size.
        view.setOnTouchListener((view1, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
                    break;
                case MotionEvent.ACTION_UP:
                    view.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after the scale animation starts.
            return false;
        });
    }

    /**
     * Receives the user's choice from each dialog here, onSure for tvKnow and onCancel for
     * tvRefuse; tvKnow always dismisses the dialog, while tvRefuse dismisses it everywhere except
     * showTipDialogAgain.
     */
    public interface DialogClickCallback {
        void onSure();

        void onCancel();
    }
}
