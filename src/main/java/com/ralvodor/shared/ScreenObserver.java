/*
 * Reports screen-on and screen-off changes to one ScreenListener. startListening stores the
 * listener, registers a receiver for the two screen broadcasts, and right away reports the current
 * state by calling PowerManager.isScreenOn through reflection. After that, each broadcast calls
 * onScreenOn for ACTION_SCREEN_ON and onScreenOff for anything else. stopListening unregisters the
 * receiver, so it has to follow a startListening call on the same context.
 */
package com.ralvodor.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕Observer，主要用于监听屏幕状态。
 *
 */
public class ScreenObserver {
      /**
       * Static and shared by all instances; each constructor looks the method up again and
       * overwrites it, and if a lookup fails, the field keeps its earlier value, null at first.
       */
      private static Method isScreenOnMethod;
      private static String TAG = "ScreenObserver";
      private Context context;
      private ScreenListener listener;
      private ScreenReceiver receiver;

      public ScreenObserver(Context context) {
            this.context = context;
            receiver = new ScreenReceiver();
            try {
                  isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
            } catch (NoSuchMethodException e) {
                  e.printStackTrace();
            }
      }



      public void startListening(ScreenListener l) {
            listener = l;
            registerScreenReceiver();
            // Reports the state once up front, since the screen broadcasts only announce later
            // changes.
            notifyScreenState();
      }

      private void notifyScreenState() {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (isScreenOn(pm)) {
                  if (listener != null)
                        listener.onScreenOn();
            } else {
                  if (listener != null)
                        listener.onScreenOff();
            }
      }

      /**
       * 停止监听
       */
      public void stopListening() {
            context.unregisterReceiver(receiver);
      }

      /**
       * 屏幕监听注册
       */
      private void registerScreenReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
      }

      /**
       * 通过反射调用PowerManager.isScreenOn()判断屏幕是否点亮。
       * @param pm PowerManager
       * @return true:点亮, false:暗屏
       */
      private static boolean isScreenOn(PowerManager pm) {
            boolean screenState = false;
            try {
                  // A caught access or invocation failure leaves screenState false, so the screen
                  // is then reported as off.
                  screenState = (Boolean) isScreenOnMethod.invoke(pm);
            } catch (IllegalAccessException e) {
                  e.printStackTrace();
            } catch (InvocationTargetException e) {
                  e.printStackTrace();
            }
            return screenState;
      }

      public interface ScreenListener {

            void onScreenOn();

            void onScreenOff();

      }

      /**
       * 广播接收者，监听屏幕状态
       */
      private class ScreenReceiver extends BroadcastReceiver {
            private String lastAction = null;

            @Override
            public void onReceive(Context context, Intent intent) {
                  // The filter admits only the two screen actions, so the else branch handles
                  // ACTION_SCREEN_OFF; listener was set by startListening before registration.
                  lastAction = intent.getAction();
                  if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                        listener.onScreenOn();
                  } else {
                        listener.onScreenOff();
                  }
            }
      }
}
