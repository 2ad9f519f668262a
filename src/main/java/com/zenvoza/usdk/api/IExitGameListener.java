/*
 * Invoked from the exit dialog's confirm button once the player agrees.
 */
package com.zenvoza.usdk.api;

/**
 * 玩家确认退出游戏时回调
 */
public interface IExitGameListener {

    void onExit();
}
