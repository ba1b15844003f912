/*
 * Screen that installs the secondary dex on an AsyncTask thread, saves the classes2.dex digest
 * through DexLoader so a waiting DexLoader.installDex sees isDexChanged turn false, and then
 * finishes and ends its whole process with System.exit.
 */
package com.ralvodor.loaddex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Window;

import com.ralvodor.R;

public class LoadDexAsynActivity extends Activity {

	public static long loadPretime;

	@Override public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setBackgroundDrawable(null);// 去掉默认背景
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.loaddex_anim, R.anim.loaddex_anim);
		setContentView(R.layout.activity_loaddex2);
		new LoadDexTask().execute();
		// Start time in seconds, not milliseconds.
		loadPretime = System.currentTimeMillis() / 1000;
	}
	
	
	class LoadDexTask extends AsyncTask {
		@Override protected Object doInBackground(Object[] params) {
			try {
				// Exceptions are swallowed, so onPostExecute still runs and the screen always
				// exits, even when the digest was not saved.
				MultiDex.install(getApplication());
				DexLoader.getInstance().saveDexSha1(getApplication());
				
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override protected void onPostExecute(Object o) {
			exitApp();
		}
	}


	private void exitApp() {
		overridePendingTransition(R.anim.loaddex_anim, R.anim.loaddex_anim);
		this.finish();
		overridePendingTransition(R.anim.loaddex_anim, R.anim.loaddex_anim);
		// System.exit ends the whole process this activity runs in, not just the activity.
		System.exit(0); //不正常退出程序
	}

}
