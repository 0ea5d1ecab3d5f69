/*
 * Home screen showing the VIP banner, the recordings list and entry points to recording, the full
 * record list, settings and purchase. initView wires the notch spacing, clicks, banner and list,
 * then subscribes so that a BecomeVip event redraws the banner. Each onResume rescans the
 * recordings folder into files and pushes the list to the adapter. It also shows a red dot when
 * the stored privacy-policy value differs from the configured one. Starting a recording needs the
 * three permissions in permissions. If any is missing, a custom explanation dialog comes first,
 * and the system request runs only after the user confirms.
 */
package com.raldator.intelligentrecorder.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.intelligentrecorder.MyRecordActivity;
import com.raldator.intelligentrecorder.PayVipActivity;
import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.RecordActivity;
import com.raldator.intelligentrecorder.SettingActivity;
import com.raldator.intelligentrecorder.adapter.RecordAdapter;
import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.base.BaseFragment;
import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.intelligentrecorder.rectification.RectificationUtil;
import com.raldator.intelligentrecorder.util.DateUtil;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.util.SpacesItemDecoration;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.iv_red)
    ImageView iv_red;
    @BindView(R.id.rv_list)
    SwipeRecyclerView rv_list;
    /**
     * Built in setRecordList; onResume refreshes the list only once it exists.
     */
    RecordAdapter recordAdapter;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_open_vip)
    TextView tv_open_vip;
    @BindView(R.id.tv_vip_desc)
    TextView tv_vip_desc;


    File appDir;
    /**
     * Requested together before opening the recording screen; all must be granted.
     */
    public static String[] permissions = {
            Permission.RECORD_AUDIO,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
    };
    public static String[] permissions1 = {
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        createClick();
        setVip();
        setRecordList();
        tv_title.setText(AppUtils.getAppName());
        //售卖成功通知(主页修改vip信息)
        createEventBus(event -> {
            // isAdded guards setVip, whose requireContext would throw for a detached fragment.
            if (event.getMessage() == MessageEvent.BecomeVip && isAdded()) {
                setVip();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private void setVip() {
        // When ads are off or the review state is on, the whole banner is hidden whatever the VIP
        // status.
        if (!BFYMethod.isShowAdState() || BFYMethod.isReviewState()) {
            iv_vip.setVisibility(View.GONE);
            tv_open_vip.setVisibility(View.GONE);
            tv_vip_desc.setVisibility(View.GONE);
        } else {
            iv_vip.setVisibility(View.VISIBLE);
            if (VipConfig.isVip()) {
                tv_open_vip.setVisibility(View.GONE);
                tv_vip_desc.setVisibility(View.VISIBLE);
                iv_vip.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.bg_home_vip));
                // freeDay is a millisecond timestamp compared with the current time, and the
                // window lasts 86,400,000 ms (one day). Example: freeDay 1,000,000 gives expiry
                // 87,400,000, which is shown while now is earlier. With no stored value or a
                // passed window, the banner shows permanent validity.
                if (PreferenceUtil.getLong("freeDay", 0) != 0 && (PreferenceUtil.getLong("freeDay", 0) + (long) 60 * 60 * 24 * 1000) > new Date().getTime()) {
                    tv_vip_desc.setText("有效期：" + DateUtil.timeStamp2DateForyyyy_mm_dd_hh_mm_ss(PreferenceUtil.getLong("freeDay", 0) + (long) 60 * 60 * 24 * 1000));
                } else {
                    tv_vip_desc.setText("有效期：永久有效");
                }
            } else {
                tv_open_vip.setVisibility(View.VISIBLE);
                tv_vip_desc.setVisibility(View.GONE);
                iv_vip.setBackground(ContextCompat.getDrawable(requireContext(), R.mipmap.bg_home_no_vip));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setData rebuilds files as a new list, so the adapter must receive the new reference each
        // time.
        if (recordAdapter != null) {
            setData();
            recordAdapter.updateData(files);
        }
        // INVISIBLE rather than GONE keeps the dot's layout space; the dot shows whenever the two
        // values differ.
        iv_red.setVisibility(SPUtils.getInstance().getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", "")) ? View.INVISIBLE : View.VISIBLE);
    }

    private void setRecordList() {
        setData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The host is cast to BaseActivity, so this fragment must live in a BaseActivity or the
        // cast throws.
        recordAdapter = new RecordAdapter((BaseActivity)requireActivity(), realm, rv_list, ll_null, files);
        rv_list.setSwipeMenuCreator(recordAdapter.historySwipeMenuCreator);
        rv_list.setOnItemMenuClickListener(recordAdapter.mHistoryMenuItemClickListener);
        rv_list.addItemDecoration(new SpacesItemDecoration(30));
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setAdapter(recordAdapter);
        // A blank 130 dp footer adds scroll room after the last row.
        View view = new View(requireActivity());
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(130)));
        rv_list.addFooterView(view);
    }

    /**
     * Absolute paths of the recordings, newest first; setData replaces the list on each call.
     */
    public ArrayList<String> files;

    private void setData() {
        try {
            // The folder is created when it is absent, so a first run lists an empty directory.
            appDir = new File(Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-录音");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            List<File> mFileList = FileUtils.listFilesInDir(appDir);
            File[] mFiles = mFileList.toArray(new File[0]);
            // Sorts by the file name before its first dot, parsed as yyyy-MM-dd HH:mm:ss.
            // Comparing t2 with t1 gives descending time, so a name stamped 10:05 comes before one
            // stamped 09:30.
            ArrayUtils.sort(mFiles, (t1, t2) -> {
                return Long.compare(TimeUtils.string2Millis(FileUtils.getFileName(t2).split("\\.")[0], "yyyy-MM-dd HH:mm:ss"), TimeUtils.string2Millis(FileUtils.getFileName(t1).split("\\.")[0], "yyyy-MM-dd HH:mm:ss"));
            });
            files = new ArrayList<>();
            for (File file1 : mFiles) {
                // Skips any file whose absolute path contains "current".
                if (!file1.getAbsolutePath().contains("current")) {
                    files.add(file1.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.i("weibo", "RecordAdapter: " + e);
        }
    }

    /**
     * 设置点击事件
     */
    private void createClick() {
        // Each branch checks BaseFragment's shared static timestamp, so a quick second tap on any
        // of these views is ignored.
        addClick(new int[]{R.id.iv_start, R.id.tv_open_vip, R.id.iv_vip, R.id.tv_look_more, R.id.iv_setting}, view -> {
            switch (view.getId()) {
                case R.id.tv_look_more:
                    if (isFastClick()) return;
                    startActivity(new Intent(requireActivity(), MyRecordActivity.class));
                    break;
                case R.id.iv_setting:
                    if (isFastClick()) return;
                    startActivity(new Intent(requireActivity(), SettingActivity.class));
                    break;
                case R.id.iv_start:
                    if (isFastClick()) return;
                    MediaUtil.stop();
                    //权限
                    tecentAnalyze("001_1.0.0_function1");
                    // Opens the recording screen straight away only when storage read, storage
                    // write and record-audio permissions are all granted.
                    if (ContextCompat.checkSelfPermission(requireActivity(), Permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(requireActivity(), Permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(requireActivity(), Permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        //判断权限自定义弹窗
                        RectificationUtil.showPermission(requireContext(), 1, new RectificationUtil.DialogClickCallback() {
                            @Override
                            public void onSure() {
                                XXPermissions.with(requireActivity()).permission(permissions)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> granted, boolean all) {
                                                // all is true only when every requested permission
                                                // was granted; a partial grant shows a toast and
                                                // stays here.
                                                if (all) {
                                                    startActivity(new Intent(requireContext(), RecordActivity.class));
                                                } else {
                                                    ToastUtils.showLong(R.string.permission);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> denied, boolean never) {
                                                // never marks a permanent denial, which the system
                                                // will not ask about again, so the app's permission
                                                // settings page is opened instead.
                                                if (never) {
                                                    XXPermissions.startPermissionActivity(requireActivity(), denied);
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
                    } else {
                        startActivity(new Intent(requireContext(), RecordActivity.class));
                    }
                    break;
                case R.id.iv_vip:
                case R.id.tv_open_vip:
                    if (isFastClick()) return;
                    // Banner taps do nothing for VIP users; others are logged and sent to the
                    // purchase screen tagged with the home source.
                    if (VipConfig.isVip()) return;
                    tecentAnalyze("012_1.0.0_paid8");
                    Intent intent = new Intent(requireContext(), PayVipActivity.class);
                    intent.putExtra("analyze", "首页");
                    startActivity(intent);
                    break;
            }
        });
    }
}
