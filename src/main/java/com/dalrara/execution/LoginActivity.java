/*
 * Drives the login screen: it binds to ApiService while visible, prefills the last account, and
 * offers earlier logins as suggestions. It then either accepts a stored password locally or sends
 * the credentials to the service. Both paths meet in checkCurrentAccount, which saves the current
 * account and the history of up to three accounts before openActivity picks the main screen. The
 * binder handle, the stored account and the entered strings are fields shared between the UI
 * callbacks and the service callback.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.TipsDialog;
import com.dalrara.execution.invalid.MainDefaultActivity;
import com.dalrara.execution.invalid.MainLeaderActivity;
import com.dalrara.execution.invalid.MainSaleActivity;
import com.dalrara.execution.more.CompanyActivity;
import com.dalrara.execution.view.ExecToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity implements ServiceConnection {

	/** 服务接口 **/
	private ApiServiceInterface apiServiceInterface = null;

	/** 显示提示信息 **/
	private ExecToast toast = null;

	/** 记住用户帐号的列表 **/
	private List<UserInfo> _historyUserInfoList = new ArrayList<UserInfo>();

	/**  日志标签**/
	private String TAG = "LoginActivity";

	/** 前一次输入的用户名和用户密码信息***/
	private UserInfo historyAccountInfo;

	/** 用户帐号编辑框 **/
	private AutoCompleteTextView edtAccountName = null;

	/** 用户帐号密码编辑框 **/
	private EditText edtPassword = null;

	/** 用户帐号**/
	private String m_strUserName = "";

	/** 密码**/
	private String m_strPassWord = "";

	/** 菊花 **/
	private ProgressBar progress;

	/** 本地数据access接口 **/
	private SettingData settingData;

	/** 服务回调 **/
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		// Receives the service result, keyed by request type; only type 1 with code 200 is acted
		// on, and any other outcome just ends the busy state without a message.
		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			// Runs before any check so the login button comes back even when the request failed.
			setViewEnablel(true);
			if ((200 == resultCode)) {
				// 类型1为登录请求
				if (type == 1) {

					UserInfo userInfo = new UserInfo();
					try {
						ResponseHandler responseHandler = new ResponseHandler();
						userInfo = (UserInfo) responseHandler.parser(type,
								resultCode, resultData);
						if (userInfo != null) {
							// The tag joins user name and id, for example "li" plus "42" gives
							// "li42"; openActivity later uses it to look up the launcher choice
							// for this account.
							userInfo.setSharePrefTag(userInfo.getUserName()
									+ userInfo.getUserId());
							// The server reply carries no credentials, so the entered strings are
							// copied in; a later local login compares against them.
							userInfo.setPassword(m_strPassWord);
							userInfo.setLoginName(m_strUserName);
							settingData.setNetWorkLoginMode(false);
							checkCurrentAccount(userInfo);

						} else {
							toast.execShow(R.string.login_wrong);
						}
					} catch (Exception e) {
						// A parse failure is only printed, so the user stays on this screen with
						// no message.
						e.printStackTrace();
					}

				}

			}
			
		}
	};

	/**
	 * 服务建立
	 * @param name 组件名
	 * @param service 服务建立连接
	 * **/
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Until this runs, and again after a disconnect, apiServiceInterface is null and
		// loginNetWork does nothing.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	/**
	 * 服务断开
	 * @param name 组件名
	 * **/
	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	/**
	 *   界面启动 与服务绑定
	 *   **/
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(LoginActivity.this, ApiService.class);
		// Binding in onStart and unbinding in onStop keeps the service held only while the screen
		// is visible.
		bindService(intent, LoginActivity.this, Context.BIND_AUTO_CREATE);
	}

	/**
	 *   界面停止-解绑定
	 *   **/
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}

	/**
	 *   exit system
	 *   **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does more than finish: it ends the whole process, so no earlier screen is
			// shown.
			finish();
			System.gc();
			System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 *   activity创建
	 *   **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// initView always returns true, so the data setup and the tip check always run.
		if (initView()) {
			initData();
			initAutoComplete();

			tips();
		}

	}

	/**
	 *   初始化view
	 *   **/
	protected boolean initView() {
		edtAccountName = (AutoCompleteTextView) findViewById(R.id.edt_name);
		edtPassword = (EditText) findViewById(R.id.edt_psd);

		progress = (ProgressBar) findViewById(R.id.progress);
		// This must follow the lookup of progress, because setViewEnablel uses it.
		setViewEnablel(true);

		edtPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the Go key of the keyboard starts a login; other actions are left
						// to the default handling.
						if (actionId == EditorInfo.IME_ACTION_GO) {

							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);

							if (imm.isActive()) {

								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}

							login();
							return true;
						}
						return false;
					}
				});

		return true;

	}

	/**
	 *   初始化 数据
	 *   **/
	protected void initData() {
		toast = new ExecToast(LoginActivity.this);

		settingData = new SettingData(LoginActivity.this);
		// Filling the fields here comes before the watcher is added, so the prefill does not clear
		// the password.
		historyAccountInfo = settingData.getCurrentAccountInfo();

		if (historyAccountInfo == null) {
			edtAccountName.setText("");
			edtPassword.setText("");
			// An empty UserInfo replaces null so the watcher and login can call its getters
			// without a null check.
			historyAccountInfo = new UserInfo();
		} else {
			edtAccountName.setText(historyAccountInfo.getLoginName());
			edtPassword.setText(historyAccountInfo.getPassword());
		}

		edtAccountName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit of the account name, including picking a suggestion, clears both the
				// field and the stored password, so the next login for that name goes to the
				// server.
				edtPassword.setText("");
				historyAccountInfo.setPassword("");
				settingData.setCurrentAccountInfo(historyAccountInfo);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化 自动填充属性
	 * 
	 */
	private void initAutoComplete() {
		_historyUserInfoList = settingData.getHisLoginInfoList();

		String[] accountArray = null;
		// With no history the field gets no adapter and shows no suggestions.
		if (_historyUserInfoList != null && _historyUserInfoList.size() > 0) {
			if (_historyUserInfoList.size() > 0) {
				accountArray = new String[_historyUserInfoList.size()];
				for (int i = 0; i < _historyUserInfoList.size(); i++) {
					accountArray[i] = _historyUserInfoList.get(i)
							.getLoginName();
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					LoginActivity.this,
					android.R.layout.simple_spinner_dropdown_item,
					accountArray);

			edtAccountName.setAdapter(adapter);
			edtAccountName.setDropDownHeight(350);
			// A threshold of 1 shows matching accounts after the first typed character.
			edtAccountName.setThreshold(1);
			edtAccountName.setCompletionHint(getResources().getString(
					R.string.last_user));
		}

	}

	/**
	 * 保存 最多3个用户
	 * 
	 * @param userInfo
	 *            此次登录的帐号信息
	 */
	private void saveHistoryAccount(UserInfo userInfo) {
		if (_historyUserInfoList == null || _historyUserInfoList.size() <= 0) {
			_historyUserInfoList = new ArrayList<UserInfo>();
		}

		boolean isSave = true;

		if (_historyUserInfoList.size() > 0) {
			for (int i = 0; i < _historyUserInfoList.size(); i++) {
				// Entries match on user name only, so an account already in the list is neither
				// moved nor updated.
				if (userInfo.getUserName().equals(
						_historyUserInfoList.get(i).getUserName())) {
					isSave = false;
				}
			}
		}

		if (isSave) {
			// Caps the list at three, with the newest first; for example [A, B, C] plus D drops C
			// and gives [D, A, B].
			if (_historyUserInfoList.size() > 2) {
				_historyUserInfoList
						.remove(_historyUserInfoList.size() - 1);

				_historyUserInfoList.add(0, userInfo);
			} else {
				_historyUserInfoList.add(0, userInfo);
			}

			settingData.setHisLoginInfoList(_historyUserInfoList);

		}

		// Rebuilds the suggestions from the list even when nothing new was saved.
		initAutoComplete();
	}

	/**
	 * 设置是否可用
	 * @param bEnb true可用 ，false不可用
	 * **/
	protected void setViewEnablel(boolean bEnb) {
		if (bEnb) {
			progress.setVisibility(View.GONE);
			findViewById(R.id.btn_login).setEnabled(true);

		} else {
			findViewById(R.id.btn_login).setEnabled(false);
			progress.setVisibility(View.VISIBLE);
		}

	}

	/**
	 *   显示提示界面
	 *   **/
	private void tips() {

		int version = settingData.getTipVersion();

		PackageInfo pInfo;
		PackageManager pm = getPackageManager();
		try {
			pInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// Shows the tip once per installed version code: with code 5 and a stored 0 it shows and
		// stores 6, and later launches skip it; after an update to code 6 the stored 6 matches, so
		// it shows again and stores 7.
		if (version == 0 || version == pInfo.versionCode) {
			settingData.setTipVersion(pInfo.versionCode + 1);

			TipsDialog dialog = new TipsDialog(LoginActivity.this);
			dialog.show();
		}
	}

	/**
	 *   按钮响应
	 *   @param view 触发的view
	 * **/
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_company:
			Intent intent = new Intent(LoginActivity.this,
					CompanyActivity.class);
			startActivity(intent);

			break;
		}
	}

	/**
	 *   登录
	 * **/
	private void login() {
		m_strUserName = common.GetWindowText(edtAccountName);
		m_strPassWord = common.GetWindowText(edtPassword);

		if ("".equals(m_strUserName)) {
			toast.execShow(R.string.please_write_user);
		} else if (historyAccountInfo != null
				&& historyAccountInfo.getLoginName().equals(m_strUserName)
				&& !"".equals(m_strPassWord)
				&& historyAccountInfo.getPassword().equals(m_strPassWord)) {
			loginLocal();
		} else {
			loginNetWork();
		}
	}

	/**
	 *   服务器登录
	 *   **/
	private void loginNetWork() {
		// If the service is not yet bound the tap is ignored silently and the button stays
		// enabled.
		if (apiServiceInterface == null) {
			return;
		}
		// Disables the button until requestCompleted, so a second request cannot be sent
		// meanwhile.
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userName", m_strUserName);
		parameters.put("password", m_strPassWord);

		try {
			apiServiceInterface.request(1,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地登录
	 * **/
	protected void loginLocal() {
		// The mode flag is true here and false after a server login.
		settingData.setNetWorkLoginMode(true);
		// Passing the stored object itself is what makes checkCurrentAccount treat this as a
		// history login.
		checkCurrentAccount(historyAccountInfo);
	}

	/**
	 * 记录用户信息
	 * 
	 * @param accountInfo
	 *            用户信息
	 *            **/
	private void checkCurrentAccount(UserInfo accountInfo) {
		// Compares references, not contents: only loginLocal passes historyAccountInfo, while a
		// server login passes a newly parsed object, so the flag records which path was taken.
		if (historyAccountInfo != null && historyAccountInfo == accountInfo) {
			settingData.setHistoryEffect(true);
		} else {
			settingData.setHistoryEffect(false);
		}

		// Must be stored before openActivity, which reads the current account back from settings
		// to find its launcher.
		settingData.setCurrentAccountInfo(accountInfo);
		saveHistoryAccount(accountInfo);

		openActivity();
	}

	/**
	 * 打开主界面
	 * **/
	private void openActivity() {
		setViewEnablel(true);
		// 应用中心选定的平台（DiscoveryAppActivity 按账号存入）：1 销售平台，2 领导平台，其余为默认主界面
		int launcher = settingData.getAppLauncherIndex(settingData.getCurrentAccountInfo().getSharePrefTag());
		Intent intent = new Intent(LoginActivity.this, launcher == 1 ? MainSaleActivity.class
				: launcher == 2 ? MainLeaderActivity.class : MainDefaultActivity.class);
		startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
	}
}
