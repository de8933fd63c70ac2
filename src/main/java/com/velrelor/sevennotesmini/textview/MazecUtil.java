/*
 * Sends commands and UI events for the Mazec handwriting input. Each command helper packs its
 * argument into a Bundle under the key "data", or passes no Bundle at all, and hands it to
 * sendAppPrivateCommand. That method either goes through the system InputMethodManager for the
 * target view or calls SNMazecIms.onAppPrivateCommand directly. A separate group of helpers fires
 * named events on the root activity proxy of the Titanium application to show or hide the embedded
 * Mazec and to report input mode changes. All members are static and share no state.
 */
package com.velrelor.sevennotesmini.textview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenvitec.mazec.SNMazecIms;
import com.velrelor.common.stroke.MMJHandwriteStrokes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class MazecUtil {

    /**
     * Mazec通知用のAndroid標準APIのラッパー
     * @param target
     * @param action
     * @param data
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void sendAppPrivateCommand(View target, String action, Bundle data, SNMazecIms mazecIms){
        // With no mazecIms, the command goes through the system to the input method serving the
        // target view. If the service lookup yields null, the command is silently dropped. With a
        // mazecIms, it is delivered directly and the system is bypassed.
        if(mazecIms==null){
            InputMethodManager inputMethodManager =
                    (InputMethodManager)target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager!=null){
                inputMethodManager.sendAppPrivateCommand(target, action, data);
            }
        }else{
            mazecIms.onAppPrivateCommand(action, data);
        }
    }

    /**
     * 再編集中かを通知する
     * @param target
     * @param isReeditStart
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void setStrokeReedit(View target, boolean isReeditStart, SNMazecIms mazecIms) {
        // The flag only selects the action string. No payload is sent, so the Bundle is null.
        sendAppPrivateCommand(
                target,
                (isReeditStart ?
                        "com.velrelor.mazec.action.start_reedit" :
                        "com.velrelor.mazec.action.end_reedit"),
                null, mazecIms);
    }

    /**
     * 主に初回表示時のストロークセットに使う可能性あり
     * @param target
     * @param strokes
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void setStrokes(View target, ArrayList<MMJHandwriteStrokes> strokes, SNMazecIms mazecIms){
        Bundle data = null;
        // Null strokes still send the command, but with a null Bundle rather than an empty one, so
        // the receiver finds no "data" entry at all.
        if(strokes!=null){
            data = new Bundle();
            data.putParcelableArrayList("data", strokes);
        }
        sendAppPrivateCommand(
                target,
                "com.velrelor.mazec.action.set_strokes",
                data, mazecIms);
    }

    /**
     * 初回表示時・ユーザーの入力を受けた場合に、その場のストロークと文字列をmazecに通知する
     * @param target
     * @param textStroke
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void textChanged(View target, MMJHandwriteStrokes textStroke, SNMazecIms mazecIms) {
        Bundle data = null;
        // Same packing as setStrokes, but with a single Parcelable instead of a list. A null
        // stroke sends a null Bundle.
        if(textStroke!=null){
            data = new Bundle();
            data.putParcelable("data", textStroke);
        }
        sendAppPrivateCommand(
                target,
                "com.velrelor.mazec.action.text_changed",
                data, mazecIms);
    }

    /**
     * カーソルを移動させた場合に、その場のストロークと文字列をmazecに通知する
     * @param target
     * @param textStroke
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void cursorChanged(View target, MMJHandwriteStrokes textStroke, SNMazecIms mazecIms) {
        // Identical to textChanged except for the action string.
        Bundle data = null;
        if(textStroke!=null){
            data = new Bundle();
            data.putParcelable("data", textStroke);
        }
        sendAppPrivateCommand(
                target,
                "com.velrelor.mazec.action.cursor_changed",
                data, mazecIms);
    }

    /**
     * Mazecに入力モードを指定する
     * @param target
     * @param modeId
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void setInputMode(View target, int modeId, SNMazecIms mazecIms){
        // The Bundle is always created. The mode id is forwarded unchecked.
        Bundle data = new Bundle();
        data.putInt("data", modeId);
        sendAppPrivateCommand(
                target,
                "com.velrelor.mazec.action.set_input_mode",
                data, mazecIms);
    }

    /**
     * 自動確定の有効・無効と、指定された有効のときの待機時間（ミリ秒）、
     * どちらかのみ、または両方の設定が可能（各カラムがnullの場合は設定されない）
     * @param target
     * @param enable
     * @param delay
     * @param mazecIms onAppPrivateCommand の呼び出しが必要な場合に指定（特定のactivityからのみ使用）
     */
    static void setAutoCommitSettings(
            View target,
            Boolean enable,
            Integer delay,
            SNMazecIms mazecIms){
        //有効有効無効と待機時間と、どちらかのみの設定が可能
        if(enable != null){
            // Enable and delay go out as two separate commands, enable first. For example,
            // enable=true with delay=500 sends two commands, enable=null with delay=500 sends only
            // the delay, and both null sends nothing.
            Bundle enableBundle = new Bundle();
            enableBundle.putBoolean("data", enable);
            sendAppPrivateCommand(
                    target,
                    "com.velrelor.mazec.action.enable_auto_commit_stroke",
                    enableBundle,
                    mazecIms);
        }
        if(delay != null){
            Bundle delayBundle = new Bundle();
            delayBundle.putInt("data", delay);
            sendAppPrivateCommand(
                    target,
                    "com.velrelor.mazec.action.set_auto_commit_stroke_delay",
                    delayBundle,
                    mazecIms);
        }
    }

//*****************************************************************************
// その他
//*****************************************************************************


    /**
     * MazecのIMEが有効かを判定する
     * @param context　対象判定を行うアクティビティまたはアプリケーション
     * @return　有効になっている場合はtrueを返す
     */
    static boolean canUseIMEMazec(Context context){
        boolean ret = false;
        // IMEManagerの取得
        InputMethodManager inputMethodManager =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null){
            // 有効なIMEパッケージ一覧の取得
            List<InputMethodInfo> imes = inputMethodManager.getEnabledInputMethodList();
            // The check stops at the first enabled input method whose package name equals the
            // application id exactly. It returns false when the manager is null or no entry
            // matches.
            Iterator<InputMethodInfo> iterator = imes.iterator();
            while(iterator.hasNext()){
                String nextPackageName = iterator.next().getPackageName();
                if("com.velrelor.sevennotestrial".equals(nextPackageName)){
                    // IME実装が見つかった
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Only the returned proxy is null-checked by callers. The application instance and its root
     * activity are dereferenced directly.
     */
    static ActivityProxy getRootActivityProxy()
    {
    	TiApplication app = TiApplication.getInstance();
    	return app.getRootActivity().getActivityProxy();
    }
    
    /**
     * 埋め込みMazecを表示するイベントを送る
     */
    static void showEmbeddedMazec()
    {
    	// If there is no proxy, the call does nothing.
    	ActivityProxy proxy = getRootActivityProxy();
    	if(proxy != null){
    		proxy.fireEvent("mmjedShowEmbeddedMazec", null);
    	}
    }
    
    /**
     * 埋め込みMazecを非表示にするイベントを送る
     * @param destroy 完全に破棄するかどうかのフラグ。ページ移動時など、
     *                完全に破棄しないときはfalseを指定する。
     */
    public static void hideEmbeddedMazec(boolean destroy)
    {
    	ActivityProxy proxy = getRootActivityProxy();
    	if(proxy != null){
    		// Listeners receive the destroy flag under the key "destroy". False keeps the embedded
    		// Mazec for reuse, for example when moving between pages.
    		KrollDict dict = new KrollDict();
    		dict.put("destroy", destroy);
    		proxy.fireEvent("mmjedHideEmbeddedMazec", dict);
    	}
    }
    
    /**
     * 埋め込みMazecの非表示が完了したことを知らせるイベントを送る
     */
    public static void hideEmbeddedMazecDone()
    {
    	ActivityProxy proxy = getRootActivityProxy();
    	if(proxy != null){
    		proxy.fireEvent("mmjedHideEmbeddedMazecDone", null);
    	}
    }
    
    /**
     * 入力モードが変更されたときにイベントを送る。
     * ページ全体で同一のモード（ひらがな、漢字など）になるようにするため。
     */
    static void fireInputModeChangedEvent()
    {
    	// The event carries no payload.
    	ActivityProxy proxy = getRootActivityProxy();
    	if(proxy != null){
    		proxy.fireEvent("mmjedInputModeChanged", null);
    	}
    }
}
