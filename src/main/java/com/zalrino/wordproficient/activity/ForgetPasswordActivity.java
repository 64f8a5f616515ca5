package com.zalrino.wordproficient.activity;

import android.os.Bundle;

/** Sets a new password for an account, on RegisterActivity's screen. */
public class ForgetPasswordActivity extends RegisterActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = "resetpwd";
		doneText = "密码重置成功";
		register_title_tv.setText("忘记密码");
		register_password_et.setHint("新密码");
		register_bt.setText("重置密码");
	}
}
