/*
 * Settings screen: shows the installed version, opens the password and about screens, checks for
 * updates and logs out. An update check sends the current version name and code. If the reply's
 * update flag is "1", a dialog that cannot be cancelled offers the download. The download runs on
 * a worker thread, is signature-checked against this app and is then handed to the package
 * installer. When isforce is "1", refusing or failing the update broadcasts the "finish" action
 * instead of only dismissing. Logout signs out of the chat service, blanks the login in the
 * ys_login preferences and opens LoginActivity, whose result this screen passes on to its caller.
 */
package com.lorrerix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.service.Communication;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;

import java.io.File;

/**
 * @Description: 设置
 * @className: SettingActivity
 * @packageName: com.lorrerix.ui
 */
public class SettingActivity extends BaseActivity {

    private TextView version;

    /**
     * Read from PackageManager in onCreate. If the lookup fails they stay 0 and null, and the
     * version line then reads "null(0)".
     */
    private int curVersionCode;

    private String curVersionName;

    /**
     * Force flag from the update reply; only the exact string "1" counts as forced, while null or
     * any other value is optional.
     */
    public String isforce;

    private ProgressDialog pd;

    public String update;

    /**
     * Written by the download thread and read on the main thread when downloadApk_ok is handled.
     */
    private File apkFile;

    public String app_url;

    /**
     * Preferences file ys_login; the editor is created once in onCreate and reused at logout.
     */
    public SharedPreferences sp = null;

    public SharedPreferences.Editor editor = null;

    /**
     * Request code for LoginActivity, started after logout.
     */
    public final int set_login = 1001;

    private final int update_ok = 1004;

    private final int downloadApk_ok = 1002;

    private final int downloadApk_no = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks only for the basic package info, which already holds versionCode and
            // versionName.
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            curVersionCode = packInfo.versionCode;
            curVersionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Created on the main thread, so messages posted from the download thread are handled
        // there and may dismiss pd and start the installer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case downloadApk_ok:
                        pd.dismiss();
                        installApk(apkFile);
                        break;
                    case downloadApk_no:
                        pd.dismiss();
                        if (isforce != null && isforce.equals("1")) {
                            sendBroadcast(new Intent("finish"));
                        } else {
                            CustomUtils.showTipShort(SettingActivity.this, "更新失败");
                        }
                        break;
                    case update_ok:
                        // Only an update value of "1" means an upgrade; null or any other value is
                        // treated as up to date.
                        update = baseBean.getData().getMsgData().getUpdate();
                        if (update == null || !update.equals("1")) {
                            CustomUtils.showTipShort(SettingActivity.this, "已是最新版");
                        } else {
                            app_url = baseBean.getData().getMsgData().getApp_url();
                            isforce = baseBean.getData().getMsgData().getIsforce();
                            showUpdate();
                        }
                        break;
                    case ResultNo:
                        // A failed check shows the same up-to-date tip as a negative reply.
                        CustomUtils.showTipShort(SettingActivity.this, "已是最新版");
                        break;

                }
            }
        };
        sp = getSharedPreferences("ys_login", Context.MODE_PRIVATE);
        editor = sp.edit();
        findAllView();
    }

    /**
     * 提示更新app
     */
    private void showUpdate() {
        AlertDialog.Builder builer = new AlertDialog.Builder(SettingActivity.this);
        builer.setTitle("版本升级");
        if (isforce != null && isforce.equals("1")) {
            builer.setMessage("必须更新新版本,否则无法使用此版本，带来不便，敬请谅解");
        } else {
            builer.setMessage("检测到新版本，请及时更新");
        }
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isforce != null && isforce.equals("1")) {
                    sendBroadcast(new Intent("finish"));
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builer.create();
        // The back key cannot dismiss the dialog, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 下载
     */
    private void downLoadApk() {
        //下载APK
        pd = new ProgressDialog(SettingActivity.this);
        // Cannot be cancelled, so the bar stays until the handler dismisses it; pd is also passed
        // to the downloader.
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        new Thread(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                try {
                    apkFile = Communication.downLoadAPKFromServer(app_url, pd);
                    // The file goes to the installer only if isSignedLikeThisApp accepts it;
                    // otherwise the same failure path as an exception runs.
                    handler.sendEmptyMessage(MainActivity.isSignedLikeThisApp(SettingActivity.this, apkFile) ? downloadApk_ok : downloadApk_no);
                } catch (Exception e) {
                    // Any thrown error also ends in downloadApk_no, which dismisses pd and applies
                    // the force rule.
                    handler.sendEmptyMessage(downloadApk_no);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 安装app
     *
     * @param file
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type lets ACTION_VIEW route the APK to an
        // installer.
        Uri data = Uri.fromFile(file);

        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void findAllView() {
        setTitle("设置");
        version = (TextView) findViewById(R.id.version);
        // A name of 2.1 and a code of 21 show as "2.1(21)".
        version.setText(curVersionName + "(" + curVersionCode + ")");
    }

    public void doClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_edit:
                intent = new Intent(this, EditPassActivity.class);
                startActivity(intent);
                break;
            case R.id.RlUpdate:
                requestType = "1";
                startRequestUrl();
                break;
            case R.id.RlAbount:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.outBtn:
                // Chat logout comes first, then the in-memory flag. After that every stored login
                // and chat-account field is overwritten with false or an empty string.
                EMChatManager.getInstance().logout();
                MainApplication.getInstance().isLogin = false;
                editor.putBoolean("IsLogin", false);
                editor.putString("mobile", "");
                editor.putString("token", "");
                editor.putString("id", "");
                editor.putString("nickName", "");
                editor.putString("img", "");

                editor.putString("position", "");
                editor.putString("address", "");
                editor.putString("addpluse", "");

                editor.putString("HXUser", "");
                editor.putString("HXPassword", "");
                // commit writes synchronously, so the cleared values are saved before
                // LoginActivity opens.
                editor.commit();

                Intent intent1 = new Intent(SettingActivity.this,
                        com.lorrerix.ui.LoginActivity.class);
                startActivityForResult(intent1, set_login);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case set_login:
                // Any result other than RESULT_OK, back included, returns -100 to the caller; both
                // branches close this screen.
                if (resultCode != RESULT_OK) {
                    setResult(-100);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        switch (requestType) {
            case "1":
                showTipMsg("检查更新中。。。");
                // The version name and code travel as the query parameters name and num, with the
                // platform and app role fixed.
                initData(CommunUtils.connectUrl + "m=Api&c=index&a=upapp" + "&name=" + curVersionName + "&num=" + curVersionCode + "&type=android&for=doctor", update_ok, ResultNo);
                break;
        }

    }
}
