/*
 * Asks the server for update info, decides from persisted counters whether to show an update
 * prompt, and reports the outcome to the caller as an UpdateResult. checkUpdate passes the
 * response to handleUpdateBean, which prefers a new-app recommendation and otherwise hands a newer
 * version to showByType. showByType updates counters in PreferenceStore and opens showUpdateDialog
 * when the update type allows it. When an update dialog opens, the result callback waits for its
 * dismissal; in every other path it fires right away.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import com.zallevia.goldentime.common.bean.UpdateBean;
import com.zallevia.goldentime.common.http.ApiException;

import io.reactivex.functions.Consumer;

import java.util.WeakHashMap;

public class UpdateChecker {
    /**
     * Created lazily on the first getInstance call. The instance holds no fields of its own, so
     * all persistence lives in PreferenceStore keys.
     */
    public static UpdateChecker instance;
    
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }
    
    public void checkUpdate(FragmentActivity activity, Consumer<UpdateResult> callback) {
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        // Sends the same fixed version code, 12, that handleUpdateBean and showByType compare
        // against.
        params.put("version", "1.1.12");
        params.put("version_code", 12);
        
        ApiManager.getApiService().getUpdate(params)
            .setOnSuccess(updateBean -> {
                handleUpdateBean(activity, callback, updateBean);
            })
            .setOnError(e -> {
                // A request error reaches the callback as no update and no dialog; the error
                // itself is not passed on.
                notifyError(callback, e);
            }).execute();
    }
    
    private void handleUpdateBean(FragmentActivity activity, 
                                Consumer<UpdateResult> callback,
                                UpdateBean updateBean) throws Exception {
        // 检查是否有新应用推荐
        if (updateBean.getNew_app() != null && !TextUtils.isEmpty(updateBean.getNew_app().app_package_url)) {
            showNewAppDialog(updateBean.getNew_app(), activity);
            UpdateResult updateResult = new UpdateResult();
            updateResult.hasUpdate = true;
            callback.accept(updateResult);
            return;
        }
        
        // Only a server version code above 12 counts as an update.
        if (updateBean.getVersion_code() > 12) {
            UpdateResult updateResult = new UpdateResult();
            // If a dialog opens, the callback runs later from its dismiss listener through
            // dispatchResult. If none opens, it runs here with both flags false.
            boolean showUpdateDialog = showByType(updateBean, activity, showResult -> {
                dispatchResult(updateResult, callback, showResult);
            });
            if(!showUpdateDialog){
                updateResult.hasUpdate = false;
                updateResult.dialogShown = false;
                callback.accept(updateResult);
            }
        } else {
            callback.accept(new UpdateResult(false, false));
        }
    }
    
    private static void dispatchResult(UpdateResult updateResult, Consumer<UpdateResult> callback, Boolean showResult) throws Exception {
        // Reached only after an update dialog was shown and dismissed, so hasUpdate is always true
        // here.
        updateResult.hasUpdate = true;
        updateResult.dialogShown = showResult;
        callback.accept(updateResult);
    }
    
    private static void notifyError(Consumer<UpdateResult> callback, ApiException e) throws Exception {
        callback.accept(new UpdateResult(false, false));
    }

    public boolean showByType(UpdateBean bean, Activity activity, Consumer<Boolean> onDismiss) {
        boolean showDialog = false;
        // version_update_times holds the version code the counters belong to. When it is older
        // than 12, the counters are reset.
        int localVersionCode = PreferenceStore.getInstance().getInt("version_update_times", 0);
        int localMajorTimes = PreferenceStore.getInstance().getInt("major_update_times", 0);

        // 大更新每4次提示一次
        if (localMajorTimes == 4) {
            PreferenceStore.getInstance().putInt("major_update_times", 0);
            localMajorTimes = 0;
        }

        // On the first run nothing is stored yet, so only the version is recorded; the counters
        // already read as 0 by default.
        if (localVersionCode == 0) {
            PreferenceStore.getInstance().putInt("version_update_times", 12);
        } else if (localVersionCode < 12) {
            //新版本的话，大更新计数器清零
            PreferenceStore.getInstance().putInt("regular_update_times", 0);
            PreferenceStore.getInstance().putInt("major_update_times", 0);
            PreferenceStore.getInstance().putInt("version_update_times", 12);
        }

        // Type 1 prompts once per installed version, type 2 once every four checks, and type 3 on
        // every check. Any other type shows nothing and returns false.
        switch (bean.getType()) {
            case 1:
                int localRegularTimes = PreferenceStore.getInstance().getInt("regular_update_times", 0);
                //每个版本提示一次
                if ((localRegularTimes == 0)) {
                    PreferenceStore.getInstance().putInt("regular_update_times", 1);
                    showDialog = true;
                    showUpdateDialog(bean, activity, onDismiss);
                }
                break;
            case 2:
                // Checks 1 to 4 read 0, 1, 2 and 3 and store 1 to 4, showing only on the first.
                // Check 5 reads 4, which is reset to 0 above, so it shows again.
                if (localMajorTimes == 0) {
                    showDialog = true;
                    showUpdateDialog(bean, activity, onDismiss);
                }
                PreferenceStore.getInstance().putInt("major_update_times", localMajorTimes + 1);
                break;
            case 3:
                showDialog = true;
                showUpdateDialog(bean, activity, onDismiss);
                break;
        }
        return showDialog;
    }

    public void showUpdateDialog(UpdateBean bean, Activity activity, Consumer<Boolean> onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_view, null);
        AppCompatTextView title = view.findViewById(R.id.title);
        AppCompatTextView content = view.findViewById(R.id.cotent);
        AppCompatTextView ok = view.findViewById(R.id.ok);
        AppCompatTextView skip = view.findViewById(R.id.skip);
        
        // Falls back to the app name, and setSubject writes the fallback into the bean itself.
        if (TextUtils.isEmpty(bean.getSubject())) {
            bean.setSubject(activity.getString(R.string.app_name));
        }
        title.setText(bean.getSubject());
        content.setText(bean.getContent());
        builder.setView(view);
        
        AlertDialog dialog = builder.create();
        // Type 3 is mandatory: skip is hidden, back presses and outside taps do not dismiss it,
        // and the ok handler below leaves it open as well.
        if(bean.getType() == 3){
            skip.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false); 
            dialog.setCancelable(false); 
        }else{
            dialog.setCanceledOnTouchOutside(true); 
            dialog.setCancelable(true); 
        }
        dialog.show();
        
        // The window is adjusted after show() so these settings override the size and background
        // the dialog applies when shown. The width is 85% of the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (DisplayUtils.getScreenWidth(activity) * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }

        PressEffect.bindPressEffect(ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    trackUpdateClick(bean);
                    String packageName = activity.getPackageName();
                    // Tries the Play Store app first, through a market link pinned to its package.
                    // If that does not resolve, it tries any handler for the web store page, and
                    // shows a toast if neither resolves.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("GoogleMarket Intent not found");
                        }
                    }
                    // Only non-mandatory dialogs close after the store opens, so a type 3 prompt
                    // is still on screen when the user returns.
                    if (bean.getType() != 3) {
                        dialog.dismiss();
                    }
                } catch (Throwable exceptions) {
                    ToastUtils.showShortToast("GoogleMarket Intent not found");
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackSkipClick(bean);
            }
        });
        
        // Every dismissal reports true to showByType's onDismiss, which triggers the delayed
        // result callback. This includes ok, skip, back and an outside tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    onDismiss.accept(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Shows a recommendation for another app. It ignores back presses and outside taps, and
     * nothing in this method dismisses it.
     */
    public void showNewAppDialog(UpdateBean.NewApp newApp, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_update, null);
        
        ImageView appIconView = view.findViewById(R.id.appIconView);
        TextView appNameView = view.findViewById(R.id.appNameView);
        TextView descView = view.findViewById(R.id.descView);
        TextView tvUpdate = view.findViewById(R.id.updateButton);
        
        if (!TextUtils.isEmpty(newApp.app_icon_url)) {
            Glide.with(activity).load(newApp.app_icon_url).into(appIconView);
        }
       
        appNameView.setText(newApp.app_name);
        descView.setText(newApp.content);
        
        builder.setView(view);
        
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); 
        dialog.setCancelable(false);
        dialog.show();
        
        // Sized after show() so the width, 75% of the screen, overrides the dialog's default.
        dialog.getWindow().setLayout((int)(DisplayUtils.getScreenWidth(activity) * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        PressEffect.bindPressEffect(tvUpdate);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(newApp.app_package_url)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newApp.app_package_url));
                    // The Play Store package is pinned only for a Play web link on a device that
                    // has the store. Any other URL opens in whichever app handles it, and a
                    // failure to start shows a toast.
                    if (newApp.app_package_url.contains("play.google.com") && AppInfo.isGooglePlayInstalled()){
                        intent.setPackage("com.android.vending");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Throwable exceptions) {
                    ToastUtils.showShortToast("GoogleMarket Intent not found");
                }
            }
        });
    }
    
    public void trackUpdateClick(UpdateBean bean) {
        bean.getType(); 
    }
    
    public void trackSkipClick(UpdateBean bean) {
        bean.getType();
    }
    
    /**
     * Outcome passed to checkUpdate's callback. hasUpdate is true for a recommendation, or for a
     * newer version whose prompt was shown and then dismissed; dialogShown is true only in that
     * second case.
     */
    public static class UpdateResult {
        public boolean hasUpdate = false;
        public boolean dialogShown = false;
        
        public UpdateResult() {}
        
        public UpdateResult(boolean hasUpdate, boolean dialogShown) {
            this.hasUpdate = hasUpdate;
            this.dialogShown = dialogShown;
        }
    }
}
