/*
 * Runs the input method service inside a host editor view instead of as a system keyboard.
 * getInstance builds one static instance, gives it a base context, runs onCreate, and binds it to
 * an InputConnection taken from the editor view. Base-class text operations reach the editor
 * through getCurrentInputConnection. showSettings marks the view for refresh, so the next
 * initInputView builds a fresh EditorInfo and connection. On trial builds for Amazon devices, mode
 * 2 is blocked once the trial has expired, and a store dialog is shown instead.
 */
package com.zenvitec.mazec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zenvitec.mazec.ui.MazecView;
import com.velrelor.sevennotesmini.textview.MazecUtil;

/**
 * S-Note専用IME制御クラス
 *
 */
public class SNMazecIms extends MazecIms {
	
	private static final String URI_AMAZON_APPSTORE = "amzn://apps/android?p=com.velrelor.sevennotestabproduct.kf";
	
	/**
	 * This is the shared singleton. The constructor and getInstance set it, and onDestroy clears
	 * it so that the next getInstance builds a new one.
	 */
	private static SNMazecIms mSelf = null;
	
	private InputConnection mInputConnection = null;
	
	/**
	 * showSettings sets this flag to true, and onCreateInputView resets it, so each trip to the
	 * settings screen forces only one rebuild.
	 */
	private boolean mNeedRefreshView = false;
	
	private SNMazecIms() {
		// 自インスタンスを保持
		mSelf = this;
	}

	/**
	 * When an instance already exists, context and editorView are ignored. Callers that switch
	 * editors must call initInputView themselves.
	 */
	public static SNMazecIms getInstance(Context context, View editorView) {
		if (mSelf == null) {
			mSelf = new SNMazecIms();
			// Context をセット
			mSelf.attachBaseContext(context);
			// The context is attached before onCreate so that the service's setup has a context to
			// use.
			mSelf.onCreate();
			// Viewの初期化
			mSelf.initInputView(context, editorView);
		}
		return mSelf;
	}
	
	public void initInputView(Context context, View editorView) {

		EditorInfo editorInfo = getEditorInfo();
		// The reuse path keeps the current mInputConnection and restarts input on the same
		// EditorInfo.
		if (editorInfo != null && !mNeedRefreshView) {
			// 既存のEditorInfoがあり、再描画が不要な場合は、設定済みの情報を再利用する。
			onStartInput(editorInfo, true);
		} else {
			// EditorInfoが無い、または設定画面から戻ってきた場合は、新規に作成したEditorInfoで開始する。
			editorInfo = new EditorInfo();
			
			// エディタのViewからInputConnectionを取得して保持する。
			setInputConnection(editorView.onCreateInputConnection(editorInfo));
			
			onStartInput(editorInfo, false);
		}
		// Each call recreates the input view and clears the refresh flag.
		onCreateInputView();
		onStartInputView(editorInfo, false);
	}
	
	public void setInputConnection(InputConnection ic) {
		mInputConnection = ic;
	}
	
	public MazecView getMazecView() {
		return mInputView;
	}
	
	public boolean isNeedRefreshView() {
		return mNeedRefreshView;
	}
	
	/**
	 * Every listener is called because |= does not short-circuit. For example, listeners returning
	 * false, true and false make all three run, and the method returns true.
	 */
	public boolean backPressed() {
		boolean processed = false;
		for (MazecIms.OnBackListener listener : mOnBackListeners) {
			processed |= listener.onBackPressed();
		}
		return processed;
	}
	
	public void startInputView() {
		onStartInputView(getEditorInfo(), false);
	}
	
	public void finishInputView() {
		onFinishInputView(false);
	}
	
	@Override
	public void destroy() {
		// The view is finished first, because onDestroy then drops the singleton.
		onFinishInputView(true);
		onDestroy();
	}

	@Override
	public View onCreateInputView() {
		mNeedRefreshView = false;
		super.onCreateInputView();
		// SNoteはmInputViewの生成のみ行う
		return mInputView;
	}

	@Override
	public InputConnection getCurrentInputConnection() {
		// This is null until initInputView or setInputConnection supplies a connection.
		return mInputConnection;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSelf = null;
	}

	@Override
	public void showSettings() {
		// 設定画面を開く
		Intent intent = new Intent();
		// The settings activity is launched by explicit class name inside another package, not
		// from this class's own package.
		intent.setClassName("com.velrelor.sevennotestrial", "com.velrelor.sevennotestrial.SNMazecPreferenceActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// The flag is set after the launch so that the next initInputView creates a new EditorInfo
		// and connection.
		mNeedRefreshView = true;
	}

	@Override
	public void requestHideSelf(int flags) {
		// キーボードを閉じる
		MazecUtil.hideEmbeddedMazec(false);
	}

	@Override
	public int getInputMode() {
		int ret = super.getInputMode();
		
		// Amazon向けtrial版では、期限切れの場合Mazecを利用できないようにする
		if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL &&
			BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.AMAZON &&
			2 == ret) {
			// For example, on an Amazon trial build where super returns 2 and the trial has
			// expired, the method returns 1. Other builds and modes pass through unchanged.
			if (isTrialExpired()) {
				// 現在Mazecだが、Trial期限が切れていたらキーボードという事にして取得する。
				ret = 1;
			}
		}
		
		return ret;
	}

	@Override
	public void setInputMode(int newInputMode) {
		// Only a switch to mode 2 on an Amazon trial build is checked. Every other request goes
		// straight to super.
		if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL &&
			BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.AMAZON &&
			2 == newInputMode) {
			if (isTrialExpired()) {
				// Mazecへの切り替え指示だった場合に、Trial期限が切れていたら切り替えずにダイアログを表示する。
				showKindleAlertDialog();
			} else {
				// Trial期限が切れていない場合のみ、モードを切り替える。
				super.setInputMode(newInputMode);
			}
		} else {
			super.setInputMode(newInputMode);
		}
	}
	
	/**
	 * 現在アクティブなIMEでダイアログを表示する。(KindleFire用トライアル期限切れダイアログ)
	 */
	private static void showKindleAlertDialog() {
		
		AlertDialog mAlertDialog;
		
		// This is the base class's instance, which is used both as the dialog's context and to
		// start the store activity.
		final MazecIms ims = MazecIms.getInstance();
		
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ims)
        .setMessage(RHelper.getResource("string.msg_trial_expired_for_kindle"));
        
        int nButtons = 0;
        
        // amazonストア用のボタン追加
    	if (URI_AMAZON_APPSTORE != null) {
    		dlgBuilder.setPositiveButton(RHelper.getResource("string.dialog_button_to_amazon_app_store"), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Amazonストアを開く
    				Intent intent = new Intent(Intent.ACTION_VIEW);
    				intent.setData(Uri.parse(URI_AMAZON_APPSTORE));
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				ims.startActivity(intent);
    				// IMEは閉じる
    				ims.requestHideSelf(0);
    			}
    		});
    		nButtons++;
    	}
    	
    	if(nButtons <= 0) {
    		// 購入ボタン用URIを設定していない場合、OKボタンのみ出す。
        	dlgBuilder.setPositiveButton(RHelper.getResource("string.dialog_button_ok"), null);
    	}
		
		mAlertDialog = dlgBuilder.create();
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ims.requestHideSelf(0);
				// The view is hidden once more 300 ms later, but only if it is still shown after
				// the first request.
				ims.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ims != null && ims.isInputViewShown()) {
							ims.requestHideSelf(0);
						}
					}
				}, 300L);
			}
		});
		Window window = mAlertDialog.getWindow();
		
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		// The dialog attaches to the input view's window token, so the input view must already be
		// attached for the token to exist.
		layoutParam.token = ims.getInputView().getWindowToken();
		layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(layoutParam);
		// FLAG_ALT_FOCUSABLE_IM keeps this focusable dialog from interacting with the input method
		// while it is shown over the input view.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.show();

	}
}
