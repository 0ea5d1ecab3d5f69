/*
 * Drives a RecyclerView of recording file paths where at most one row is expanded at a time,
 * tracked in showPosition. Each bind picks the row's play or pause icon from MediaUtil's current
 * URL and its transcribed flag from a Realm DataDB lookup on filePath. The row callbacks stop
 * playback before expanding or collapsing, sharing or transcribing, and transcription is gated by
 * VIP status, a stored free-use count and ad dialogs before VoiceToTextAndPush runs. The swipe
 * menu creator and its click listener add a delete action whose menu height follows showPosition,
 * and which removes the file and its list entry after a confirm dialog.
 */
package com.raldator.intelligentrecorder.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.MainActivity;
import com.raldator.intelligentrecorder.MyRecordActivity;
import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.VoiceToTextActivity;
import com.raldator.intelligentrecorder.application.AppConfig;
import com.raldator.intelligentrecorder.application.DialogConfig;
import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.db.DataDB;
import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.intelligentrecorder.util.AdDialogUtil;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.util.VoiceUtil;
import com.raldator.intelligentrecorder.view.RecordItemView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import per.goweii.anylayer.AnyLayer;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.CustomViewHolder> {
    /**
     * Index of the expanded row, or -1 when none is; bind passes 0 to updateUI for this row and 1
     * for all others, and the swipe menu uses it to pick a taller delete button.
     */
    private int showPosition = -1;
    private BaseActivity baseActivity;
    RecyclerView rv_list;
    LinearLayout ll_null;
    /**
     * Recording paths, one per row; each path is also the Realm filePath key and is matched by
     * substring against MediaUtil's current URL.
     */
    public ArrayList<String> files;
    private Realm realm;

    /**
     * Replaces the list reference and shows either the list or the ll_null placeholder; an empty
     * list hides the RecyclerView with INVISIBLE, so it keeps its layout space.
     */
    public void updateData(ArrayList<String> files) {
        this.files = files;
        if (files.size() > 0) {
            rv_list.setVisibility(View.VISIBLE);
            ll_null.setVisibility(View.INVISIBLE);
        } else {
            rv_list.setVisibility(View.INVISIBLE);
            ll_null.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public RecordAdapter(BaseActivity baseActivity, Realm realm, RecyclerView rv_list, LinearLayout ll_null, ArrayList<String> files) {
        this.baseActivity = baseActivity;
        this.rv_list = rv_list;
        this.ll_null = ll_null;
        this.files = files;
        this.realm = realm;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        if (position == showPosition) {
            holder.recordItemView.updateUI(0);
        } else {
            holder.recordItemView.updateUI(1);
        }

        // Uses contains rather than equality, so the row shows pause whenever the loaded URL
        // includes this path.
        if (!MediaUtil.getCurrentUrl().contains(files.get(position))) {
            holder.recordItemView.iv_play.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));
        } else {
            holder.recordItemView.iv_play.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_pause));
        }

        // Queried on every bind; the same results object is checked again in onChangeText to
        // decide whether a transcript already exists.
        RealmResults dataDBS = realm.where(DataDB.class).equalTo("filePath", files.get(position)).findAll();
        holder.recordItemView.updateVoiceToText(dataDBS.size() > 0);

        // Every callback captures the bound position, so rows depend on the notifyItemChanged
        // calls below to rebind with fresh positions.
        holder.recordItemView.update(files.get(position), new RecordItemView.IClickCallBack() {
            @Override
            public void onShowChange(ImageView imageView) {
                MediaUtil.stop();
                imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));

                // Toggle: tapping another row refreshes the old and new rows and moves the
                // expansion, for example from 2 to 5; tapping the expanded row again sets -1 and
                // refreshes it.
                if (showPosition != position) {
                    notifyItemChanged(showPosition);
                    notifyItemChanged(position);
                    showPosition = position;
                } else {
                    int oldposition = showPosition;
                    showPosition = -1;
                    notifyItemChanged(oldposition);
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onPlay(ImageView imageView) {
                // A play tap on a collapsed row only expands it and returns; playback starts only
                // from the expanded row.
                if (position != showPosition) {
                    MediaUtil.stop();
                    imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));

                    if (showPosition != position) {
                        notifyItemChanged(showPosition);
                        notifyItemChanged(position);
                        showPosition = position;
                    } else {
                        int oldposition = showPosition;
                        showPosition = -1;
                        notifyItemChanged(oldposition);
                        notifyItemChanged(position);
                    }

                    return;
                }

                // MediaUtil's callbacks are static fields, so they are reassigned here and only
                // the row played last receives completion and progress updates.
                MediaUtil.play(files.get(position));
                MediaUtil.playCompletionCallBack = currentUrl -> {
                    // The completion callback resets the icon only when the finished URL belongs
                    // to this row.
                    if (currentUrl.contains(files.get(position))) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));
                    }
                };

                // The icon follows MediaUtil.isPause as read after the play call.
                if (MediaUtil.isPause) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_pause));
                }

                // Progress values reach the row view through runOnUiThread, because the view is
                // only updated on the UI thread.
                MediaUtil.getMediaTimeCallBack = (currentUrl, totalDuration, progress, currentDuration) -> baseActivity.runOnUiThread(() -> {
                    holder.recordItemView.updateTime(totalDuration, progress, currentDuration);
                });
            }

            @Override
            public void onShare(ImageView imageView) {
                MediaUtil.stop();
                imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));

                AppConfig.shareFile(baseActivity, files.get(position));
            }

            @Override
            public void onChangeText(ImageView imageView) {
                MediaUtil.stop();

                imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));

                // An existing transcript opens the viewer directly; otherwise non-VIP users go
                // through the free-count gate first.
                if (dataDBS.size() > 0) {
                    Intent intent = new Intent(baseActivity, VoiceToTextActivity.class);
                    intent.putExtra("filePath", files.get(position));
                    baseActivity.startActivity(intent);
                } else {
                    if (!VipConfig.isVip()) {
                        // A count of exactly 5 shows the upgrade dialog, and closing that dialog
                        // still starts transcription; any other count leads to the pay dialog.
                        if (PreferenceUtil.getInt("freeCount", 0) == 5) {
                            DialogConfig.set_update_vip(baseActivity, new DialogConfig.FreeCallback() {
                                @Override
                                public void onClose() {
                                    VoiceToTextAndPush(position);
                                }

                                @Override
                                public void onSure(AnyLayer anyLayer) {

                                }
                            });
                        } else {
                            // The ad error counter is reset before each pay dialog. The anchor is
                            // picked by host, as in the delete path.
                            AdDialogUtil.mAdError = 0;
                            // The anchor view is cast from the host, so the host must be a
                            // MainActivity or a MyRecordActivity, or a ClassCastException is
                            // thrown; onUserOnce goes to the ad path and onSuccess transcribes.
                            DialogConfig.set_no_vip(baseActivity, holder.recordItemView.getSecond(), baseActivity instanceof MainActivity ? ((MainActivity) baseActivity).rl_bottom : ((MyRecordActivity) baseActivity).cl_bottom, new DialogConfig.GetPayResult() {
                                @Override
                                public void onUserOnce(AnyLayer anyLayer) {
                                    showOnceDialog(anyLayer, position);
                                }

                                @Override
                                public void onSuccess() {
                                    VoiceToTextAndPush(position);
                                }
                            });
                        }
                    } else {
                        VoiceToTextAndPush(position);
                    }
                }

            }

            @Override
            public void onChangeVoice(ImageView imageView) {
                MediaUtil.stop();
                imageView.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.ic_record_item_play));
                ToastUtils.showLong("功能待确定");
            }

        });
    }

    /**
     * After a watched ad, this dismisses the pay layer, adds one to freeCount and resets the ad
     * error counter, then shows the once dialog. For example, a count of 4 becomes 5, so the next
     * non-VIP tap shows the upgrade dialog. Closing the once dialog transcribes, and its confirm
     * button leads to the one-day offer.
     */
    private void showOnceDialog(AnyLayer anyLayer, int position) {//单次弹窗
        MainActivity.showAdDialog(baseActivity, anyLayer, new MainActivity.AdCallback() {
            @Override
            public void onSuccess() {
                anyLayer.dismiss();
                PreferenceUtil.put("freeCount", PreferenceUtil.getInt("freeCount", 0) + 1);
                AdDialogUtil.mAdError = 0;

                DialogConfig.set_once(baseActivity, new DialogConfig.FreeCallback() {
                    @Override
                    public void onClose() {
                        VoiceToTextAndPush(position);
                    }

                    @Override
                    public void onSure(AnyLayer anyLayerOneByOne) {
                        showOneDayDialog(anyLayerOneByOne, position);
                    }
                });
            }
        });
    }

    /**
     * After a second watched ad, this stores the current time under freeDay, forces freeCount to 5
     * and posts BecomeVip, then shows the one-day dialog. Closing that dialog dismisses the once
     * layer and transcribes.
     */
    private void showOneDayDialog(AnyLayer anyLayerOneByOne, int position) {//一天弹窗
        MainActivity.showAdDialog(baseActivity, anyLayerOneByOne, new MainActivity.AdCallback() {
            @Override
            public void onSuccess() {
                anyLayerOneByOne.dismiss();

                PreferenceUtil.put("freeDay", new Date().getTime());
                PreferenceUtil.put("freeCount", 5);

                baseActivity.postEventBus(MessageEvent.BecomeVip, null);

                DialogConfig.set_one_day(baseActivity, new DialogConfig.FreeCallback() {
                    @Override
                    public void onClose() {
                        anyLayerOneByOne.dismiss();
                        VoiceToTextAndPush(position);
                    }

                    @Override
                    public void onSure(AnyLayer anyLayer) {

                    }
                });

            }
        });

    }

    /**
     * Hands the path and the shared Realm to VoiceUtil; on success it opens VoiceToTextActivity
     * with the same filePath extra as the direct path, and on failure it shows errorMsg as a
     * toast.
     */
    private void VoiceToTextAndPush(int position) {//去转文字
        VoiceUtil.start(baseActivity, realm, files.get(position), new VoiceUtil.IResultCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(baseActivity, VoiceToTextActivity.class);
                intent.putExtra("filePath", files.get(position));
                baseActivity.startActivity(intent);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showLong(errorMsg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holds only the RecordItemView, which performs all binding and click dispatch for a row.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        RecordItemView recordItemView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            recordItemView = itemView.findViewById(R.id.recordItemView);
        }
    }

    /**
     * Sizes are scaled from a 375-unit-wide layout; on a 1080 px screen the factor is 2.88, which
     * gives a width of 201 and a height of 420 for the expanded row or 230 otherwise.
     */
    public final SwipeMenuCreator historySwipeMenuCreator = (leftMenu, rightMenu, position) -> {
        int width = (int) (ScreenUtils.getScreenWidth() / 375.0 * 70);
        int height = position == showPosition ? (int) (ScreenUtils.getScreenWidth() / 375.0 * 146) : (int) (ScreenUtils.getScreenWidth() / 375.0 * 80);//历史条目删除背景

        SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity)
                .setBackground(R.drawable.ic_item_delete)
                .setText(R.string.delete)
                .setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextSize(14)
                .setHeight(height)
                .setWidth(width);
        rightMenu.addMenuItem(deleteItem);// 右侧添加一个菜单。
    };
    /**
     * 条目子项点击监听。
     */
    public final OnItemMenuClickListener mHistoryMenuItemClickListener = (menuBridge, position) -> {
        // The menu is closed first, and only the right-side swipe, the one the creator fills,
        // opens the delete confirmation.
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection();
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            DialogConfig.set_del(baseActivity, baseActivity instanceof MainActivity ? ((MainActivity) baseActivity).rl_bottom : ((MyRecordActivity) baseActivity).cl_bottom, baseActivity.getString(R.string.dialog_del_title), new DialogConfig.IDialogDelCallback() {
                @Override
                public void onSure() {
                    // Playback is stopped, and the deletion then runs 200 ms later on the main
                    // looper.
                    MediaUtil.stop();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            // A failed delete is only logged; the list entry below is removed
                            // either way.
                            FileUtils.delete(files.get(position));
                        } catch (Exception e) {
                            Log.i("weibo", "onSure: " + e);
                        }
                        files.remove(position);
                        // Expansion is cleared and the whole list is refreshed, because every
                        // later position shifts down by one.
                        showPosition = -1;
                        rv_list.getAdapter().notifyDataSetChanged();

                        // Placeholder visibility is decided by listing a fixed directory under
                        // external storage, and here the views are hidden with GONE rather than
                        // INVISIBLE.
                        File dir = new File(Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-录音");
                        // Placeholder visibility follows what is left in the recordings
                        // directory, not the adapter's list.
                        java.util.List<File> dirFiles = FileUtils.listFilesInDir(dir);
                        if (dirFiles.size() > 0) {
                            rv_list.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        } else {
                            rv_list.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            });
        }
    };
}
