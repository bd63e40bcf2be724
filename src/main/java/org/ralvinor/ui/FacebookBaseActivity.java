/*
 * Base activity that drops any earlier Facebook session on creation and lets subclasses build a
 * FacebookManager with a login callback, then start a login with default permissions.
 */
package org.ralvinor.ui;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.ralvinor.util.FacebookManager;

public class FacebookBaseActivity extends BaseActivity {
	private ComponentActivity activity = null;
    private FacebookManager facebookManager;

	public FacebookBaseActivity() {
		activity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 先清除之前的登入資訊：
        FacebookManager.clearSession();
	}

    /**
     * call for initial facebook manager
     */
    public void createFacebookManager(FacebookCallback<LoginResult> callback){
        facebookManager = new FacebookManager(activity, callback);
    }

    /**
     * call for start to login facebook
     */
    public void startFacebookSession(){
        // Needs createFacebookManager to have run first, or facebookManager is still null.
        facebookManager.loginWithDefaultPermissions(activity);
    }


}
