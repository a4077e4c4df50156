/*
 * Connects the game's container interface to the SuYe channel SDK (YMannager) and its ad manager
 * (YADManager). doChannelInit reads the landscape flag and the app id and key from XML config,
 * starts the SDK and registers a channel logout listener. That listener reports through the login
 * callback that doChannelLogin stores, so it depends on login having run. Login, logout and pay go
 * through the activity held in the activity field. onCreate starts the ad channel and shows the
 * float button, and pause and resume are passed on to the ad manager.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;
import com.lanrenia.sdk.YADManager;
import com.lanrenia.sdk.YMannager;
import com.lanrenia.sdk.callback.YGameInitCallBack;
import com.lanrenia.sdk.callback.YGameLoginCallBack;

public class JuHeSdkContainer_SuYe implements IContainer{

	/**
	 * Set by both doChannelInit and onCreate, whichever runs last. Login, logout and pay all pass
	 * this activity to the SDK.
	 */
	private Activity activity;
	private OnChannelLoginCallback lcb;
	private String accesstoken_SuYe;
	private String userid_SuYe;
	private OnPayCallBack pcb;
	private OnLogoutCallBack logoutcb;
	private OnInitCallBack icb;
	private boolean isLandScape = false;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
	@Override
	public String getChannelSdkVersion() {
		// A fixed string, not read from the SDK at run time.
		return "1.0.12";
	}

	@Override
	public void doChannelInit(Activity activity, final OnInitCallBack icb) {
		this.activity = activity;
		Log.d("kxd", "do SuYe init");
		String isLandScapeStr = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Landscape");

        // Only the exact text "false" selects portrait, so a value such as "FALSE" sets
        // isLandScape to true.
        if(isLandScapeStr.equals("false")){
            isLandScape = false;
        }else {
        	isLandScape = true;
        }
        final String SUYE_APPID = JuHeXmlTools.readXmlMsg(this.activity, "channel_config.xml", "Channel_SUYE_APPID");
        final String SUYE_APPKEY = JuHeXmlTools.readXmlMsg(this.activity, "channel_config.xml", "Channel_SUYE_APPKEY");
        Log.d("kxd", "SUYE_APPID = " + SUYE_APPID);
        // The app key is a secret and is not written to the log
        Log.d("kxd", "SUYE_APPKEY = ***");
		// The init result reaches icb asynchronously. On error, msg+"" passes a null message as
		// the string "null".
		YMannager.init(this.activity, SUYE_APPID, SUYE_APPKEY,
				new YGameInitCallBack(){
			@Override
			public void onSuccess() {
				icb.onInitSuccess(null);
			}

			@Override
			public void error(String msg) {
				icb.onInitFailed(msg+"", "channel SuYesdk init failed","");
			}
		});
		
		// This listener reports through lcb, the login callback, not through a logout callback, so
		// lcb must already be set by doChannelLogin.
		YMannager.setLogoutCallback(new YGameInitCallBack(){

			@Override
			public void onSuccess() {
				lcb.onLogoutSuccess("channel SuYesdk logout");
				Log.d("kxd", "do SuYe logout");
			}
		
		});
		}

	@Override
	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		Log.d("kxd", "do SuYe login");
		// Kept in the field so the channel logout listener registered in doChannelInit can reach
		// it.
		this.lcb = lcb;
		YMannager.login(activity, new YGameLoginCallBack() {
			@Override
			public void onSuccess() {
				// The device id is a fixed label, and both the user id and the user name come from
				// the SDK's user code.
				ChannelUserInfo userInfo = new ChannelUserInfo();
				userInfo.setChannel_deviceid("SuYesdk");
				userInfo.setChannel_token(YMannager.getUserToken());
				userInfo.setChannel_userid(YMannager.getUserCode());
				userInfo.setChannel_username(YMannager.getUserCode());
				lcb.onLoginSuccess(userInfo);					
			}	
			});
		}

	@Override
	public void doChannelSwitchAccount(final OnLogoutCallBack logoutcb) {
		
	}

	@Override
	public void doChannelLogout(final OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do SuYe logout");
		this.logoutcb = logoutcb;
		YMannager.logout(activity);
		// Success is reported right after logout is requested, without waiting for any result from
		// the SDK.
		logoutcb.onLogoutSuccess("channel SuYesdk logout");
	}

	@Override
	public void doChannelShowGameCenter() {
		
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do SuYe ShowFloat");
	}

	@Override
	public void doChannelShowFloat(Activity activity) {
		
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd", "do SuYe HideFloat");
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
		Log.d("kxd", "do SuYe Pay");
		this.pcb = pcb;
		String orderId = payInfo.getJuHeOrderId();
		String price = payInfo.getProductPrice();
		// The extra field repeats the order id, so the SDK gets the same value twice. The price is
		// passed on as the string held in payInfo.
		String extra = payInfo.getJuHeOrderId();
		YMannager.pay(activity, orderId, price, extra);
	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		
		Log.d("kxd", "do SuYe SubmitGameData "+dataType);
		
		if(dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)||dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)){	
		}
		else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)){
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onBackPressed(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		// Hides the float button that onCreate shows.
		YMannager.hideFloat();
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onPause(Activity activity) {
		YADManager.onPagePause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		YADManager.onPageResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		
        // The ad channel keys sit in channel_config.xml, next to the login app id and key read in
        // doChannelInit.
        final String SUYE_AD_APPID = JuHeXmlTools.readXmlMsg(this.activity, "channel_config.xml", "Channel_SUYE_AD_APPID");
        final String SUYE_AD_APPKEY = JuHeXmlTools.readXmlMsg(this.activity, "channel_config.xml", "Channel_SUYE_AD_APPKEY");
        final String SUYE_AD_NAME = JuHeXmlTools.readXmlMsg(this.activity, "channel_config.xml", "Channel_SUYE_AD_NAME");
        Log.d("kxd", "SUYE_AD_APPID = " + SUYE_AD_APPID);
        // The ad app key is a secret and is not written to the log
        Log.d("kxd", "SUYE_AD_APPKEY = ***");
        Log.d("kxd", "SUYE_AD_NAME = " + SUYE_AD_NAME);
        YADManager.initADChannel(activity, SUYE_AD_APPID, SUYE_AD_APPKEY, SUYE_AD_NAME);
		// The float button is shown only after the ad channel has started.
		YMannager.showFloat(activity);
	}
	@Override
	public void doChannelAppExit(OnAppExitCallBack exit) {
		// Calls the game's exit callback at once, with no channel confirm step.
		exit.GameExit();
		
	}

	@Override
	public void doChannelShiMing(int typeFlag, OnShiMingCallBack smlistener) {
		
	}

}
