/*
 * Routes registration, unregistration and posting through the default EventBus. It records
 * registered objects so that repeated calls are ignored, and it logs exceptions instead of
 * throwing them.
 */
package com.ralvodor.event;

import com.ralvodor.util.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EventBusHelper {

	private static EventBus eventBus = EventBus.getDefault();
	/**
	 * Tracks what has been registered; contains compares with equals, so register reaches the bus
	 * at most once per equal object until unregister removes it.
	 */
	private static ArrayList<Object> registeredObjects = new ArrayList<Object>();


	/**
	 * 注册
	 */
	public static void register(Object o){
		try{
			if(!registeredObjects.contains(o)){
				registeredObjects.add(o);
				eventBus.register(o);
			}
		}catch(Exception e){
			AppLog.logWarnThrowable("", e);
		}
	}

	/**
	 * 取消注册
	 */
	public static void unregister(Object o){
		try{
			if(registeredObjects.contains(o)){
				registeredObjects.remove(o);
				eventBus.unregister(o);
			}
		}catch(Exception e){
			AppLog.logWarnThrowable("", e);
		}
	}

	/**
	 * 发送事件
	 */
	public static void post(Object event){
		try{
			// Delivers the event to the subscribers for its class; a failure is logged with an
			// empty message.
			eventBus.post(event);
		}catch(Exception e){
			AppLog.logWarnThrowable("", e);
		}
	}
	
}
