/*
 * A single-row outer adapter whose only row holds a SwipeRecyclerView listing the recordings in a
 * fixed folder under external storage, newest first, plus an empty-state layout and a record
 * button. Each bind calls setData to rebuild files, then either creates the nested RecordAdapter
 * or passes it the new list. The record button starts RecordActivity when storage and audio
 * permissions are granted. Otherwise it shows a dialog and requests the permissions through
 * XXPermissions.
 */
package com.raldator.intelligentrecorder.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.RecordActivity;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.fragment.HomeFragment;
import com.raldator.intelligentrecorder.rectification.RectificationUtil;
import com.raldator.intelligentrecorder.util.SpacesItemDecoration;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRecordAdapter extends RecyclerView.Adapter<MyRecordAdapter.CustomViewHolder> {
    final BaseActivity baseActivity;
    private final Realm realm;
    static class CustomViewHolder extends RecyclerView.ViewHolder {
         SwipeRecyclerView rv_list;
         LinearLayout ll_null;
         TextView tv_record;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rv_list = itemView.findViewById(R.id.rv_list);
            ll_null = itemView.findViewById(R.id.ll_null);
            tv_record = itemView.findViewById(R.id.tv_record);

        }
    }
    public MyRecordAdapter(BaseActivity baseActivity, Realm realm) {
        this.baseActivity = baseActivity;
         this.realm = realm;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate item_my_record. The view type equals the position, so with one row
        // only type 0 arises.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_record, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_record, parent, false);
        }
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Only position 0 exists, because getItemCount is 1.
        if (position == 0) {
            // The nested adapter is built on the first bind of a holder. Every later bind reads the
            // folder again and hands the list to it, so records changed on another screen show up.
            if (holder.rv_list.getAdapter() == null) {
                LinearLayoutManager manager = new LinearLayoutManager(baseActivity);
                manager.setOrientation(RecyclerView.VERTICAL);
                setData();
                RecordAdapter adapter = new RecordAdapter(baseActivity, realm, holder.rv_list, holder.ll_null, files );
                // The swipe menu and its click handling come from the nested adapter, so both are
                // set up only when that adapter is created.
                holder.rv_list.setSwipeMenuCreator(adapter.historySwipeMenuCreator);
                holder.rv_list.setOnItemMenuClickListener(adapter.mHistoryMenuItemClickListener);
                // The decoration is added only in this branch, so each holder gets it once rather
                // than on every bind.
                holder.rv_list.addItemDecoration(new SpacesItemDecoration(30));
                holder.rv_list.setLayoutManager(manager);
                holder.rv_list.setAdapter(adapter);
            } else {
                setData();
                ((RecordAdapter) holder.rv_list.getOriginAdapter()).updateData(files);
            }
            // Visibility depends on a fresh, unfiltered listing of the folder. A folder holding
            // only "current" files therefore shows the list with no rows.
            List<File> list = FileUtils.listFilesInDir(new File(Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-录音"));
            if (list.size() > 0) {
                holder.rv_list.setVisibility(View.VISIBLE);
                holder.ll_null.setVisibility(View.GONE);
            } else {
                holder.rv_list.setVisibility(View.GONE);
                holder.ll_null.setVisibility(View.VISIBLE);
            }
            // This notifies the adapter returned by getAdapter, so the list redraws after
            // updateData or creation.
            holder.rv_list.getAdapter().notifyDataSetChanged();
            holder.tv_record.setOnClickListener(v -> {
                if (BaseActivity.isFastClick()) return;
                // All three permissions must be granted to start recording directly. Any one
                // missing leads to the dialog path.
                if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    baseActivity.startActivity(new Intent(baseActivity, RecordActivity.class));
                } else {
                    // Permissions are requested only after the user confirms the dialog. The value
                    // 2 is passed through unchanged.
                    RectificationUtil.showPermission(baseActivity, 2, new RectificationUtil.DialogClickCallback() {
                        @Override
                        public void onSure() {
                            XXPermissions.with(baseActivity)
                                    // 申请多个权限
                                    .permission(HomeFragment.permissions)
                                    // 申请单个权限
                                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            // A partial grant only shows a toast, and recording
                                            // does not start.
                                            if (allGranted) {
                                                baseActivity.startActivity(new Intent(baseActivity, RecordActivity.class));
                                            } else {
                                                ToastUtils.showLong(R.string.permission);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            // When the user has chosen not to be asked again, the
                                            // denied list goes to
                                            // XXPermissions.startPermissionActivity instead of a
                                            // toast.
                                            if (doNotAskAgain) {
                                                XXPermissions.startPermissionActivity(baseActivity, permissions);
                                            } else {
                                                ToastUtils.showLong(R.string.permission);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }
    /**
     * appDir and files are overwritten by each setData call and read by onBindViewHolder right
     * after it.
     */
    File appDir;
    public ArrayList<String> files;
    private void setData() {
        try {
            appDir = new File(Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-录音");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            List<File> fileList = FileUtils.listFilesInDir(appDir);
            // 使用ArrayUtils进行排序
            File dirFile[] = fileList.toArray(new File[0]);
            ArrayUtils.sort(dirFile, (o1, o2) -> {
                // Only the part of the name before the first dot is parsed with the pattern. For
                // example, "a.b.mp3" is parsed as "a".
                long time1 = TimeUtils.string2Millis(FileUtils.getFileName(o1).split("\\.")[0], "yyyy-MM-dd HH:mm:ss");
                long time2 = TimeUtils.string2Millis(FileUtils.getFileName(o2).split("\\.")[0], "yyyy-MM-dd HH:mm:ss");
                // A larger time sorts first; equal times compare as equal.
                return Long.compare(time2, time1);
            });
            // A new list is built on each call, so the nested adapter keeps the old list until
            // updateData hands it this one.
            this.files = new ArrayList<>();
            for (File file : dirFile) {
                // Any path containing "current" is skipped, wherever that text appears in the
                // path.
                if (!file.getAbsolutePath().contains("current")) {
                    this.files.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // On failure the error is only logged, and files keeps whatever it held before.
            Log.i("weibo", "RecordAdapter: " + e);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row. The recordings themselves are rows of the nested list.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
