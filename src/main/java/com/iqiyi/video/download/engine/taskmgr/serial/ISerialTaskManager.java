package com.iqiyi.video.download.engine.taskmgr.serial;

/**
 * The manager that runs a task's beans one after another; a task info keeps the one it belongs
 * to.
 */
public interface ISerialTaskManager<B> {
}
