/*
 * Runnable that installPatch posts to the main thread; it replays the swap through syncLoadPatch.
 */
package com.ralvodor.patch;

public class PatchTask implements Runnable {

	public PatchTask(String className, Class<?> clazz) {
		this.className = className;
		this.targetClass = clazz;
	}

	public String className;
	public Class<?> targetClass;

	@Override
	public void run() {
		PatchManager.syncLoadPatch(className, targetClass);
	}

}
