// Stand-in for the XXPermissions runtime-permission library: collects permissions, asks for the
// missing ones through a headless androidx Fragment and reports the outcome to a callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    /** Special-access permissions that no runtime dialog can grant; they count as granted. */
    private static final List<String> NOT_REQUESTABLE = Arrays.asList("android.permission.MANAGE_EXTERNAL_STORAGE");
    private static int requestCount;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public XXPermissions permission(String... names) {
        for (String p : names) if (p != null && !permissions.contains(p)) permissions.add(p);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(context, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity)) throw new IllegalStateException("XXPermissions needs a FragmentActivity");
        RequestFragment f = new RequestFragment();
        f.all = new ArrayList<>(permissions);
        f.missing = missing;
        f.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(f, "XXPermissions-" + (++requestCount)).commitNowAllowingStateLoss();
    }

    /** Opens this app's page in the system settings. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Any permission in NOT_REQUESTABLE is reported granted without checking, whereas
     * XXPermissions itself checks special permissions such as MANAGE_EXTERNAL_STORAGE against the
     * system and opens a settings page to grant them.
     */
    static boolean isGranted(Context c, String p) {
        return NOT_REQUESTABLE.contains(p) || ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Headless fragment that runs one permission request and removes itself. */
    public static class RequestFragment extends Fragment {
        List<String> all, missing;
        OnPermissionCallback callback;
        private boolean launched;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) remove(); // recreated after process death: nothing to report to
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!launched && callback != null) {
                launched = true;
                launcher.launch(missing.toArray(new String[0]));
            }
        }

        private void onResult(Map<String, Boolean> result) {
            if (callback == null) return;
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean never = false;
            for (String p : all) {
                Boolean r = result.get(p);
                boolean ok = r != null ? r : isGranted(activity, p);
                if (ok) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
                }
            }
            OnPermissionCallback cb = callback;
            callback = null;
            remove();
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) cb.onDenied(denied, never);
        }

        private void remove() {
            if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
